/*
 * Static facade that starts the ad mediation layer and routes app calls to network adapters.
 * initialize chains asynchronous tasks: SourceListTask fetches the zone config, then
 * ConfigFetchTask yields the device id. On success, adapters and AdSources are built, the
 * initialized flag is set, queued calls are drained and a report is sent. Lifecycle and show calls
 * pass through runOrQueue, which runs them at once after initialization, queues them before it,
 * and drops them after a config failure. All state is static and shared, including the latest
 * activity, the adapter and source lists, and the current source id.
 */
package com.belladex.core;

import android.app.Activity;
import android.util.Pair;

import com.belladex.network.AsyncFetchTask;
import com.belladex.network.ConfigFetchTask;
import com.belladex.network.ConfigPayload;
import com.belladex.network.NextSourceTask;
import com.belladex.network.ReportTask;
import com.belladex.network.ResultCallback;
import com.belladex.network.SourceListTask;
import com.belladex.source.AdSource;
import com.belladex.mediation.adapter.AdEventDispatcher;
import com.belladex.mediation.adapter.AdNetworkAdapter;
import com.belladex.sdk.BellaDexDelegate;
import com.belladex.sdk.BellaDexRewardedDelegate;

import java.util.List;

public class BellaDexManager {

    /**
     * Overwritten by initialize, runOrQueue and showInterstitial, so it holds the most recent
     * activity passed in; the report payload reads it through getActivity.
     */
    private static Activity activity;
    private static String appKey;

    private static String deviceId;

    /**
     * Read by callers on any thread through runOrQueue and isAdReady, and set true from the fetch
     * callback.
     */
    private static volatile boolean initialized = false;
    /**
     * Once true, runOrQueue discards new actions instead of queuing them; nothing in this class
     * sets it back to false.
     */
    private static boolean configFailed = false;

    private static boolean testMode;
    private static List<String> testDeviceIds;
    private static String engine = "native";

    private static boolean childDirected = false;

    /**
     * Taken from the first adapter after each loadAdapters call and compared in fetchNextSource;
     * it stays 0 until a config with at least one adapter loads.
     */
    private static int currentSourceId;

    private static List<AdNetworkAdapter> adapters;
    private static List<AdSource> adSources;

    /**
     * Starts with a do-nothing delegate, so events fired before setDelegate go nowhere.
     * setDelegate swaps the delegate on this same dispatcher, so adapters that were already built
     * see the change.
     */
    private static AdEventDispatcher eventDispatcher = new AdEventDispatcher(new NoOpDelegate());
    /**
     * Passed to adapters when they are built, so a later setRewardedDelegate only reaches adapters
     * built afterwards, such as after a source reload.
     */
    private static BellaDexRewardedDelegate rewardedDelegate = new NoOpRewardedDelegate();

    private static ManagerState settings = new ManagerState();
    private static ActionQueue pendingActions = new ActionQueue();

    /**
     * With these defaults, hasUserConsent returns false and shouldSkipChecks returns true.
     */
    private static boolean gdprRequired = true;
    private static boolean userConsent = false;
    private static boolean skipChecks = true;

    public static void initialize(final Activity activity, final String appKey) {
        if (!initialized) {
            BellaDexManager.appKey = appKey;
            BellaDexManager.activity = activity;

            ResultCallback<ZoneConfigParser> sourceListCallback = new ResultCallback<ZoneConfigParser>() {
                @Override
                public void onResult(final ZoneConfigParser sourceList) {

                    ResultCallback<String> deviceIdCallback = new ResultCallback<String>() {
                        @Override
                        public void onResult(final String deviceId) {
                            // A null source list is the only failure checked here; the device id
                            // itself is not validated.
                            if (sourceList != null) {
                                // Stored before the adapters are built and before the report uses
                                // it.
                                BellaDexManager.deviceId = deviceId;

//                              1) BUILD ADAPTERS OUT OF THE FETCHED CONFIGURATION
                                loadAdapters(activity, sourceList, eventDispatcher);

//                             2) TELL THE MANAGER SDK IS HEALTHY
                                initialized = true;

//                             3) RUN ALL THE METHODS THAT WERE USED BEFORE INIT
                                pendingActions.drain();

                                // Runs after the queued actions have drained. It sends a report
                                // that combines the device id with the async fetch result.
                                new AsyncFetchTask(new ResultCallback<AsyncFetchTask.FetchResult>() {
                                    @Override
                                    public void onResult(final AsyncFetchTask.FetchResult fetchResult) {
                                        // Uses getActivity, the latest activity at report time,
                                        // which may differ from the one passed to initialize.
                                        ConfigPayload payload = new ConfigPayload(getActivity(), deviceId, appKey, fetchResult);
                                        new ReportTask(payload).execute();
                                    }
                                }).execute();

                            } else {
                                AdLog.logMessage("Belladex GET CONFIG failed");

                                // Actions already queued stay in the queue, and no code in this
                                // class drains them after a failure.
                                configFailed = true;
                            }

                        }
                    };

                    // The advertising id is read only after the source list has arrived.
                    new ConfigFetchTask(activity, deviceIdCallback).execute();
                }
            };

            // First link of the chain; every later step runs from its callback.
            new SourceListTask(appKey, sourceListCallback).execute();
        }
    }

