/*
 * Checks the exit screen: the yes, no and back actions, the underlined privacy link, the options
 * menu's store and policy intents with and without a network, and the ads grid, which is filled
 * from a feed file or stays hidden when the feed can't be read. Each test sets the feed setting
 * before the screen starts, because MitGridAds reads it when built. It then settles, so the
 * background load and its main-thread callback finish before any assert.
 */
package zenririo.photo.frames.xmas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenririo.photo.frames.xmas.activity.Launch.settle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenririo.photo.frames.xmas.R;
import zenririo.photo.frames.xmas.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    private ExitActivity start(String feedUrl) throws InterruptedException {
        // The static setting outlives the test in the same JVM, so every start sets it rather than
        // relying on whatever ran before.
        Constant.exitAdsFeedUrl = feedUrl;
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class, new Intent()).setup().get();
        // Sleeps and idles so the feed thread's runOnUiThread callback has run before the caller
        // asserts.
        settle();
        return activity;
    }

    /** Opens the options menu and taps its item at position; returns what the screen started. */
    private Intent tapMenu(ExitActivity activity, int position) {
        activity.findViewById(R.id.option_menu).performClick();
        // The menu is read as the latest popup's ListView; the tests below expect positions 0, 1
        // and 2 to be more apps, rate us and privacy.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, 0);
        // getNextStartedActivity consumes what it returns, so each tap yields only its own intent;
        // null means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void yesBroadcastsCloseAndFinishesWhileNoAndBackFinish() throws Exception {
        ExitActivity activity = start("");
        activity.findViewById(R.id.txt_yes).performClick();
        // Yes is expected to send ACTION_CLOSE as the first recorded broadcast, then finish.
        assertEquals("ACTION_CLOSE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());

        // Each action gets its own screen because the previous one is already finishing.
        activity = start("");
        activity.findViewById(R.id.txt_no).performClick();
        assertTrue(activity.isFinishing());

        activity = start("");
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void underlinedPrivacyTextOpensThePolicy() throws Exception {
        ExitActivity activity = start("");
        TextView privacy = activity.findViewById(R.id.privacy);
        // The underline is read as the paint-flag bit, the same bit UnderlineTextView sets.
        assertTrue((privacy.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        privacy.performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Constant.privacyPolicyUrl, view.getDataString());
    }

    @Test
    public void optionsMenuOpensTheStoreAndThePolicy() throws Exception {
        ExitActivity activity = start("");
        assertEquals("market://search?q=pub:" + Constant.publisherName, tapMenu(activity, 0).getDataString());
        // Rate us targets the app's own package, taken from getPackageName.
        assertEquals("market://details?id=zenririo.photo.frames.xmas", tapMenu(activity, 1).getDataString());
        assertEquals(Constant.privacyPolicyUrl, tapMenu(activity, 2).getDataString());
    }

    @Test
    public void optionsMenuWithoutNetworkOpensNoStore() throws Exception {
        ExitActivity activity = start("");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case; both store items are then expected to start
        // nothing, and privacy is not checked here.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(tapMenu(activity, 0));
        assertNull(tapMenu(activity, 1));
    }

    @Test
    public void adsGridShowsTheFeedsAppsAndOpensTheirStorePage() throws Exception {
        // Launch.feedUrl is a local JSON file holding three apps, read through a file: URI like
        // any other URL.
        ExitActivity activity = start(Launch.feedUrl());
        GridView grid = activity.findViewById(R.id.ads_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_adstext).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh cell; position 1 holds the feed's
        // second app.
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("Letters to Santa", ((TextView) item.findViewById(R.id.txt_adname)).getText().toString());

        // The expected link is the details page for the tapped item's package, with a referrer
        // naming this app.
        grid.performItemClick(item, 1, 1);
        assertEquals("market://details?id=com.example.santaletters&&referrer=zenririo.photo.frames.xmas",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void unreachableFeedLeavesTheGridHidden() throws Exception {
        // A missing file makes openStream throw, so MitGridAds reports an empty list and both the
        // grid and its heading stay GONE.
        ExitActivity activity = start("file:///nonexistent/feed.json");
        assertEquals(View.GONE, activity.findViewById(R.id.ads_gridview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_adstext).getVisibility());
    }
}
