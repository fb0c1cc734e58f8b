/*
 * Starts ACTION_VIEW intents on the given context: the privacy page, and market: URIs for the
 * publisher search and this app's details page.
 */
package zenririo.photo.frames.xmas.MitUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import zenririo.photo.frames.xmas.utils.Constant;

/**
 * Opens the store pages and the privacy policy.
 */
public class PlayStoreGo {

    public static void onClickPrivacy(Context context) {
        open(context, Constant.privacyPolicyUrl);
    }

    public static void onClickMoreApps(Context context) {
        open(context, "market://search?q=pub:" + Constant.publisherName);
    }

    public static void onClickRateUs(Context context) {
        // Uses the running package name, so the rating page follows whatever application id is
        // installed.
        open(context, "market://details?id=" + context.getPackageName());
    }

    private static void open(Context context, String address) {
        // No handler check is made, so startActivity throws ActivityNotFoundException if no
        // installed app takes the URI; no FLAG_ACTIVITY_NEW_TASK is added, so callers pass an
        // Activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
