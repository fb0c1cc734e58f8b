/*
 * Tests FinalActivity on the bitmap StaticData hands it: the image shown, the share PNG written at
 * start, saving into the folder the viewer reads, the storage permission round trip, and the
 * wallpaper set through ShadowWallpaper. Each test mounts storage, puts a fresh 60x40 bitmap in
 * StaticData and starts the screen. Save and wallpaper go through a confirmation dialog; confirm
 * presses its positive button and then idles the main looper.
 */
package zenririo.photo.frames.xmas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenririo.photo.frames.xmas.activity.Launch.text;
import static zenririo.photo.frames.xmas.activity.Launch.viewerIntent;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import zenririo.photo.frames.xmas.R;
import zenririo.photo.frames.xmas.ShadowWallpaper;
import zenririo.photo.frames.xmas.utils.Constant;
import zenririo.photo.frames.xmas.utils.StaticData;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    /**
     * The pair the save asks for; results passed to onRequestPermissionsResult follow this order.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Folder where saved images are expected: the app folder under external storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName);
    private FinalActivity activity;

    @Before
    public void start() throws Exception {
        // Runs before the screen starts, so storage is mounted and the provider's cached roots
        // point at this test's folders.
        Launch.mountStorage();
        // A new bitmap in every test, so assertSame proves the screen holds this exact object.
        StaticData.SAVE_BITMAP_IMAGE = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(FinalActivity.class, new Intent()).setup().get();
    }

    private void confirm(int button) {
        activity.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's button posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] saved() {
        String[] names = folder.list();
        // File.list gives null when the folder does not exist yet, which counts as no saves.
        return names == null ? new String[0] : names;
    }

    @Test
    public void showsTheFinishedImageAndWritesTheSharePng() {
        ImageView image = activity.findViewById(R.id.img_next);
        assertSame(StaticData.SAVE_BITMAP_IMAGE, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // The share PNG goes to the app's own pictures folder, and exactly one is expected right
        // after start.
        String[] pngs = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list();
        assertEquals(1, pngs.length);
        assertTrue(pngs[0].startsWith("share_image_"));
    }

    @Test
    public void saveWithPermissionsHeldWritesIntoTheFolderTheViewerShows() throws Exception {
        // Granting first lets requestAppPermissions skip the dialog and save at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        confirm(R.id.btn_save);
        assertEquals(1, saved().length);

        String[] paths = {new File(folder, saved()[0]).getAbsolutePath()};
        // The viewer opens on the saved file, showing that both screens agree on the folder; it is
        // destroyed here because this class has no @After.
        ActivityController<CreationViewActivity> viewer = Robolectric.buildActivity(CreationViewActivity.class, viewerIntent(paths, 0)).setup();
        assertEquals("1/1", text(viewer.get(), R.id.lbl_count).toString());
        viewer.destroy();
    }

    @Test
    public void saveAsksForPermissionsAndSavesOnlyWhenGranted() {
        confirm(R.id.btn_save);
        // 200 is the request code the save path uses; the results below must repeat it to reach
        // the save.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);

        int denied = PackageManager.PERMISSION_DENIED;
        // Feeding the result handler directly replays the system's answer: denial saves nothing,
        // and a later grant saves one file.
        activity.onRequestPermissionsResult(200, STORAGE, new int[]{denied, denied});
        assertEquals(0, saved().length);

        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(200, STORAGE, new int[]{granted, granted});
        assertEquals(1, saved().length);
    }

    @Test
    public void shareSendsThePngWithTheShareText() {
        activity.findViewById(R.id.btn_share).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Constant.strShareText, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the share/share_image_ prefix of the provider path is fixed by the test.
        assertTrue(uri.toString().startsWith("content://zenririo.photo.frames.xmas.provider/share/share_image_"));
    }

    @Test
    public void withoutTheImageAfterProcessDeathShareSaysNotFound() {
        // A null slot models a restart where the static bitmap was lost; a new screen is built on
        // it.
        StaticData.SAVE_BITMAP_IMAGE = null;
        activity = Robolectric.buildActivity(FinalActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.btn_share).performClick();
        assertEquals("Image Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperHandsTheBitmapToWallpaperManager() {
        // The shadow's field is static and outlives the previous test, so it is reset first.
        ShadowWallpaper.bitmap = null;
        confirm(R.id.btn_setWall);
        // The screen's one-argument call reaches the four-argument overload ShadowWallpaper
        // replaces.
        assertSame(StaticData.SAVE_BITMAP_IMAGE, ShadowWallpaper.bitmap);
    }
}
