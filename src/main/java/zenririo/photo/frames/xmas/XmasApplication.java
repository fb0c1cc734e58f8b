/*
 * Keeps the Application object in a static field when it is created, so static helpers can reach a
 * Context.
 */
package zenririo.photo.frames.xmas;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for helpers that are called without one, such as
 * ConnectivityReceiver.isConnected().
 */
public class XmasApplication extends Application {

    private static XmasApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Android creates the Application before any activity, so activities see it set; before
        // this runs getContext returns null.
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
