/*
 * Robolectric tests that start the app's home screen, open its videos tab, and drive ad sources,
 * network adapters and the rm SDK's screens. They check the actions and reports the ad service
 * records and the coin balance stored in Firebase. Each test gets a new Firebase user id through
 * the firebase.auth.uid system property, so a balance not yet written reads as 0. Most checks go
 * through waitFor, which runs the main looper and polls, because ad loads and database callbacks
 * finish on other threads or on later looper turns.
 */
package com.belladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belladex.core.BellaDexManager;
import com.belladex.core.NetworkConfig;
import com.belladex.core.NoOpDelegate;
import com.belladex.core.NoOpRewardedDelegate;
import com.belladex.mediation.adapter.AdColonyAdapter;
import com.belladex.mediation.adapter.AdEventDispatcher;
import com.belladex.mediation.adapter.AdMobMediationAdapter;
import com.belladex.mediation.adapter.AdNetworkAdapter;
import com.belladex.mediation.adapter.AppLovinAdapter;
import com.belladex.mediation.adapter.ChartboostAdapter;
import com.belladex.mediation.adapter.RevMobAdapter;
import com.belladex.model.Ad;
import com.belladex.source.AdSource;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selralor.gamonyapp.InitialActivity;
import com.selralor.gamonyapp.StandIns;
import com.selralor.gamonyapp.Model.VideosStatus;
import com.selralor.gamonyapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rm.com.android.sdk.RmInterstitial;
import rm.com.android.sdk.ads.video.VideoAdView;
import stubs.ads.AdService;

