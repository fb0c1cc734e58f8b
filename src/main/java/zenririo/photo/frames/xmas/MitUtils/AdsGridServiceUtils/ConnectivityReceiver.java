/*
 * Checks for an active network through the context kept by XmasApplication, so callers need no
 * Context of their own.
 */
package zenririo.photo.frames.xmas.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zenririo.photo.frames.xmas.XmasApplication;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) XmasApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no default network and counts as offline; getContext is null until
        // XmasApplication.onCreate runs.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
