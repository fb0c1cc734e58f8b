/*
 * Robolectric shadow that replaces WallpaperManager.setBitmap and records the last bitmap, so
 * tests can compare it by identity.
 */
package zenririo.photo.frames.xmas;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's wallpaper service: Robolectric's own shadow fails on SDK 35. Keeps the bitmap set. */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

    public static Bitmap bitmap;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        bitmap = fullImage;
        // Any nonzero id reads as success, because the framework returns 0 on failure.
        return 1;
    }
}
