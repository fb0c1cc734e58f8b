/*
 * Stand-in for the image-task library the app is built with, which no registry serves: a small
 * working replacement with only the constructor and imageSetTask that the app calls.
 */
package com.standlib.imagetasklib.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSet {

    private final Activity activity;
    private final String folderName;

    /** shareText is the library's text for shared images; the tasks the app runs don't share. */
    public ImageSet(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
    }

    /** Task "1" saves the bitmap as a JPEG in the app folder under external storage; "3" sets it as the wallpaper. */
    public void imageSetTask(Bitmap bitmap, String task) {
        String message;
        try {
            if ("1".equals(task)) {
                File folder = new File(Environment.getExternalStorageDirectory(), folderName);
                folder.mkdirs();
                File file = new File(folder, "xmas_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                message = "Image saved";
            } else if ("3".equals(task)) {
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
                message = "Wallpaper set";
            } else {
                return;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            message = "Failed: " + e.getMessage();
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