    public static void setDelegate(BellaDexDelegate delegate) {
        eventDispatcher.setDelegate(delegate);
    }

    /**
     * Replaces both shared lists with freshly built ones. Every adapter gets onCreate before any
     * source loads, so sources load against created adapters. The adapter list follows HashMap
     * iteration order, so which adapter sets currentSourceId does not follow the order in the
     * config.
     */
    private static void loadAdapters(final Activity activity, ZoneConfigParser sourceList,
                                     AdEventDispatcher eventDispatcher) {

        Pair<List<AdNetworkAdapter>, List<AdSource>> result = sourceList.buildAdapters(eventDispatcher, rewardedDelegate);
        adapters = result.first;
        adSources = result.second;

        for (AdNetworkAdapter adapter : adapters) {
            adapter.onCreate(activity);
        }

        for (AdSource source : adSources) {
            source.load();
        }

        if (adapters.size() > 0) {
            currentSourceId = adapters.get(0).getSource();
        }
    }

    interface PendingAction {
        void run();
    }

    /**
     * Updates the stored activity even when the action is dropped after a config failure.
     */
    public static void runOrQueue(PendingAction action, final Activity activity) {
        BellaDexManager.activity = activity;

        if (initialized) {
            action.run();
        } else {
            if (!configFailed) {
                pendingActions.enqueue(action);
            }
        }
    }

    /**
     * Each lifecycle forwarder captures its activity. Before initialization, the calls are
     * replayed in the order they were made once the config arrives.
     */
    public static void onStart(final Activity activity) {
        runOrQueue(new PendingAction() {
            public void run() {
                for (AdNetworkAdapter a : adapters) {
                    a.onStart(activity);
                }
            }
        }, activity);
    }

    public static void onResume(final Activity activity) {
        runOrQueue(new PendingAction() {
            public void run() {
                for (AdNetworkAdapter a : adapters) {
                    a.onResume(activity);
                }
            }
        }, activity);
    }

    public static void onPause(final Activity activity) {
        runOrQueue(new PendingAction() {
            public void run() {
                for (AdNetworkAdapter a : adapters) {
                    a.onPause(activity);
                }
            }
        }, activity);
    }

    public static void onStop(final Activity activity) {
        runOrQueue(new PendingAction() {
            public void run() {
                for (AdNetworkAdapter a : adapters) {
                    a.onStop(activity);
                }
            }
        }, activity);
    }

    public static void onDestroy(final Activity activity) {
        runOrQueue(new PendingAction() {
            public void run() {
                for (AdNetworkAdapter a : adapters) {
                    a.onDestroy(activity);
                }
            }
        }, activity);
    }

    public static void onRestart(final Activity activity) {
        runOrQueue(new PendingAction() {
            public void run() {
                for (AdNetworkAdapter a : adapters) {
                    a.onRestart(activity);
                }
            }
        }, activity);
    }

    /**
     * Checks the flag first, so the adapter list is only read after it has been built. Every
     * adapter is polled without stopping early, and the result is true if any one of them reports
     * ready.
     */
    public static boolean isAdReady() {
        if (!initialized) {
            return false;
        }

        boolean shouldShow = false;

        for (AdNetworkAdapter adapter : adapters) {
            if (adapter.isAdReady())
                shouldShow = true;
        }
        return shouldShow;
    }

