package com.lf.modal;

/**
 * One gallery image: display name and file path.
 */
public class Keke_ImageDataModel {
    private String imageName;
    private String imagePath;

    public Keke_ImageDataModel(String name, String path) {
        imageName = name;
        imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }
}
