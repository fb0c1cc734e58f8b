/*
 * One static slot holds the finished bitmap; it is lost with the process, leaving null.
 */
package zenririo.photo.frames.xmas.utils;

import android.graphics.Bitmap;

/**
 * Hands data between screens: the frame editor puts the finished image here for FinalActivity.
 */
public class StaticData {

    public static Bitmap SAVE_BITMAP_IMAGE;
}