/** BellaDex through the home screen, the "Videos" tab and the ad service and network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BellaDexTest {
    /**
     * The app id that the ad service keys reports and current networks by.
     */
    private static final String APP = "gamony-5f3c9a7e";
    private Activity home;

    @Before
    public void startBellaDex() throws Exception {
        StandIns.start();
        // The uid is set before the activity is built, so the app sees it from its first screen.
        // nanoTime makes it differ for each test.
        System.setProperty("firebase.auth.uid", "videos-" + System.nanoTime());
        home = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // Each test begins only after the manager reports an ad ready.
        waitFor(BellaDexManager::isAdReady);
    }

    @Test
    public void startUpReportsTheAdIdAndPlace() {
        // Reports arrive asynchronously. The first one must carry the app id and the device and
        // location values checked below.
        waitFor(() -> !AdService.reports().isEmpty());
        JSONObject report = AdService.reports().get(0);
        assertEquals(APP, report.optString("appId"));
        assertEquals("limited", report.optString("deviceId"));
        assertEquals("Springfield", report.optString("city"));
        assertEquals("127.0.0.1", report.optString("ip"));
    }

    @Test
    public void eachNetworkShowsAnInterstitialThenARewardedVideoThatPaysItsTier() {
        String uid = System.getProperty("firebase.auth.uid");
        // Seeds 4 videos dated one day back. The tab must still show 0 for today, and 1 after the
        // loop.
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        FirebaseDatabase.getInstance().getReference("User").child(uid).child("VideosStatus")
                .setValue(new VideosStatus(yesterday, 4, 0, 0, 0, yesterday, 0, 0, 0));
        Activity tab = openTab();
        assertEquals("Videos today: 0", ((TextView) tab.findViewById(R.id.txt_ten)).getText().toString());
        int[] buttons = {R.id.btn_ten, R.id.btn_five, R.id.btn_three, R.id.btn_one};
        int[] coins = {10, 5, 3, 1};
        int networks = 6; // all but RevMob, whose ads play in rm's own screen (revMob* tests)
        Set<String> interstitials = new HashSet<>(), videos = new HashSet<>();
        int previous = BellaDexManager.getCurrentSourceId();
        // The loop asks for a new source only here and when nextSource skips RevMob. Each pass
        // waits for the source to differ from the one before.
        BellaDexManager.fetchNextSource(tab);
        for (int k = 0; k < 2 * networks; k++) {
            boolean rewarded = k >= networks;
            // Passes 0-5 show interstitials in zone 1, and passes 6-11 show rewarded videos. In a
            // rewarded pass, tier k % 4 picks the button, the zone and the coins. For example, k =
            // 6 is tier 2, zone 6, btn_three and 3 coins; k = 7 is tier 3, zone 8, btn_one and 1
            // coin.
            int tier = k % 4, zone = rewarded ? 2 * (tier + 1) : 1;
            previous = nextSource(tab, previous, null);
            waitFor(() -> BellaDexManager.isSourceAvailable(zone));
            long before = balance(uid);
            // Counting the actions first lets the check below look only at actions recorded after
            // this click.
            int tracked = AdService.actions().size();
            tab.findViewById(rewarded ? buttons[tier] : R.id.btn_ad).performClick();
            String title = closeAd(DialogInterface.BUTTON_POSITIVE);
            (rewarded ? videos : interstitials).add(title);
            // The dialog title names the network: "Chartboost ad" becomes "chartboost", which must
            // match the net of a new action with actionType 4.
            String network = title.replace(" ad", "").toLowerCase();
            waitFor(() -> AdService.actions().stream().skip(tracked).anyMatch(a -> a.optInt("actionType") == 4 && network.equals(a.optString("net"))));
            // A rewarded video must add exactly its tier's coins, and an interstitial must leave
            // the balance unchanged.
            if (rewarded) waitFor(() -> balance(uid) == before + coins[tier]);
            else assertEquals(before, balance(uid));
        }
        // Six different titles mean each network showed one interstitial. The equality check then
        // requires the rewarded videos to come from the same six networks.
        assertEquals(networks, interstitials.size());
        assertEquals(interstitials, videos);
        assertEquals("Videos today: 1", ((TextView) tab.findViewById(R.id.txt_ten)).getText().toString());
    }

    @Test
    public void aZoneWithNothingReadyFailsToShowAfterItsWait() {
        Activity tab = openTab();
        // Zone 10 has no source ready. The app must toast no_video_ready and record actionType 6
        // for that zone.
        BellaDexManager.showInterstitial(tab, 10);
        waitFor(() -> home.getString(R.string.no_video_ready).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AdService.actions().stream().anyMatch(a -> a.optInt("actionType") == 6 && a.optInt("zoneId") == 10));
    }

    @Test
    public void aClickIsTrackedAndFetchesTheNextSource() {
        Activity tab = openTab();
        int source = BellaDexManager.getCurrentSourceId();
        BellaDexManager.fetchNextSource(tab);
        // Moves on until Chartboost's source is the current one.
        source = nextSource(tab, source, "chartboost");
        waitFor(() -> BellaDexManager.isSourceAvailable(1));
        int tracked = AdService.actions().size();
        tab.findViewById(R.id.btn_ad).performClick();
        // The neutral button is pressed here, unlike the positive button in the other tests. It
        // must lead to actionType 3 for chartboost.
        assertEquals("Chartboost ad", closeAd(DialogInterface.BUTTON_NEUTRAL));
        waitFor(() -> AdService.actions().stream().skip(tracked).anyMatch(a -> a.optInt("actionType") == 3 && "chartboost".equals(a.optString("net"))));
        // A final copy of source is needed because the lambda cannot use the reassigned variable.
        // The manager must then move to a different source.
        int shown = source;
        waitFor(() -> BellaDexManager.getCurrentSourceId() != shown);
    }

    @Test
    public void anErrorIsTrackedForItsZoneAndSource() {
        // The argument order is source 3, then zone 10, as the expected actionType 7 record shows.
        dispatcher().trackAdError(3, 10, "no fill");
        waitFor(() -> AdService.actions().stream().anyMatch(a -> a.optInt("actionType") == 7 && a.optInt("zoneId") == 10 && a.optInt("source") == 3));
    }

    @Test
    public void aNewSourceWhoseZonesCannotBeFetchedLeavesTheSourcesAsTheyAre() throws Exception {
        Activity tab = openTab();
        int source = BellaDexManager.getCurrentSourceId();
        String network = AdService.currentNetwork(APP), url = System.getProperty("belladex.api.url");
        BellaDexManager.fetchNextSource(tab);
        // Sleeps without running the looper until the ad service has moved the app to a different
        // network, failing after 10 s.
        for (long end = System.currentTimeMillis() + 10_000; network.equals(AdService.currentNetwork(APP)); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        System.setProperty("belladex.api.url", url + "/none"); // the next source is told; its zones are not found
        try {
            // For 1.5 s the main looper runs while the URL is wrong, so the source switch can
            // fail. The finally block restores the URL for the rest of the test.
            for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setProperty("belladex.api.url", url);
        }
        // After the failed switch, the manager must still be on the source it had before.
        assertEquals(source, BellaDexManager.getCurrentSourceId());
    }

    @Test
    public void chartboostRestrictsDataCollectionWithoutConsent() {
        // Registering and loading the adapter with no consent given must leave Chartboost
        // restricting data collection.
        adapter(new ChartboostAdapter(config("chartboost", "sig"), dispatcher(), new NoOpRewardedDelegate(), "app", "sig"), 1, "sig");
        assertTrue(Chartboost.isDataCollectionRestricted());
    }

    @Test
    public void chartboostShowsAnInterstitialWhileARewardedVideoIsCachedThere() {
        ChartboostAdapter chartboost = new ChartboostAdapter(config("chartboost", "sig"), dispatcher(), new NoOpRewardedDelegate(), "app", "sig");
        Ad ad = adapter(chartboost, 1, "sig");
        chartboost.requestLoad(ad);
        // Both conditions must hold before the show. The shown dialog's title names the network.
        waitFor(() -> chartboost.isCached(ad) && chartboost.isReadyToShow(ad));
        chartboost.showInterstitial(ad);
        assertEquals("Chartboost ad", closeAd(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void appLovinSaysItIsCachingARewardedVideo() {
        AppLovinAdapter appLovin = new AppLovinAdapter(config("applovin", "key"), dispatcher(), new NoOpRewardedDelegate(), "key");
        Ad ad = adapter(appLovin, 2, "key");
        // This is checked right after the load starts, with no looper run, so the load must still
        // be in progress.
        assertTrue(appLovin.isCaching(ad));
    }

    @Test
    public void appLovinLoadsAnotherRewardedVideoAfterAShow() {
        AppLovinAdapter appLovin = new AppLovinAdapter(config("applovin", "key"), dispatcher(), new NoOpRewardedDelegate(), "key");
        Ad ad = adapter(appLovin, 2, "key");
        waitFor(() -> appLovin.isReadyToShow(ad));
        appLovin.showAd(ad);
        // Once the shown ad is closed, a new load must make the adapter ready again.
        closeAd(DialogInterface.BUTTON_POSITIVE);
        appLovin.requestLoad(ad);
        waitFor(() -> appLovin.isReadyToShow(ad));
    }

    @Test
    public void adColonyIsNotReadyAfterAShow() {
        AdColonyAdapter adColony = new AdColonyAdapter(config("adcolony", "interstitial-zone"), dispatcher(), new NoOpRewardedDelegate(), "app");
        Ad ad = adapter(adColony, 1, "interstitial-zone");
        waitFor(() -> adColony.isCached(ad));
        adColony.showInterstitial(ad);
        // This is asserted immediately after the show, with no looper run, so the cached state
        // must already be cleared.
        assertFalse(adColony.isCached(ad));
    }

    @Test
    public void adColonyIsNotReadyAfterARewardedShow() {
        AdColonyAdapter adColony = new AdColonyAdapter(config("adcolony", "video-zone"), dispatcher(), new NoOpRewardedDelegate(), "app");
        Ad ad = adapter(adColony, 2, "video-zone");
        waitFor(() -> adColony.isReadyToShow(ad));
        adColony.showAd(ad);
        assertFalse(adColony.isReadyToShow(ad));
    }

    @Test
    public void adColonyShowsTheAdOfTheZoneAsked() {
        List<Integer> shown = new ArrayList<>();
        // The delegate records each zone reported as shown, so the test can see which zone the
        // show reported.
        AdColonyAdapter adColony = new AdColonyAdapter(config("adcolony", "zone-a"), new AdEventDispatcher(new NoOpDelegate() {
            @Override
            public void onAdShown(int zoneId) { shown.add(zoneId); }
        }), new NoOpRewardedDelegate(), "app");
        // Zones 1 and 3 share one adapter, with placements zone-a and zone-c. Showing zone 1 must
        // report only zone 1.
        load(adColony, new int[] {1, 3}, "zone-a", "zone-c");
        waitFor(() -> adColony.isCached(adColony.getAdUnitById(1)) && adColony.isCached(adColony.getAdUnitById(3)));
        adColony.showInterstitial(adColony.getAdUnitById(1));
        assertEquals(Collections.singletonList(1), shown);
    }

    @Test
    public void adMobIsNotLoadingAfterALoadFails() {
        RewardedVideoAd shared = MobileAds.getRewardedVideoAdInstance(home);
        if (shared.isLoaded()) { // the app's one rewarded video, loaded for the manager: played first, unheard
            // A proxy listener whose every method returns null receives the shared video's events,
            // so they have no effect before the ad is closed.
            shared.setRewardedVideoAdListener((RewardedVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {RewardedVideoAdListener.class}, (proxy, method, args) -> null));
            shared.show();
            closeAd(DialogInterface.BUTTON_POSITIVE);
        }
        AdMobMediationAdapter adMob = new AdMobMediationAdapter(config("admob", ""), dispatcher(), new NoOpRewardedDelegate());
        load(adMob, new int[] {1, 2}, "", ""); // no ad unit id: the loads fail
        Ad interstitial = adMob.getAdUnitById(1), video = adMob.getAdUnitById(2);
        // Before the looper runs, both loads are still pending. Their failures arrive on the main
        // looper and must clear both flags.
        assertTrue(adMob.isLoading(interstitial) && adMob.isCaching(video));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adMob.isLoading(interstitial));
        assertFalse(adMob.isCaching(video));
    }

    @Test
    public void adColonyIgnoresAFillForAZoneItStartedWithout() {
        AdColonyAdapter adColony = new AdColonyAdapter(config("adcolony", "zone-a"), dispatcher(), new NoOpRewardedDelegate(), "app");
        adapter(adColony, 1, "zone-a");
        adapter(new AdColonyAdapter(config("adcolony", "zone-b"), dispatcher(), new NoOpRewardedDelegate(), "app"), 1, "zone-b");
        // adColony, built with zone-a, is asked to load the zone-b ad. The test passes if running
        // the looper throws nothing.
        adColony.loadAd(adapter(adColony, 1, "zone-b"));
        shadowOf(Looper.getMainLooper()).idle(); // the fill of zone-b finds no unit: nothing to report
    }

    @Test
    public void revMobShowsAnInterstitialThenARewardedVideoThatPaysItsTier() throws Exception {
        String uid = System.getProperty("firebase.auth.uid");
        Activity tab = openTab();
        int source = BellaDexManager.getCurrentSourceId();
        // Zone 1 is the interstitial (btn_ad) and zone 8 is the 1-coin rewarded video (btn_one).
        // The balance check after the loop therefore expects exactly 1 coin.
        for (int zone : new int[] {1, 8}) {
            BellaDexManager.fetchNextSource(tab);
            source = nextSource(tab, source, "revmob");
            waitFor(() -> BellaDexManager.isSourceAvailable(zone));
            int tracked = AdService.actions().size();
            tab.findViewById(zone == 1 ? R.id.btn_ad : R.id.btn_one).performClick();
            // The click starts RmInterstitial. Robolectric does not launch started activities by
            // itself, so the test builds the screen from that intent.
            RmInterstitial ad = Robolectric.buildActivity(RmInterstitial.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // Back closes the interstitial, and the rewarded video is watched to the end. In both
            // cases the screen must finish and actionType 2 must be recorded for revmob.
            if (zone == 1) ad.onBackPressed(); else watch(ad);
            assertTrue(ad.isFinishing());
            waitFor(() -> AdService.actions().stream().skip(tracked).anyMatch(a -> a.optInt("actionType") == 2 && "revmob".equals(a.optString("net"))));
        }
        waitFor(() -> balance(uid) == 1);
    }

    /** Watches rm's rewarded video: accepts its prompt, plays its video to the end, closes it and its last dialog. */
    private static void watch(RmInterstitial ad) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ViewGroup view = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        // The VideoView's shadow exposes the video path and the listeners, so playback is driven
        // by hand.
        ShadowVideoView player = Shadow.extract(((VideoAdView) view).getVideoView());
        // Registers a 6000 ms clip for the video's path, so prepare() on a MediaPlayer pointed at
        // that path succeeds under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getVideoPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(player.getVideoPath());
        mediaPlayer.prepare();
        player.setDuration(6000);
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        // Advances the looper clock 6 s, the clip's length, so anything posted for the playback
        // time has run before completion is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        player.getOnCompletionListener().onCompletion(mediaPlayer);
        // Depends on the close control being child 3 of the VideoAdView layout.
        view.getChildAt(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void revMobIsNotCachedAfterARewardedShow() {
        RevMobAdapter revMob = new RevMobAdapter(config("revmob", "any"), dispatcher(), new NoOpRewardedDelegate(), "app");
        Ad ad = adapter(revMob, 2, "any");
        waitFor(() -> revMob.isReadyToShow(ad));
        revMob.showAd(ad);
        // After a rewarded show, the ad must no longer be cached.
        assertFalse(revMob.isCached(ad));
    }

    @Test
    public void aRewardShowsOnTheHomeScreenAndARedeemAfterItIsChargedFromTheNewBalance() throws Exception {
        String uid = System.getProperty("firebase.auth.uid");
        // Starts the user at 5000 coins. btn_ten's 10-coin reward must then show as 5010 on the
        // home screen.
        FirebaseDatabase.getInstance().getReference("coins").child(uid).child("coins").setValue(5000);
        Activity tab = openTab();
        int source = BellaDexManager.getCurrentSourceId();
        BellaDexManager.fetchNextSource(tab);
        nextSource(tab, source, null);
        waitFor(() -> BellaDexManager.isSourceAvailable(2));
        tab.findViewById(R.id.btn_ten).performClick();
        closeAd(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "5010".equals(((TextView) home.findViewById(R.id.txt_coins)).getText().toString()));

        // Goes from the home screen to the redeem screen, then through the image option and the
        // middle button to the form that takes the player id.
        Activity freeFire = open(open(open(home, R.id.btn_redeem), R.id.img_redeem_freefire), R.id.button_middle);
        ((TextView) freeFire.findViewById(R.id.edt_pubg_id)).setText("987654");
        freeFire.findViewById(R.id.button_redeem).performClick();
        // Redeeming must charge 1799 from the balance that already includes the reward: 5010 -
        // 1799 = 3211.
        waitFor(() -> balance(uid) == 5010 - 1799);
    }

    /** Clicks the view and starts the screen it opens. */
    private static Activity open(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Idling lets the click's startActivity be recorded before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The screen is built from the intent's class name, so whatever activity the click opens
        // can be driven next.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /**
     * Waits for the next source after from; moves on to the wanted network's, or (null) past
     * RevMob's, whose ads play in rm's own screen.
     */
    private static int nextSource(Activity tab, int from, String wanted) {
        waitFor(() -> BellaDexManager.getCurrentSourceId() != from);
        int source = BellaDexManager.getCurrentSourceId();
        String network = AdService.currentNetwork(APP);
        // With wanted null, any network except RevMob is accepted; otherwise only wanted is. For
        // example, wanted "chartboost" while another network is current asks for the next source
        // and checks again.
        if (wanted == null ? !network.equals("revmob") : network.equals(wanted)) return source;
        BellaDexManager.fetchNextSource(tab);
        // Recurses with the new source as the starting point, so each step waits for a fresh
        // change.
        return nextSource(tab, source, wanted);
    }

    private Activity openTab() {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Presses a button of the ad on screen; returns the ad's title. */
    private static String closeAd(int button) {
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        String title = shadowOf(ad).getTitle().toString();
        // getButton needs an AlertDialog, hence the cast. Idling runs the click's handlers before
        // the dialog is required to be gone.
        ad.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
        return title;
    }

    private static NetworkConfig config(String network, String placement) {
        // Every config uses app id "app" and the same numeric values; only the network and the
        // placement vary.
        return new NetworkConfig(network, "app", placement, 1, 0);
    }

    private static AdEventDispatcher dispatcher() {
        return new AdEventDispatcher(new NoOpDelegate());
    }

    /** Registers the adapter's ad for a zone (initialising the adapter at its first zone) and loads it. */
    private static Ad adapter(AdNetworkAdapter adapter, int zone, String placement) {
        new AdSource(zone, Collections.singletonList(config(adapter.getNetworkName(), placement)), dispatcher(),
                Collections.singletonList(adapter)).load();
        return adapter.getAdUnitById(zone);
    }

    /** Registers the adapter's ad for each zone, with that zone's placement, then loads them. */
    private static void load(AdNetworkAdapter adapter, int[] zones, String... placements) {
        List<AdSource> sources = new ArrayList<>();
        // placements[i] goes with zones[i], so at least as many placements as zones must be
        // passed.
        for (int i = 0; i < zones.length; i++) {
            sources.add(new AdSource(zones[i], Collections.singletonList(config(adapter.getNetworkName(), placements[i])), dispatcher(),
                    Collections.singletonList(adapter)));
        }
        sources.forEach(AdSource::load);
    }

    private static long balance(String uid) {
        AtomicReference<Object> value = new AtomicReference<>();
        // A single-value listener reads the coins once. Its callback is posted to the main looper,
        // which the idle below runs.
        FirebaseDatabase.getInstance().getReference("coins").child(uid).child("coins")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) { value.set(snapshot.getValue()); }
                    public void onCancelled(DatabaseError error) { }
                });
        shadowOf(Looper.getMainLooper()).idle();
        // A user with no coins node reads as 0. Firebase returns integral numbers as Long, hence
        // the cast.
        return value.get() == null ? 0 : (Long) value.get();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Running the looper before each check lets posted callbacks make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition met on the last pass
            // still succeeds. Polling runs every 20 ms for up to 10 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
