/*
 * Reads the whole feed as one string and parses it as a JSON array of objects with package_name,
 * app_name and app_icon, resolving each icon against the feed address. The constructor starts the
 * thread at once. The activity passed in must implement OnMitAdsLoad, or the cast on the main
 * thread throws ClassCastException.
 */
package zenririo.photo.frames.xmas.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import zenririo.photo.frames.xmas.utils.Constant;

/**
 * Loads the exit-ads feed off the main thread into arrExitAppAdData, then tells the activity
 * through OnMitAdsLoad on the main thread. An unreachable feed leaves the list empty.
 */
public class MitGridAds {

    public interface OnMitAdsLoad {
        void onMitGridLoading();
    }

    /**
     * Written only on the main thread inside the posted runnable, so the activity reads it in
     * onMitGridLoading without locking; it is empty until then.
     */
    public final ArrayList<AppAdData> arrExitAppAdData = new ArrayList<>();

    public MitGridAds(final Activity activity) {
        // The setting is read once here, so a later change to Constant.exitAdsFeedUrl only affects
        // instances built after it.
        final String feedUrl = Constant.exitAdsFeedUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Collects into a local list so a half-parsed feed never reaches arrExitAppAdData.
                final ArrayList<AppAdData> apps = new ArrayList<>();
                try {
                    URL feed = new URL(feedUrl);
                    JSONArray items;
                    try (Scanner in = new Scanner(feed.openStream(), "UTF-8")) {
                        // The \A delimiter matches only at the start of input, so next() returns
                        // the whole stream as one token; an empty stream throws
                        // NoSuchElementException, which the catch below handles.
                        items = new JSONArray(in.useDelimiter("\\A").next());
                    }
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // getString throws JSONException when a key is missing, which drops the
                        // whole feed, not just that entry; new URL(feed, icon) keeps an absolute
                        // icon address and resolves a relative name such as icons/a.png inside the
                        // feed's folder.
                        apps.add(new AppAdData(item.getString("package_name"),
                                item.getString("app_name"),
                                new URL(feed, item.getString("app_icon")).toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, even halfway through the array, reports an empty list rather
                    // than a partial one.
                    apps.clear();
                }
                // Posted on success and failure alike, so the activity is always called back
                // exactly once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrExitAppAdData.addAll(apps);
                        ((OnMitAdsLoad) activity).onMitGridLoading();
                    }
                });
            }
        }).start();
    }
}
