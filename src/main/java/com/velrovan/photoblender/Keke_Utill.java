/*
 * Holds static int state shared across screens; both positions start at -1 and blur at 0.
 */
package com.velrovan.photoblender;

public class Keke_Utill {

    public static int bg_pos = -1,
            ptn_pos = -1,
            blur = 0,
            CropHeight,
            CropWidth;
}
