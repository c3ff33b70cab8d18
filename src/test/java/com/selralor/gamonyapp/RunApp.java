package com.selralor.gamonyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;


/**
 * The start: runs the app under Robolectric (the host) from its launcher intent and prints each
 * screen, every visible text (a field's hint, a picture's description) with its view id, and each
 * new toast. Then it reads commands from standard input: a view id clicks that view (in the dialog
 * on top, if one shows; the first shown one, or "id#n" the n-th, as rows of a list share their ids),
 * "id=value" enters a value into it (text, country name code, spinner item, yyyy-MM-dd for a date
 * picker), "back" presses back, "tab title" picks a tab, "push title|content" delivers a push message
 * (the host of Firebase Messaging, which also gives the app a token at start) and "open" taps the
 * latest notification; end of input ends. A share chooser lists its own entries and starts the one
 * whose number is typed; an intent for another app is printed, and "pick file" answers a gallery's
 * pick with that picture. After a command it waits (at most 5 s) for work left on other threads.
 * Screens close as on Android: finishAffinity() closes the task, CLEAR_TOP the screens above.
 * It sets the stand-ins' settings (README) and does no more. Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAdvertisingIdClient.class, RunApp.ShadowTask.class})
public class RunApp {
    // The toast already printed; only a different toast object prints again, so each toast shows
    // once.
    private static Toast shownToast;

    public static void main(String[] args) throws Exception {
        setDefault("robolectric.usePreinstrumentedJars", "false");
        setDefault("firebase.database.seed", "stubs/data/firebase-seed.json");
        setDefault("firebase.auth.uid", "user-1");
        setDefault("firebase.auth.email", "player@example.com");
        setDefault("firebase.auth.displayName", "Player One");
        setDefault("gms.adId", "38400000-8cf0-11bd-b23e-10b96e40000d");
        // An empty value removes the property, so the advertising-id shadow sees no Play services.
        if (System.getProperty("gms.adId").isEmpty()) System.clearProperty("gms.adId"); // -Dgms.adId= : no Play services
        // The wall server starts only when no URL was given from outside.
        if (System.getProperty("seldara.url") == null) {
            System.setProperty("seldara.url", SeldaraWall.start("stubs/data/seldara-wall.json"));
        }
        StandIns.start();
        // The run goes through JUnit so that Robolectric's runner builds the Android environment;
        // main itself runs outside it.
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
        // Firebase Messaging gives the app its push token on the first start
        Robolectric.setupService(MyFCMService.class).onNewToken("fcm-" + UUID.randomUUID());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The screen stack, with the top at peek(); the loop ends when it empties.
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        screens.push(start(launch));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Intent asked = null; // an intent for another app, and the screen that started it for a result
        Activity asker = null;
        while (!screens.isEmpty()) {
            Activity activity = screens.peek().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean inDialog = dialog != null && dialog.isShowing();
            print(activity, inDialog ? dialog : null);
            String command = in.readLine();
            // End of input ends the run.
            if (command == null) return;
            command = command.trim();
            Intent opened = null;
            // A snapshot taken before the command; threads not in it are what the wait below waits
            // for.
            Set<Thread> running = running();
            if (command.equals("back")) {
                if (inDialog) dialog.dismiss(); else activity.onBackPressed();
            } else if (command.startsWith("pick ")) {
                // the gallery's answer: the picture file, handed back to the screen that asked
                if (asker == activity) returnResult(activity, asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(command.substring(5).trim()))));
                else System.out.println("no picture asked for here");
            } else if (command.startsWith("push ")) {
                // The limit of 2 keeps any further '|' inside the content.
                push(command.substring(5).split("\\|", 2));
            } else if (command.startsWith("tab ")) {
                TabLayout tabs = activity.findViewById(R.id.tabs);
                for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                    // Titles match ignoring case. A screen without R.id.tabs does nothing.
                    if (tabs.getTabAt(i).getText().toString().equalsIgnoreCase(command.substring(4))) tabs.getTabAt(i).select();
                }
            } else if (command.equals("open")) {
                List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
                // The newest notification's content intent is started as if the screen had started
                // it.
                if (!posted.isEmpty()) opened = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
            } else {
                int eq = command.indexOf('=');
                // An '=' at index 0 does not split, so "=x" is looked up as an id.
                String value = eq > 0 ? command.substring(eq + 1) : null;
                if (eq > 0) command = command.substring(0, eq);
                String[] idAndNth = command.split("#", 2);
                // "#n" takes the n-th shown view. A missing, zero or non-numeric n means the
                // first, so "row#3" is the third and "row#x" the first.
                int nth = idAndNth.length == 2 && idAndNth[1].matches("[1-9][0-9]*") ? Integer.parseInt(idAndNth[1]) : 1;
                View root = inDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                int id = activity.getResources().getIdentifier(idAndNth[0], "id", activity.getPackageName());
                // Falls back to the platform's ids, as dialog buttons use them.
                if (id == 0) id = activity.getResources().getIdentifier(idAndNth[0], "id", "android");
                List<View> shown = new ArrayList<>();
                if (id != 0) find(root, id, shown);
                // An unknown id leaves the list empty. continue skips the wait and prints the
                // screen again.
                if (shown.size() < nth) {
                    System.out.println("no view with id " + command);
                    continue;
                }
                View view = shown.get(nth - 1);
                if (value == null) view.performClick(); else enter(view, value);
            }
            // Work a command left on a background thread (a lookup, a request) posts back before the
            // screen prints: wait while a thread runs that did not run before it, at most 5 s.
            for (long end = System.nanoTime() + 5_000_000_000L; ; Thread.sleep(20)) {
                // done is taken before idling, so the looper idles once more after the new threads
                // have stopped and their posts run before printing.
                boolean done = running.containsAll(running()) || System.nanoTime() > end;
                shadowOf(Looper.getMainLooper()).idle();
                if (done) break;
            }
            // An opened notification wins over anything the screen started.
            Intent next = opened != null ? opened : shadowOf(activity).getNextStartedActivity();
            // The intent as first started, chooser included, is kept; a later result is matched
            // against it.
            Intent started = next;
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) next = choose(next, in);
            // A null component means another app handles it, not a screen of this app.
            if (next != null && next.getComponent() == null) {
                // an intent for another app (a browser, a gallery): show it, stay on this screen
                System.out.println("--> " + next.getAction() + " " + (next.getData() != null ? next.getDataString() : next.getType())
                        + (Intent.ACTION_PICK.equals(next.getAction()) ? "  (pick <file> answers it)" : ""));
                asked = started;
                asker = activity;
                next = null;
            }
            // The finished screen goes through pause, stop and destroy before the screen below
            // takes over.
            if (activity.isFinishing()) {
                screens.pop().pause().stop().destroy();
                // finishAffinity(): Android closes every screen of the task
                while (activity == ShadowTask.affinityFinished && !screens.isEmpty()) screens.pop().pause().stop().destroy();
                if (!screens.isEmpty() && next == null) {
                    // The screen below gets the finished screen's result, matched by the intent
                    // that started it.
                    returnResult(screens.peek().get(), activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    // The screen below may start another screen from its result; only if it does
                    // not is it brought back to front.
                    next = shadowOf(activity).getNextStartedActivity();
                    if (next == null) screens.peek().restart().resume();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (next != null) {
                Intent to = next;
                // CLEAR_TOP closes the screens above a running one of that type (and it too, unless SINGLE_TOP)
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && screens.stream().anyMatch(screen -> runs(screen, to))) {
                    while (!runs(screens.peek(), next)) screens.pop().pause().stop().destroy();
                    // Without SINGLE_TOP, the found screen closes too, and a new one is started
                    // below.
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) screens.pop().pause().stop().destroy();
                }
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && runs(screens.peek(), next)) {
                    screens.peek().newIntent(next); // SINGLE_TOP: the one on top gets the intent
                    shadowOf(Looper.getMainLooper()).idle();
                    // The intent went to the existing screen, so nothing new is pushed.
                    continue;
                }
                // Screens already finishing are dropped from the stack before the new one goes on
                // top.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || activity.isFinishing()) {
                    while (!screens.isEmpty() && screens.peek().get().isFinishing()) screens.pop();
                }
                screens.push(start(next));
                // A screen that finishes during its own setup is removed at once, so it never
                // prints.
                if (screens.peek().get().isFinishing()) screens.pop().pause().stop().destroy();
            }
        }
    }

    /** Whether that screen is one of the intent's type. */
    private static boolean runs(ActivityController<? extends Activity> screen, Intent intent) {
        // The intent must name a component. Only the class name is compared.
        return screen != null && screen.get().getClass().getName().equals(intent.getComponent().getClassName());
    }

    /** The threads running now (not waiting). */
    private static Set<Thread> running() {
        // Blocked, waiting and sleeping threads do not count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getState() == Thread.State.RUNNABLE).collect(Collectors.toSet());
    }

    /** Android's finishAffinity() closes every screen of the task, Robolectric's only its caller: the start closes the rest. */
    @Implements(Activity.class)
    public static class ShadowTask extends ShadowActivity {
        static Activity affinityFinished;

        @Implementation
        protected void finishAffinity() {
            // Kept so the main loop can close the screens below the caller.
            affinityFinished = realActivity;
            super.finishAffinity();
        }
    }

    /** A chooser: lists its own entries (EXTRA_INITIAL_INTENTS); the typed number starts one, anything else closes it. Without entries, its intent goes on. */
    private static Intent choose(Intent chooser, BufferedReader in) throws IOException {
        Parcelable[] entries = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Without its own entries, the chooser passes on the intent it wraps.
        if (entries == null) return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        System.out.println("=== chooser");
        for (int i = 0; i < entries.length; i++) {
            System.out.println("  [" + i + "] " + packages.resolveActivity((Intent) entries[i], 0).loadLabel(packages));
        }
        System.out.println("> number to pick, anything else closes it:");
        try {
            // A non-number, an index out of range or end of input (a null line) all throw here and
            // close the chooser.
            return (Intent) entries[Integer.parseInt(in.readLine().trim())];
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Delivers a data message {title, content} to the app's messaging service and prints what it posted. */
    private static void push(String[] titleAndContent) {
        Map<String, String> data = new HashMap<>();
        data.put("title", titleAndContent[0]);
        // Without a '|' the message carries a title and no content.
        if (titleAndContent.length == 2) data.put("content", titleAndContent[1]);
        // Each push goes to a freshly set-up service instance.
        Robolectric.setupService(MyFCMService.class).onMessageReceived(new RemoteMessage(data, null));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Every notification posted so far is printed, not only the new one.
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
            // Exact text match; an unknown item or the already selected one changes nothing.
            int item = spinner.getItems().indexOf(value);
            // the drop-down list leaves out the selected item
            if (item >= 0 && item != spinner.getSelectedIndex()) spinner.getListView().performItemClick(null, item > spinner.getSelectedIndex() ? item - 1 : item, 0);
        } else if (view instanceof DatePicker) {
            // yyyy-MM-dd, with the month made 0-based for updateDate: month 03 becomes 2. A
            // malformed date throws.
            String[] date = value.split("-");
            ((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        } else {
            ((TextView) view).setText(value);
        }
    }

    /** Hands a result to the screen that started that intent for a result (a finished screen's, a pick's). */
    private static void returnResult(Activity caller, Intent request, int resultCode, Intent data) {
        try {
            // Throws when the intent was not started for a result; that is caught below.
            shadowOf(caller).receiveResult(request, resultCode, data);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException notForResult) {
            // started without startActivityForResult: nothing to hand back
        }
    }

    /** The shown views with that id, in order (rows of a list share their ids). */
    private static void find(View view, int id, List<View> found) {
        // Hidden subtrees are skipped, so hidden views never count toward "#n".
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start and resume; idling then lets posted work finish.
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
        // A layout pass at 1080 wide and at most 1920 tall, since adapter-backed lists add their
        // rows only during layout.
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
            // An empty field with a hint prints the hint in parentheses.
            text = textView.getText().length() > 0 || textView.getHint() == null ? textView.getText() : "(" + textView.getHint() + ")";
        }
        if (text != null && text.length() > 0) {
            // Views without an id (NO_ID is -1) print no tag.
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
