package rm.com.android.sdk.ads.mraid;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.internal.device.info.DeviceOrientationProvider;
import rm.com.android.sdk.internal.net.VideoUrlResolver;
import rm.com.android.sdk.utils.DisplayUtils;
import rm.com.android.sdk.utils.Logger;

public class MraidView extends WebView {
    Activity activity;
    private String baseUrl;
    /**
     * Orientation requested by the activity at construction, restored whenever a non-NORMAL layout
     * is closed.
     */
    private final int initialOrientation;
    /**
     * Pending fetch for expandToUrl; a new fetch starts only when this is null or finished.
     */
    private VideoUrlResolver.UrlLoadTask loadTask;
    private final ViewGroup parentContainer;
    private final int requestCode;
    /**
     * Configuration orientation recorded by refreshSize; it starts at 0
     * (Configuration.ORIENTATION_UNDEFINED), so the orientation listener's first event normally
     * triggers a refresh.
     */
    int currentOrientation;
    /**
     * Null when the ad unit's name matches no Placement value.
     */
    final Placement placement;
    final ViewListener listener;
    final Rm.AdUnit adUnit;


    private boolean isVisible;
    /**
     * Requested orientation in force before the first requestOrientation call; null means nothing
     * is saved, and setOrientation clears it after restoring.
     */
    private Integer savedOrientation;

    CloseCallback closeCallback;
    ImageView closeButton;
    ViewState state;
    /**
     * Second view created by expandToUrl; once set, closeWebView removes it instead of this view.
     */
    MraidView expandedView;

    String type;
    /**
     * Size of this view before expand, expandToUrl or the first of a run of resizes, reused to put
     * it back on close.
     */
    private ViewGroup.LayoutParams layoutParams;
    private OrientationEventListener orientationListener;
    /**
     * Set by the page through setKeepVisible; while true, expand and URL loads add no close
     * button.
     */
    boolean keepVisible;
    /**
     * Re-entry guard used by MraidWebViewClient.shouldOverrideUrlLoading.
     */
    boolean isLoading;
    /**
     * True until resize captures the pre-resize size; reset by closing and by every failed resize
     * so the next attempt captures it again.
     */
    private boolean firstResize = true;
    /**
     * Display size in pixels from updateScreenSize, converted to dp only when passed to the page.
     */
    float screenWidth;
    float screenHeight;

    public MraidView(Activity activity, ViewGroup parentContainer, Rm.AdUnit adUnit, String baseUrl, boolean userGesture, ViewListener listener) {
        // Inline ad in its normal state with type "default" and no close callback.
        this(activity, parentContainer, adUnit, "default", ViewState.NORMAL, baseUrl, null, userGesture, listener);
    }

    public MraidView(Activity activity, ViewGroup parentContainer, Rm.AdUnit adUnit, String type, ViewState state, String baseUrl, CloseCallback closeCallback, boolean userGesture, ViewListener listener) {
        super(activity);
        this.requestCode = 1234;
        this.listener = listener;
        this.placement = Placement.fromValue(adUnit.toCamelCase());
        this.adUnit = adUnit;
        this.activity = activity;
        this.type = type;
        this.isVisible = getVisibility() == View.VISIBLE;
        this.state = state;
        this.parentContainer = parentContainer;
        this.baseUrl = baseUrl;
        this.closeCallback = closeCallback;
        // Captured before any orientation request so closing can return to it.
        this.initialOrientation = activity.getRequestedOrientation();
        setScrollContainer(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // JavaScript is required for the injected MRAID script; file and content access are turned
        // off below.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
        getSettings().setAllowFileAccess(false);
        // Remote debugging of the page is switched on only for debuggable app builds on API 19 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setAllowContentAccess(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Screen size must be known before the client's onPageFinished reads screenWidth and
        // screenHeight.
        updateScreenSize();
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new MraidWebViewClient(this, userGesture, baseUrl));
    }

    private View createCloseLayout(String position, Rect adRect, Rect closeRect) {
        // Replaces the closeButton field, so later close calls act on this new button, a
        // transparent 50 by 50 pixel target.
        this.closeButton = new ImageView(this.activity);
        this.closeButton.setBackgroundColor(Color.TRANSPARENT);
        this.closeButton.setOnClickListener(new CloseButtonClickListener(this));
        RelativeLayout closeLayout = new RelativeLayout(this.activity);
        closeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(50, 50);
        setCloseButtonRule(closeParams, position);
        closeLayout.addView(this.closeButton, closeParams);
        // Gravity.apply writes the button's bounds inside adRect into closeRect, which resize then
        // checks against the screen and the ad; e.g. "top-right" with adRect (100,200,400,450)
        // gives closeRect (350,200,400,250).
        Gravity.apply(getCloseGravity(position), 50, 50, adRect, closeRect);
        return closeLayout;
    }

