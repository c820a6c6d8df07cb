/*
 * Static fields shared across screens: the picked gallery paths, per-item selection flags, the two
 * crop paths the editor reads by index, the storage folder name and the chosen shape bitmap.
 */
package com.lf.utills;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Static state shared across screens. The lists are never null.
 */
public class Keke_ShapeUtil {
    public static String file_name, last_activity;
    public static ArrayList<String> selected_image_list = new ArrayList<>();
    public static ArrayList<String> list_select_unselect = new ArrayList<>();
    public static ArrayList<String> finalImagePath = new ArrayList<>();
    public static int required_image_count;
    public static Bitmap selected_shape_bitmap;
}
