/*
 * Drives CreationViewActivity under Robolectric over real JPEG files written by Launch.creations:
 * paging, closing, sharing through the FileProvider, and deleting with and without the
 * confirmation dialog. Each test writes its images, opens a viewer on a chosen position and
 * records the controller so the @After method can destroy it. Decoding and posted work are flushed
 * with settle, or by idling the main looper, before the asserts.
 */
package zenririo.photo.frames.xmas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenririo.photo.frames.xmas.activity.Launch.creations;
import static zenririo.photo.frames.xmas.activity.Launch.settle;
import static zenririo.photo.frames.xmas.activity.Launch.text;
import static zenririo.photo.frames.xmas.activity.Launch.viewerIntent;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenririo.photo.frames.xmas.R;
import zenririo.photo.frames.xmas.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class CreationViewActivityTest {

    /**
     * Paths of the current test's images in the order creations returns; open reuses them for a
     * second viewer.
     */
    private String[] paths;
    /**
     * Every viewer built in a test, including ones already finishing, so all are destroyed
     * afterwards.
     */
    private final List<ActivityController<CreationViewActivity>> started = new ArrayList<>();

    /**
     * Writes count images and opens on position; for example, start(3, 1) shows paths[1] and the
     * counter reads 2/3.
     */
    private CreationViewActivity start(int count, int position) throws Exception {
        paths = creations(count);
        return open(position);
    }

    private CreationViewActivity open(int position) {
        ActivityController<CreationViewActivity> controller =
                Robolectric.buildActivity(CreationViewActivity.class, viewerIntent(paths, position));
        started.add(controller);
        // setup runs create through resume and makes the window visible, so views are laid out
        // before the test reads them.
        return controller.setup().get();
    }

    /** The viewers share static lists, so none is left to lay out pages in the next test. */
    @After
    public void destroy() {
        // finish alone does not run onDestroy under a controller, so every viewer is destroyed
        // explicitly.
        for (ActivityController<CreationViewActivity> controller : started) {
            controller.destroy();
        }
    }

    @Test
    public void browseOpensOnThePositionAndFollowsSwipes() throws Exception {
        CreationViewActivity activity = start(3, 1);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Lets the image loads finish so the page's ImageView holds a drawable.
        settle();
        assertEquals(3, pager.getAdapter().getCount());
        // The counter is 1-based: position 1 of 3 reads 2/3.
        assertEquals("2/3", text(activity, R.id.lbl_count).toString());
        // Checks whichever page the pager laid out first; only that some page decoded its file is
        // asserted.
        ImageView image = pager.getChildAt(0).findViewById(R.id.imgRow);
        assertNotNull(image.getDrawable());

        // No settle follows: the counter is expected to update within setCurrentItem itself.
        pager.setCurrentItem(2);
        assertEquals("3/3", text(activity, R.id.lbl_count).toString());
    }

    @Test
    public void backIconAndBackKeyClose() throws Exception {
        CreationViewActivity activity = start(2, 0);
        activity.findViewById(R.id.img_backfullgallery).performClick();
        assertTrue(activity.isFinishing());

        // A fresh viewer is needed because the first is already finishing.
        activity = open(0);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheShownFileThroughTheProvider() throws Exception {
        CreationViewActivity activity = start(3, 0);
        activity.findViewById(R.id.btn_sharefullgallery).performClick();

        // The started intent carries the send intent in EXTRA_INTENT, as a chooser intent does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Constant.strShareText, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Position 0 shares paths[0]; the URI joins the provider authority, its creations root and
        // the bare file name.
        assertEquals("content://zenririo.photo.frames.xmas.provider/creations/" + new File(paths[0]).getName(),
                uri.toString());
    }

    @Test
    public void shareOfAFileGoneFromDiskToastsAndCloses() throws Exception {
        CreationViewActivity activity = start(2, 0);
        // The file is removed after the viewer opened, so the check happens when share is tapped,
        // not at launch.
        new File(paths[0]).delete();
        activity.findViewById(R.id.btn_sharefullgallery).performClick();

        assertEquals(activity.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheMediaRowTheFileAndThePage() throws Exception {
        // Position 2 is the last page, so after deleting it the counter shows the new last page,
        // 2/2.
        CreationViewActivity activity = start(3, 2);
        activity.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's chk_deletecreation box is expected hidden in this viewer.
        assertEquals(View.GONE, dialog.findViewById(R.id.chk_deletecreation).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted before checking its effects.
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowContentResolver.DeleteStatement> deletes = shadowOf(activity.getContentResolver()).getDeleteStatements();
        // Only the first recorded delete is checked; its selection argument is the canonical path,
        // so the expected value uses getCanonicalPath, not the absolute path passed in.
        assertEquals("_data=?", deletes.get(0).getWhere());
        assertEquals(new File(paths[2]).getCanonicalPath(), deletes.get(0).getSelectionArgs()[0]);
        assertFalse(new File(paths[2]).exists());
        // Only the chosen file is removed; its neighbours stay on disk.
        assertTrue(new File(paths[0]).exists() && new File(paths[1]).exists());
        assertEquals("Delete xmas successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("2/2", text(activity, R.id.lbl_count).toString());
    }

    @Test
    public void deleteCancelledKeepsEveryImage() throws Exception {
        CreationViewActivity activity = start(3, 1);
        activity.findViewById(R.id.btn_deletefullgallery).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Cancelling sends no delete to the resolver and leaves the viewer on 2/3.
        assertTrue(shadowOf(activity.getContentResolver()).getDeleteStatements().isEmpty());
        assertEquals("2/3", text(activity, R.id.lbl_count).toString());
    }

    @Test
    public void deleteWithoutAlertPreferenceSkipsTheDialogAndClosesAfterTheLastImage() throws Exception {
        CreationViewActivity activity = start(1, 0);
        // The test expects delete_image_alert set to true to skip the dialog; commit writes
        // synchronously, so the click that follows sees it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("delete_image_alert", true).commit();
        activity.findViewById(R.id.btn_deletefullgallery).performClick();

        // No dialog was shown in this test, so getLatestDialog is null.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, shadowOf(activity.getContentResolver()).getDeleteStatements().size());
        // Deleting the only image leaves nothing to show, so the viewer finishes.
        assertTrue(activity.isFinishing());
    }
}