    final void updateScreenSize() {
        this.screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    void setSizeAndPosition(int width, int height) {
        int[] location = getScreenLocation(this);
        // All four values go through DisplayUtils.pxToDp and are truncated to int before the page
        // sees them.
        MraidScripts.setCurrentPosition(this, (int) DisplayUtils.pxToDp(width, this.activity), (int) DisplayUtils.pxToDp(height, this.activity), (int) DisplayUtils.pxToDp(location[0], this.activity), (int) DisplayUtils.pxToDp(location[1], this.activity));
        Logger.log("w: " + width + " h: " + height + " x: " + location[0] + " y: " + location[1]);
    }

    private void removeFromParent(View view) {
        // Detached views are left alone, so this can be called on a view in any state.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    void addCloseButton(WebView container) {
        this.closeButton = new ImageView(this.activity);
        // The button image is decoded from an embedded Base64 constant rather than a resource.
        byte[] imageBytes = Base64.decode(DisplayUtils.DEFAULT_CLOSE_IMAGE, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        this.closeButton.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(), bitmap));
        this.closeButton.setOnClickListener(new CloseButtonClickListener(this));
        int closeWidth = DisplayUtils.dpToPx(this.activity, DisplayUtils.CLOSE_BUTTON_SIZE);
        // Width and height are both CLOSE_BUTTON_SIZE dp in pixels; placing the button is posted
        // to the main looper.
        new Handler(Looper.getMainLooper()).post(new PositionCloseTask(this, closeWidth, DisplayUtils.dpToPx(this.activity, DisplayUtils.CLOSE_BUTTON_SIZE)));
    }

