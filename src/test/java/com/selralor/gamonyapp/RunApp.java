package com.selralor.gamonyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.selralor.gamonyapp.Service.MyFCMService;

import com.selralor.gamonyapp.Fragments.ShadowAdvertisingIdClient;
import com.seldara.stub.SeldaraWall;
import com.hbb20.CountryCodePicker;
import com.jaredrummler.materialspinner.MaterialSpinner;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The start: runs the app under Robolectric (the host) from its launcher intent and prints each
 * screen, every visible text (a field's hint, a picture's description) with its view id, and each
 * new toast. Then it reads commands from standard input: a view id clicks that view (in the dialog
 * on top, if one shows; the first shown one, as rows of a list share their ids), "id=value" enters
 * a value into it (text, country name code, spinner item, yyyy-MM-dd for a date picker), "back"
 * presses back, "tab title" picks a tab, "push title|content" delivers a push message (the host of
 * Firebase Messaging) and "open" taps the latest notification; end of input ends. A share chooser
 * lists its own entries and starts the one whose number is typed; an intent for another app is
 * printed.
 * It sets the stand-ins' settings (README) and does no more. Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class RunApp {
    private static Toast shownToast;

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
        StandIns.start();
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
        Toast shownToast = null;
        while (!screens.isEmpty()) {
            Activity activity = screens.peek().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean inDialog = dialog != null && dialog.isShowing();
            Toast toast = ShadowToast.getLatestToast();
            if (toast != shownToast) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            shownToast = toast;
            print(activity, inDialog ? dialog : null);
            String command = in.readLine();
            if (command == null) return;
            command = command.trim();
            Intent opened = null;
            if (command.equals("back")) {
                if (inDialog) dialog.dismiss(); else activity.onBackPressed();
            } else if (command.startsWith("push ")) {
                push(command.substring(5).split("\\|", 2));
            } else if (command.startsWith("tab ")) {
                TabLayout tabs = activity.findViewById(R.id.tabs);
                for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                    if (tabs.getTabAt(i).getText().toString().equalsIgnoreCase(command.substring(4))) tabs.getTabAt(i).select();
                }
            } else if (command.equals("open")) {
                List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
                if (!posted.isEmpty()) opened = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
            } else {
                int eq = command.indexOf('=');
                String value = eq > 0 ? command.substring(eq + 1) : null;
                if (eq > 0) command = command.substring(0, eq);
                View root = inDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                int id = activity.getResources().getIdentifier(command, "id", activity.getPackageName());
                if (id == 0) id = activity.getResources().getIdentifier(command, "id", "android");
                View view = id == 0 ? null : find(root, id);
                if (view == null) {
                    System.out.println("no view with id " + command);
                    continue;
                }
                if (value == null) view.performClick(); else enter(view, value);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Work a click left on a background thread (a lookup, a request) posts back in time.
            for (int i = 0; i < 20 && opened == null && !command.equals("back") && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = opened != null ? opened : shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) next = choose(next, in);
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
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (next != null) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || activity.isFinishing()) {
                    while (!screens.isEmpty() && screens.peek().get().isFinishing()) screens.pop();
                }
                screens.push(start(next));
                if (screens.peek().get().isFinishing()) screens.pop().pause().stop().destroy();
            }
        }
    }

    /** A chooser: lists its own entries (EXTRA_INITIAL_INTENTS); the typed number starts one, anything else closes it. */
    private static Intent choose(Intent chooser, BufferedReader in) throws IOException {
        Parcelable[] entries = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        System.out.println("=== chooser");
        for (int i = 0; entries != null && i < entries.length; i++) {
            System.out.println("  [" + i + "] " + packages.resolveActivity((Intent) entries[i], 0).loadLabel(packages));
        }
        System.out.println("> number to pick, anything else closes it:");
        try {
            return (Intent) entries[Integer.parseInt(in.readLine().trim())];
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Delivers a data message {title, content} to the app's messaging service and prints what it posted. */
    private static void push(String[] titleAndContent) {
        Map<String, String> data = new HashMap<>();
        data.put("title", titleAndContent[0]);
        if (titleAndContent.length == 2) data.put("content", titleAndContent[1]);
        Robolectric.setupService(MyFCMService.class).onMessageReceived(new RemoteMessage(data, null));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("  --- notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** "id=value": types into a text field, picks a country by name code or a spinner item by its text. */
    private static void enter(View view, String value) {
        if (view instanceof CountryCodePicker) {
            ((CountryCodePicker) view).setCountryForNameCode(value);
        } else if (view instanceof MaterialSpinner) {
            MaterialSpinner spinner = (MaterialSpinner) view;
            int item = spinner.getItems().indexOf(value);
            // the drop-down list leaves out the selected item
            if (item >= 0) spinner.getListView().performItemClick(null, item > spinner.getSelectedIndex() ? item - 1 : item, 0);
        } else if (view instanceof DatePicker) {
            String[] date = value.split("-");
            ((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        } else {
            ((TextView) view).setText(value);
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
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            System.out.println("  --- toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("> view id to click, id=value to enter a value, \"back\", or end of input:");
    }

    private static void dump(View view, String indent) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        print(view, indent);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        CharSequence text = view.getContentDescription();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().length() > 0 || textView.getHint() == null ? textView.getText() : "(" + textView.getHint() + ")";
        }
        if (text != null && text.length() > 0) {
            String id = view.getId() > 0 ? "[" + view.getResources().getResourceEntryName(view.getId()) + "] " : "";
            CharSequence error = view instanceof TextView ? ((TextView) view).getError() : null;
            System.out.println(indent + id + view.getClass().getSimpleName() + ": " + text + (error == null ? "" : " [error: " + error + "]"));
        }
        if (view instanceof WebView) {
            System.out.println(indent + "WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewPager && view.getContext() instanceof FragmentActivity) {
            // only the page on screen: the pager keeps its neighbours too
            Fragment page = ((FragmentActivity) view.getContext()).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + view.getId() + ":" + ((ViewPager) view).getCurrentItem());
            if (page != null && page.getView() != null) print(page.getView(), indent);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
