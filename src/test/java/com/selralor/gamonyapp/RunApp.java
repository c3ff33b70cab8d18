package com.selralor.gamonyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixtarel.api.IxtarelServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the app under Robolectric (the host) from its launcher intent and prints each
 * screen, every visible text with its view id. Then it reads commands from standard input: a view
 * id clicks that view (in the dialog on top, if one shows), "id=text" types into it (a date picker
 * takes yyyy-MM-dd), "back" presses back; end of input ends.
 * It sets the stand-ins' settings (README) and does no more. Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    public static void main(String[] args) throws Exception {
        setDefault("robolectric.usePreinstrumentedJars", "false");
        setDefault("firebase.database.seed", "stubs/data/firebase-seed.json");
        setDefault("firebase.auth.uid", "user-1");
        setDefault("firebase.auth.email", "player@example.com");
        setDefault("firebase.auth.displayName", "Player One");
        String ixtarel = IxtarelServer.start();
        setDefault("ixtarel.api.url", ixtarel + "/v2/");
        setDefault("ixtarel.surveywall.url", ixtarel + "/api/panelist");
        setDefault("ixtarel.ipsrv.url", ixtarel + "/ipsrv");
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
        // background work (AsyncTask) runs at once, so each screen prints with its data
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Android creates the manifest's content providers at start; under Robolectric the host does
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selralor.gamonyapp.com.squareup.picasso");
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
                String name = command.contains("=") ? command.substring(0, command.indexOf('=')) : command;
                int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
                if (id == 0) id = activity.getResources().getIdentifier(name, "id", "android");
                View view = id == 0 ? null : find(root, id);
                if (view == null) {
                    System.out.println("no view with id " + name);
                    continue;
                }
                if (!command.contains("=")) {
                    view.performClick();
                } else if (view instanceof DatePicker) {
                    String[] date = command.substring(name.length() + 1).split("-");
                    ((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                } else {
                    ((TextView) view).setText(command.substring(name.length() + 1));
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // an intent for another app (a browser, a gallery): show it, stay on this screen
                System.out.println("--> " + next.getAction() + " " + next.getDataString());
                next = null;
            }
            if (activity.isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty() && next == null) {
                    returnResult(activity, screens.peek().get());
                    next = shadowOf(activity).getNextStartedActivity();
                    if (next == null) screens.peek().restart().resume();
                }
            }
            if (next != null) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || activity.isFinishing()) {
                    while (!screens.isEmpty() && screens.peek().get().isFinishing()) screens.pop();
                }
                screens.push(start(next));
            }
        }
    }

    /** Hands a finished screen's result to the screen below, if that one started it for a result. */
    private static void returnResult(Activity finished, Activity caller) {
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException notForResult) {
            // started without startActivityForResult: nothing to hand back
        }
    }

    /** The first shown view with that id (rows of a list share their ids). */
    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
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
        System.out.println("> view id to click, id=text to type (id=yyyy-MM-dd for a date picker), \"back\", or end of input:");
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
