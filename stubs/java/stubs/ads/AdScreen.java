package stubs.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for an ad network's full-screen ad, shared by the network stand-ins: a dialog titled
 * "&lt;network&gt; ad" over the resumed activity.
 * Close (android:id/button1) ends it after the video; Visit advertiser (android:id/button3) is a
 * click, and ends it too. Fills come on the main looper, as a network's answer would.
 */
public final class AdScreen {

    public interface Listener {
        void onShown();

        void onClicked();

        void onEnded();
    }

    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Activity resumed;
    private static Application watched;

    /** Follows the resumed activity of the context's app: the ads show over it. */
    public static void watch(Context context) {
        if (context instanceof Activity) resumed = (Activity) context;
        Application app = (Application) context.getApplicationContext();
        if (app == watched) return;
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { resumed = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    public static void show(String network, Listener listener) {
        boolean[] clicked = {false};
        AlertDialog dialog = new AlertDialog.Builder(resumed)
                .setTitle(network + " ad")
                .setPositiveButton("Close", null)
                .setNeutralButton("Visit advertiser", (d, which) -> clicked[0] = true)
                .setCancelable(false)
                .create();
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (clicked[0]) listener.onClicked();
            listener.onEnded();
        });
        dialog.show();
        listener.onShown();
    }
}