    private void setCloseButtonRule(RelativeLayout.LayoutParams closeParams, String position) {
        // Left alignment is added only for the top-left and bottom-left cases, which fall through
        // to the end; the centred cases swap it for CENTER_HORIZONTAL and all others return early.
        int rule = RelativeLayout.ALIGN_PARENT_LEFT;
        // A null or empty position, like any unknown one, puts the button top-right.
        if (TextUtils.isEmpty(position)) {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            return;
        }
        if (position.equals("top-left")) {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (position.equals("top-right")) {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            return;
        } else if (position.equals("center")) {
            closeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            return;
        } else if (position.equals("bottom-left")) {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (position.equals("bottom-right")) {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            return;
        } else if (position.equals("top-center")) {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rule = RelativeLayout.CENTER_HORIZONTAL;
        } else if (position.equals("bottom-center")) {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rule = RelativeLayout.CENTER_HORIZONTAL;
        } else {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            return;
        }
        closeParams.addRule(rule);
    }

    final void refreshSize() {
        setSizeAndPosition(this.activity.getWindowManager().getDefaultDisplay().getWidth(), this.activity.getWindowManager().getDefaultDisplay().getHeight());
        // Recording the orientation here lets MraidOrientationListener ignore sensor events until
        // the configuration changes again.
        this.currentOrientation = getResources().getConfiguration().orientation;
    }

    private void requestOrientation(int orientation) {
        // Only the first request saves the activity's orientation, so a chain of requests can
        // still be undone to the one in force before them.
        if (this.savedOrientation == null) {
            this.savedOrientation = this.activity.getRequestedOrientation();
        }
        new Handler(Looper.getMainLooper()).post(new OrientationTask(this, orientation));
    }

    /**
     * Loads the ad's HTML with mraid.js injected.
     */
    public void loadAd(String html) {
        loadDataWithBaseURL(null, MraidScripts.injectScript(html, MraidScripts.mraidJs()), "text/html", "UTF-8", null);
    }

    void closeView(View closeButton) {
        // Reset so a later resize captures this view's size afresh.
        this.firstResize = true;
        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        removeFromParent(this);
        setLayoutParams(this.layoutParams);
        MraidScripts.resetState(this);
        // Only EXPANDED and RESIZED views are put back into parentContainer; a view in
        // EXPANDED_TO_URL is just detached.
        if (this.state != ViewState.NORMAL) {
            if (this.state == ViewState.EXPANDED || this.state == ViewState.RESIZED) {
                this.parentContainer.addView(this, this.layoutParams);
            }
            this.state = ViewState.NORMAL;
            if (this.orientationListener != null) {
                this.orientationListener.disable();
            }
            // With allowOrientationChange true and an unspecified initial orientation,
            // setOrientation restores savedOrientation instead of locking to the sensor.
            setOrientation(this.initialOrientation, true);
        }
        fireEvent("default");
        // Reads layoutParams, so expand, expandToUrl or resize must have set it first.
        setSizeAndPosition(this.layoutParams.width, this.layoutParams.height);
    }

    void closeWebView(WebView webView) {
        if (this.closeButton != null) {
            this.closeButton.setVisibility(View.INVISIBLE);
            this.closeButton.setImageDrawable(null);
        }
        // When expandToUrl has created a second view, that view is detached and reset and this
        // view stays in place; otherwise the given view, which every shown caller passes as this
        // view, goes back to its saved layout.
        if (this.expandedView != null) {
            removeFromParent(this.expandedView);
            MraidScripts.resetState(this.expandedView);
        } else {
            removeFromParent(webView);
            webView.setLayoutParams(this.layoutParams);
            MraidScripts.resetState(this);
        }
        if (this.state != ViewState.NORMAL) {
            if (this.state == ViewState.EXPANDED || this.state == ViewState.RESIZED) {
                // In EXPANDED_TO_URL only the second view was detached above, so this view is not
                // re-added.
                this.parentContainer.addView(webView, this.layoutParams);
            }
            this.state = ViewState.NORMAL;
            if (this.orientationListener != null) {
                this.orientationListener.disable();
            }
            setOrientation(this.initialOrientation, true);
        }
        // The page always gets "default" at the end, even when the view was already NORMAL.
        fireEvent("default");
        setSizeAndPosition(this.layoutParams.width, this.layoutParams.height);
    }

    boolean isClickUrl(String url) {
        // Exact suffix match: a URL ending in "#click" counts, while one with anything after it,
        // such as "#click?a=1", does not.
        return url.endsWith("#click");
    }

    int[] getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    private int getCloseGravity(String position) {
        // Must agree with setCloseButtonRule: empty and unknown positions fall back to top-right
        // in both.
        int gravity = Gravity.TOP | Gravity.RIGHT;
        if (TextUtils.isEmpty(position)) {
            return Gravity.TOP | Gravity.RIGHT;
        }
        if (position.equals("top-left")) {
            return Gravity.TOP | Gravity.LEFT;
        }
        if (position.equals("top-right")) {
            return Gravity.TOP | Gravity.RIGHT;
        }
        if (position.equals("center")) {
            return Gravity.CENTER;
        }
        if (position.equals("bottom-left")) {
            return Gravity.BOTTOM | Gravity.LEFT;
        }
        if (position.equals("bottom-right")) {
            return Gravity.BOTTOM | Gravity.RIGHT;
        }
        if (position.equals("top-center")) {
            return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        if (position.equals("bottom-center")) {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        return gravity;
    }

    private int getDeviceOrientation() {
        int callerOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        try {
            String orientation = DeviceOrientationProvider.getInstance(this.activity.getApplicationContext()).getOrientation();
            // The provider reports rotation as degree text; "0" or "180" give portrait, "90" or
            // "270" landscape, and anything else, or a thrown exception, leaves UNSPECIFIED.
            if ("0".equals(orientation) || "180".equals(orientation)) {
                callerOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if ("90".equals(orientation) || "270".equals(orientation)) {
                callerOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } catch (Exception e) {
        }
        return callerOrientation;
    }

    void resize(int width, int height, int offsetX, int offsetY, String position, boolean allowOffScreen) {
        Logger.log("resizing to : " + width + " x " + height);
        // Only the first resize of a run records the original size, so close restores the
        // pre-resize layout rather than an earlier resized one.
        if (this.firstResize) {
            this.layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
            this.firstResize = false;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        int adY = location[1] + DisplayUtils.dpToPx(this.activity, offsetY);
        // Offsets and size arrive in dp and are converted to pixels from the view's current screen
        // position; e.g. if dpToPx doubles each value, location (0,300), offset (10,20) and size
        // 320x50 give adRect (20,340,660,440).
        Rect adRect = new Rect(location[0] + DisplayUtils.dpToPx(this.activity, offsetX), adY, location[0] + DisplayUtils.dpToPx(this.activity, offsetX) + DisplayUtils.dpToPx(this.activity, width), adY + DisplayUtils.dpToPx(this.activity, height));
        if (!allowOffScreen) {
            // keep the resized ad inside the screen
            Rect screen = new Rect(0, 0, this.activity.getWindowManager().getDefaultDisplay().getWidth(), this.activity.getWindowManager().getDefaultDisplay().getHeight());
            // An ad larger than the screen in either dimension cannot be moved inside it, so the
            // resize is dropped.
            if (adRect.width() > screen.width() || adRect.height() > screen.height()) {
                Logger.log("ad cant appear inside screen");
                this.firstResize = true;
                return;
            }
            // Slides the rect back on screen without changing its size; e.g. on a 1080 px wide
            // screen a 320 px wide rect at left 900 moves to left 760.
            adRect.offsetTo(Math.max(screen.left, Math.min(adRect.left, screen.right - adRect.width())), Math.max(screen.top, Math.min(adRect.top, screen.bottom - adRect.height())));
        }
        Rect closeRect = new Rect();
        View closeLayout = createCloseLayout(position, adRect, closeRect);
        // The content root's screen rectangle, not the whole display, is the bound the close area
        // must fit in.
        ViewGroup root = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        Rect screenRect = new Rect();
        screenRect.set(rootLocation[0], rootLocation[1], rootLocation[0] + root.getWidth(), rootLocation[1] + root.getHeight());
        if (screenRect.contains(closeRect)) {
            // The close area must also lie inside the resized ad; otherwise, as with an off-screen
            // close area, nothing changes and firstResize is reset.
            if (adRect.contains(closeRect)) {
                // The close layout becomes a full-size child of this WebView, then the view is
                // moved into the activity's content root with margins relative to it.
                addView(closeLayout, new RelativeLayout.LayoutParams(-1, -1));
                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(adRect.width(), adRect.height());
                adParams.leftMargin = adRect.left - screenRect.left;
                adParams.topMargin = adRect.top - screenRect.top;
                this.state = ViewState.RESIZED;
                removeFromParent(this);
                this.activity.addContentView(this, adParams);
                return;
            }
            Logger.log("close cant appear within the resized ad");
            this.firstResize = true;
            return;
        }
        Logger.log("close cant appear within screen");
        this.firstResize = true;
    }

    public void setOrientation(int orientation, boolean allowOrientationChange) {
        // Orientation is changed only in EXPANDED or NORMAL state and only when the activity's
        // manifest settings permit it.
        if (isOrientationAllowed(orientation) && (this.state == ViewState.EXPANDED || this.state == ViewState.NORMAL)) {
            // A concrete orientation is requested directly; UNSPECIFIED either restores the saved
            // orientation when changes are allowed, or locks to the device's current rotation when
            // they are not.
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                requestOrientation(orientation);
            } else if (allowOrientationChange) {
                if (this.savedOrientation != null) {
                    requestOrientation(this.savedOrientation);
                    // Cleared so the next request saves the orientation afresh.
                    this.savedOrientation = null;
                }
            } else {
                try {
                    requestOrientation(getDeviceOrientation());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleMraidCommand(String url) {
        MraidScripts.processCommand(this, url, new MraidCallbackHandler(this));
    }

    void setDefaultPosition(String type, String placement, int screenWidth, int screenHeight, int adWidth, int adHeight, int adX, int adY) {
        // Every pixel value is converted to dp before the page sees it, as in setSizeAndPosition.
        MraidScripts.setDefaultPosition(this, type, placement, (int) DisplayUtils.pxToDp(screenWidth, this.activity), (int) DisplayUtils.pxToDp(screenHeight, this.activity), (int) DisplayUtils.pxToDp(adWidth, this.activity), (int) DisplayUtils.pxToDp(adHeight, this.activity), (int) DisplayUtils.pxToDp(adX, this.activity), (int) DisplayUtils.pxToDp(adY, this.activity));
    }

    void expandToUrl(String url, boolean keepVisible) {
        // The second view opens in EXPANDED_TO_URL state with a user gesture, and its close
        // callback closes through this view.
        this.expandedView = new MraidView(this.activity, this.parentContainer, this.adUnit, "expanded", ViewState.EXPANDED_TO_URL, this.baseUrl, new ExpandedCloseListener(this), true, this.listener);
        // This view stays in place, but its size is saved so closeWebView can use it.
        this.layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
        // While a fetch is running no new one starts; the running task's listener reads
        // expandedView when it finishes, so it fills the newest second view.
        if (this.loadTask == null || this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.loadTask = (VideoUrlResolver.UrlLoadTask) new VideoUrlResolver.UrlLoadTask(url, new ExpandUrlLoadListener(this, keepVisible)).execute();
        }
    }

    void expand(boolean keepVisible) {
        Logger.log("expanding to : " + (int) this.screenWidth + " x " + (int) this.screenHeight);
        this.state = ViewState.EXPANDED;
        removeFromParent(this);
        setBackgroundColor(Color.TRANSPARENT);
        // Saved so closeWebView can put the view back in parentContainer at this size.
        this.layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
        new Handler(Looper.getMainLooper()).post(new ExpandTask(this, this));
        // Screen size is re-read so a rotation since construction is reflected in the expanded
        // size.
        updateScreenSize();
        if (!(keepVisible || this.keepVisible)) {
            addCloseButton(this);
        }
        setSizeAndPosition((int) this.screenWidth, (int) this.screenHeight);
        // A new sensor listener is enabled for each expand; closing disables it.
        this.orientationListener = new MraidOrientationListener(this, this.activity, SensorManager.SENSOR_DELAY_UI);
        this.orientationListener.enable();
    }

    boolean isOrientationAllowed(int requestedOrientation) {
        // UNSPECIFIED always passes, even without an activity.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return true;
        }
        if (this.activity == null) {
            return false;
        }
        try {
            ActivityInfo activityInfo = this.activity.getPackageManager().getActivityInfo(new ComponentName(this.activity, this.activity.getClass()), 0);
            int activityOrientation = activityInfo.screenOrientation;
            // A manifest-locked activity allows only its own orientation; e.g. locked portrait
            // rejects a landscape request.
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                if (activityOrientation != requestedOrientation) {
                    return false;
                }
                return true;
            } else if (!DisplayUtils.hasFlag(activityInfo.configChanges, ActivityInfo.CONFIG_ORIENTATION)) {
                // the activity must handle orientation changes itself
                return false;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    // and screen size changes as well on newer versions
                    if (DisplayUtils.hasFlag(activityInfo.configChanges, ActivityInfo.CONFIG_SCREEN_SIZE)) {
                        return true;
                    }
                    return false;
                } else {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An activity the package manager cannot find allows no change.
            return false;
        }
    }

    void fireEvent(String eventName) {
        // eventName is the state sent to the page: "default", "expanded" or "resized" in the shown
        // callers.
        MraidScripts.fireStateChange(this, eventName);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Logger.log("rm WebView dispatchKeyEventPreIme(" + event + ")");
        // Only a back-key press on a BANNER ad in a non-NORMAL state is consumed; every other key
        // event takes the normal path.
        if (this.state == ViewState.NORMAL || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_BACK || this.adUnit != Rm.AdUnit.BANNER) {
            return super.dispatchKeyEventPreIme(event);
        }
        closeWebView(this);
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean isViewable = visibility == View.VISIBLE;
        // The page is told only when viewability actually flips, tracked through isVisible.
        if (isViewable != this.isVisible) {
            this.isVisible = isViewable;
            MraidScripts.fireViewableChange(this, this.isVisible);
        }
    }

    /**
     * Called by MraidCallbackHandler.onBackPressed when the page reports a back press.
     */
    interface CloseCallback {
        void onClose();
    }

    /**
     * Host callbacks for close, page errors and opened URLs; clickThrough is true for URLs ending
     * in "#click".
     */
    public interface ViewListener {
        void onAdClosed();

        void onError(Integer code, String message, String url);

        void onUrlOpened(String url, boolean clickThrough, boolean userGesture);
    }

    enum Placement {
        INLINE("banner"),
        INTERSTITIAL("fullscreen");
        
        private final String value;

        Placement(String value) {
            this.value = value;
        }

        /**
         * Returns null when no value matches; matching is exact and case-sensitive.
         */
        static Placement fromValue(String value) {
            for (Placement placement : values()) {
                if (placement.value.equals(value)) {
                    return placement;
                }
            }
            return null;
        }
    }

    /**
     * NORMAL is the default inline layout, EXPANDED this view expanded in place, EXPANDED_TO_URL
     * the state while a second view shows fetched content, and RESIZED the state after a
     * successful resize.
     */
    enum ViewState {
        NORMAL,
        EXPANDED,
        EXPANDED_TO_URL,
        RESIZED
    }
}