    /**
     * Looks up the zone whose id equals zoneId. If several match, the last one wins. An unknown
     * id only fires the show-requested event.
     */
    public static void showInterstitial(final Activity activity, final int zoneId) {
        BellaDexManager.activity = activity;

        runOrQueue(new PendingAction() {
            public void run() {

                AdLog.logMessage("SHOW INTERSTITIAL CALLED; SOURCE " + currentSourceId);

                // Fired before the zone lookup, so even an unknown zone id produces the
                // show-requested event.
                eventDispatcher.requestShow(zoneId, 1, "belladex");

                AdSource needle = null;

                for (AdSource ads : adSources) {
                    if (ads.getZoneId() == zoneId) {
                        needle = ads;
                    }
                }

                if (needle != null) {
                    // show returning false is turned into a show-failed event for that zone.
                    if (!needle.show()) {
                        eventDispatcher.onAdShowFailed(needle.getZoneId(), 1, "belladex");
                    }
                }
            }
        }, activity);
    }

    /**
     * Asks the server for the next source id. A new id fetches the source list again and rebuilds
     * adapters and sources; otherwise the existing sources reload. Example: with currentSourceId
     * 3, a result of 5 refetches and a result of 3 only refreshes.
     */
    public static void fetchNextSource(final Activity activity) {
        ResultCallback<Integer> callback = new ResultCallback<Integer>() {
            public void onResult(Integer result) {
                AdLog.logMessage("NEXT SOURCE IS " + result);

                if (isNewSource(result)) {
                    SourceListTask task = new SourceListTask(appKey, new ResultCallback<ZoneConfigParser>() {
                        public void onResult(ZoneConfigParser sourceList) {
                            // A null list is ignored, which keeps the current adapters and
                            // sources.
                            if (sourceList != null) loadAdapters(activity, sourceList, eventDispatcher);
                        }
                    });

                    task.execute();
                } else {
                    refreshSources();
                }
            }

            private boolean isNewSource(Integer result) {
                // The null check runs first because comparing the Integer with the int unboxes it,
                // and a null would throw.
                return result != null && result != currentSourceId;
            }

        };

        new NextSourceTask(appKey, callback).send();
    }

    /**
     * Calls load on every source in the current list, whatever its zone.
     */
    public static void refreshSources() {
        for (AdSource ads : adSources) {
            ads.load();
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static int getCurrentSourceId() {
        return currentSourceId;
    }

    public static void setTestMode(boolean testMode, List<String> testDeviceIds) {
        BellaDexManager.testMode = testMode;
        BellaDexManager.testDeviceIds = testDeviceIds;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public static String getEngine() {
        return engine;
    }

    public static void setEngine(String engine) {
        // Only "native" and "unity" are accepted. ZoneConfigParser reads the engine while building
        // adapters, so it must be set before initialize to change which adapters are kept.
        if (!(engine.equals("native") || engine.equals("unity"))) {
            throw new RuntimeException("Invalid engine: " + engine + ", set native or unity");
        }

        BellaDexManager.engine = engine;
    }

    public static ManagerState getSettings() {
        return settings;
    }

    public static void setRewardedDelegate(BellaDexRewardedDelegate delegate) {

        rewardedDelegate = delegate;
    }

    /**
     * Returns false before initialization. Among zones with the same id, the last one wins. Any
     * miss reloads every source, not just this zone, and still returns false for this call; for
     * example, an unknown zone id 7 gives false and triggers a full reload.
     */
    public static boolean isSourceAvailable(int zoneId) {
        if (!initialized) {
            return false;
        }
        boolean shouldShow = false;

        AdSource needle = null;

        for (AdSource ads : adSources) {
            if (ads.getZoneId() == zoneId) {
                needle = ads;
            }
        }

        shouldShow = needle != null && needle.isAvailable();

        if (!shouldShow) {
            refreshSources();
        }

        return shouldShow;
    }

    public static boolean isChildDirected() {
        return childDirected;
    }

    public static void setChildDirected(boolean value) {
        childDirected = value;
    }

    public static boolean isGdprRequired() {
        return gdprRequired;
    }

    public static void setGdprRequired(boolean value) {
        gdprRequired = value;
    }

    /**
     * Consent is treated as given whenever GDPR is not required.
     */
    public static boolean hasUserConsent() {
        if (!gdprRequired)
            return true;

        return userConsent;
    }

    public static void setUserConsent(boolean value) {
        userConsent = value;
    }

    /**
     * Returns true if skipChecks is set, if the app is child-directed, or if GDPR is required. It
     * can only return false when skipChecks is false, the app is not child-directed and GDPR is
     * not required.
     */
    public static boolean shouldSkipChecks() {
        if (skipChecks)
            return true;

        if (isChildDirected())
            return true;

        if (isGdprRequired() && isGdprRequired()) {
            //        The default is to skip all checks
            return true;
        }

        return false;
    }
}
