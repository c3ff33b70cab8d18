package com.selralor.gamonyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selralor.gamonyapp.Fragments.ShadowAdvertisingIdClient;
import com.seldara.stub.SeldaraWall;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the app under Robolectric (the host) from its launcher intent and prints each
 * screen, every visible text with its view id. Then it reads commands from standard input: a view
 * id clicks that view (in the dialog on top, if one shows), "back" presses back; end of input ends.
 * It sets the stand-ins' settings (README) and does no more. Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class RunApp {

    public static void main(String[] args) throws Exception {
        setDefault("robolectric.usePreinstrumentedJars", "false");
        setDefault("firebase.database.seed", "stubs/data/firebase-seed.json");
        setDefault("firebase.auth.uid", "user-1");
        setDefault("firebase.auth.email", "player@example.com");
        setDefault("firebase.auth.displayName", "Player One");
        setDefault("gms.adId", "38400000-8cf0-11bd-b23e-10b96e40000d");
        if (System.getProperty("seldara.url") == null) {
            System.setProperty("seldara.url", SeldaraWall.start("stubs/data/seldara-wall.json"));
        }
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        // Robolectric leaves a non-daemon main thread behind: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) System.setProperty(key, value);
    }

    @Test
    public void useTheApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        screens.push(start(launch));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (!screens.isEmpty()) {
            Activity activity = screens.peek().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean inDialog = dialog != null && dialog.isShowing();
            print(activity, inDialog ? dialog : null);
            String command = in.readLine();
            if (command == null) return;
            command = command.trim();
            if (command.equals("back")) {
                if (inDialog) dialog.dismiss(); else activity.onBackPressed();
            } else {
                View root = inDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                int id = activity.getResources().getIdentifier(command, "id", activity.getPackageName());
                if (id == 0) id = activity.getResources().getIdentifier(command, "id", "android");
                View view = id == 0 ? null : root.findViewById(id);
                if (view == null) {
                    System.out.println("no view with id " + command);
                    continue;
                }
                view.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Work a click left on a background thread (a lookup, a request) posts back in time.
            for (int i = 0; i < 20 && !command.equals("back") && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (activity.isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty() && next == null) screens.peek().restart().resume();
            }
            if (next != null) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || activity.isFinishing()) {
                    while (!screens.isEmpty() && screens.peek().get().isFinishing()) screens.pop();
                }
                screens.push(start(next));
            }
        }
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void print(Activity activity, Dialog dialog) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        dump(activity.getWindow().getDecorView(), "  ");
        if (dialog != null) {
            System.out.println("  --- dialog");
            dump(dialog.getWindow().getDecorView(), "    ");
        }
        System.out.println("> view id to click, \"back\", or end of input:");
    }

    private static void dump(View view, String indent) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        print(view, indent);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? "[" + view.getResources().getResourceEntryName(view.getId()) + "] " : "";
            System.out.println(indent + id + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println(indent + "WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
