/*
 * Shared helpers for the screen tests, plus one test that opens the viewer, the final screen and
 * the exit screen in turn and prints a line for each. Order matters: mount storage, then write
 * files and build intents, then start a screen and settle, because image loads and the feed thread
 * post their results back to the main looper.
 */
package zenririo.photo.frames.xmas.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import zenririo.photo.frames.xmas.R;
import zenririo.photo.frames.xmas.utils.Constant;
import zenririo.photo.frames.xmas.utils.StaticData;

/**
 * The start: does the host's part (storage, the intents the rest of the app sends, the ad-feed
 * setting) and starts the three screens under Robolectric, printing what each shows.
 * Run it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Marks external storage mounted. Robolectric gives each test new storage folders, while
     * FileProvider keeps the roots it read first, so they are forgotten here.
     */
    static void mountStorage() throws Exception {
        // Without MEDIA_MOUNTED, code that checks the storage state treats external storage as
        // unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // sCache is FileProvider's private static map of authority to path strategy; clearing it
        // makes the next URI lookup read roots for this test's folders. If the field is absent,
        // getDeclaredField throws NoSuchFieldException.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Writes count images into the app folder; returns their paths in reverse listing order. */
    static String[] creations(int count) throws Exception {
        // Mounting first keeps the storage directory and the provider's roots in step.
        mountStorage();
        File folder = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName);
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            // Widths 40, 41, 42 and green values 0, 30, 60 give each file distinct pixels.
            Bitmap bitmap = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 30 * i, 40));
            // try-with-resources closes the stream, so each file is complete before it is listed.
            try (FileOutputStream out = new FileOutputStream(new File(folder, "xmas_" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Lists everything in the folder, including files from earlier calls in the same test, in
        // an order the platform does not fix.
        File[] files = folder.listFiles();
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            // Reverses the listing: with 3 files, entry 0 goes to slot 2 and entry 2 to slot 0.
            paths[files.length - 1 - i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    /**
     * The viewer reads position, filepath and size; size repeats paths.length.
     */
    static Intent viewerIntent(String[] paths, int position) {
        return new Intent(Intent.ACTION_VIEW).putExtra("position", position)
                .putExtra("filepath", paths).putExtra("size", paths.length);
    }

    /** Lets background work (Glide, the ad feed) finish and runs what it posted to the main thread. */
    static void settle() throws InterruptedException {
        // Ten rounds of 50 ms give background threads about half a second; slower work would be
        // missed.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            // Each idle runs what was posted so far, so a callback that posts more work gets
            // another round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String feedUrl() {
        // The relative path resolves against the working directory, so the tests must run from the
        // project root.
        return new File("stubs/exitads/feed.json").toURI().toString();
    }

    @Test
    public void start() throws Exception {
        String[] paths = creations(3);
        CreationViewActivity viewer = Robolectric.buildActivity(CreationViewActivity.class,
                viewerIntent(paths, 1)).setup().get();
        settle();
        System.out.println("CreationViewActivity: page " + text(viewer, R.id.lbl_count)
                + ", image shown: " + (((ImageView) viewer.findViewById(R.id.imgRow)).getDrawable() != null));

        // Reuses the first written file as the finished image, so FinalActivity has something to
        // show.
        StaticData.SAVE_BITMAP_IMAGE = BitmapFactory.decodeFile(paths[0]);
        FinalActivity done = Robolectric.buildActivity(FinalActivity.class, new Intent()).setup().get();
        ImageView shown = done.findViewById(R.id.img_next);
        Bitmap image = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        System.out.println("FinalActivity: image " + image.getWidth() + "x" + image.getHeight()
                + ", share URI " + done.bmpUri);

        // Set before building ExitActivity, since MitGridAds reads it at that point.
        Constant.exitAdsFeedUrl = feedUrl();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, new Intent()).setup().get();
        settle();
        GridView grid = exit.findViewById(R.id.ads_gridview);
        StringBuilder apps = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            // i == 0 leaves out the separator before the first name.
            apps.append(i == 0 ? "" : ", ").append(((TextView) item.findViewById(R.id.txt_adname)).getText());
        }
        System.out.println("ExitActivity: ads grid " + (grid.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ": " + apps);
    }

    static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
