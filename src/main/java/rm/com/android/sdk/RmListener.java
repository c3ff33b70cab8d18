package rm.com.android.sdk;

/**
 * Callbacks of the SDK's calls. They all run on the main thread.
 */
public interface RmListener {

    /** Result of Rm.cacheInterstitial and Rm.cacheRewardedVideo. */
    interface Cache {
        void onRmAdReceived();

        void onRmAdNotReceived(String message);
    }

    /** Events of a shown interstitial or video. */
    interface Show {
        void onRmAdDisplayed();

        void onRmAdFailed(String message);

        void onRmAdDismissed();

        void onRmAdClicked();
    }

    /** A shown rewarded video; the reward is due on onRmRewardedVideoCompleted. */
    interface ShowRewardedVideo extends Show {
        /**
         * Only rewarded videos get this, besides the events of Show.
         */
        void onRmRewardedVideoCompleted();
    }

    /** Events of a banner (BannerAd). */
    interface Get {
        /**
         * Like Show, but a banner has no dismiss event.
         */
        void onRmAdDisplayed();

        void onRmAdFailed(String message);

        void onRmAdClicked();
    }
}
