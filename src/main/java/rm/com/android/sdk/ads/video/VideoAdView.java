/*
 * Builds a full-screen video ad layout in code and forwards user taps to a controller that drives
 * playback. The constructor fixes the order: it creates the controller, loads bitmaps through it,
 * builds the child views (video player, cover image, progress bar, three icons and a download
 * button), then attaches click listeners. Colors and images come from an AdModel when one has been
 * set, otherwise from built-in hex colors and Base64 data in DisplayUtils. The controller then
 * calls the public methods here (setState, showControls, hideControls, the progress setters,
 * play/pause icons) to switch what is visible.
 */
package rm.com.android.sdk.ads.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.core.model.AdModel;
import rm.com.android.sdk.utils.DisplayUtils;

public class VideoAdView extends RelativeLayout {

    //COLORS
    private final String primaryColor = "#53A232";
    /**
     * Fallback hex colors, parsed with Color.parseColor when the model gives none: secondaryColor
     * fills the progress track, darkColor the pressed download button.
     */
    private final String secondaryColor = "#C2E1BA";
    private final String darkColor = "#44812A";

    //MODELS
    private AdModel model;

    //CONTROLLERS
    private VideoAdController presenter;

    //VIEWS
    private ImageView coverImage;
    private ImageView rightIcon;
    private ImageView leftIcon;
    /**
     * cornerIcon is placed at the same top-left spot as leftIcon, so which one the user sees
     * depends on the visibility calls below.
     */
    private ImageView cornerIcon;
    private LinearLayout downloadButton;
    private VideoView videoView;
    protected Activity activity;
    private ProgressBar progressBar;

    //Sizes
    private int iconSize = 40;
    /**
     * Sizes are in dp and pass through DisplayUtils.dpToPx when layout params are built: 40 for
     * the square icons, 4 for the progress bar height, 15 for icon and button margins.
     */
    private int progressHeight = 4;
    private int iconMargin = 15;

    //Image Bitmaps
    private Bitmap introBitmap;
    /**
     * Filled by loadImages before any view exists; intro, replay, right and left stay null when
     * the model had no such image, while default and alternate get embedded fallbacks.
     */
    private Bitmap replayBitmap;
    private Bitmap rightIconBitmap;
    private Bitmap leftIconBitmap;
    private Bitmap defaultBitmap;
    private Bitmap alternateBitmap;

    /**
     * The order matters: loadImages needs the presenter, the create methods read the bitmaps, and
     * setClickListeners null-checks the views, so it attaches nothing if run before initViews.
     */
    public VideoAdView(Activity activity, String adId, RmListener.Show listener, boolean rewarded) {
        super(activity);

        this.activity = activity;

        this.initPresenter(adId,listener,rewarded);
        this.loadImages(this.presenter);
        this.initViews();
        this.setClickListeners();
    }

    private VideoView createVideoView(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);


        VideoView videoView = new VideoView(getContext());
        videoView.setLayoutParams(params);

        return videoView;
    }

    private ProgressBar createProgressBar(){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(activity,progressHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The horizontal style is what makes getProgressDrawable a LayerDrawable with background,
        // secondaryProgress and progress layers, which the cast relies on.
        ProgressBar progressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleHorizontal);
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();

        ShapeDrawable progressShape = new ShapeDrawable();
        // A model color is applied as a SRC_OVER color filter; without one the paint color is set
        // to the built-in primary. Color.parseColor throws on a string it cannot parse.
        if(this.model != null && !this.model.getPrimaryColor().isEmpty()) {
            progressShape.setColorFilter( Color.parseColor(this.model.getPrimaryColor()), PorterDuff.Mode.SRC_OVER);
        }else{
            progressShape.getPaint().setColor(Color.parseColor(this.primaryColor));
        }
        // Anchored left and clipped horizontally, so the bar's level reveals the fill from the
        // left edge as progress grows.
        ClipDrawable progressDrawable = new ClipDrawable(progressShape, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        ShapeDrawable secondaryShape = new ShapeDrawable();
        if(this.model != null && !this.model.getSecondaryColor().isEmpty()) {
            secondaryShape.setColorFilter( Color.parseColor(this.model.getSecondaryColor()), PorterDuff.Mode.SRC_OVER);
        }else{
            secondaryShape.setColorFilter( Color.parseColor(this.secondaryColor), PorterDuff.Mode.SRC_OVER);
        }

        // One shape serves as both the secondary progress and the background layer, so the track
        // and the secondary part look the same.
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress,secondaryShape);
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.background, secondaryShape);
        progressBar.setProgressDrawable(layerDrawable);
        progressBar.setLayoutParams(params);

        return progressBar;
    }

    private ImageView createCoverImage(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView coverImage = new ImageView(getContext());
        coverImage.setLayoutParams(params);

        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);


        // The cover starts from embedded image data stretched to fill (FIT_XY); setState later
        // puts the intro or replay bitmap on top as its image.
        byte[] imageAsBytes = Base64.decode(DisplayUtils.COVER_IMAGE, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes,0,imageAsBytes.length);

        coverImage.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(),bitmap));
        // Hidden until setState shows it.
        coverImage.setVisibility(INVISIBLE);

        return coverImage;
    }

    private ImageView createRightIcon(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(activity,iconSize), DisplayUtils.dpToPx(activity,iconSize));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DisplayUtils.dpToPx(activity,iconMargin);
        params.topMargin = DisplayUtils.dpToPx(activity,iconMargin);

        ImageView rightIcon = new ImageView(getContext());
        rightIcon.setLayoutParams(params);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Null means loadImages found no right icon in the model, so the embedded icon is used
        // instead.
        if(this.rightIconBitmap == null) {

            byte[] imageAsBytes = Base64.decode(DisplayUtils.RIGHT_ICON, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes,0,imageAsBytes.length);

            rightIcon.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(),bitmap));
        }else{
            rightIcon.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(),rightIconBitmap));
        }

        // Starts hidden; setState, showControls, showRightIcon or setControlsVisible make it
        // visible.
        rightIcon.setVisibility(INVISIBLE);

        return rightIcon;
    }

    private ImageView createLeftIcon(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(activity,iconSize), DisplayUtils.dpToPx(activity,iconSize));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DisplayUtils.dpToPx(activity,iconMargin);
        params.topMargin = DisplayUtils.dpToPx(activity,iconMargin);

        ImageView leftIcon = new ImageView(getContext());
        leftIcon.setLayoutParams(params);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Same fallback rule as the right icon, with the embedded left icon.
        if(this.leftIconBitmap == null) {

            byte[] imageAsBytes = Base64.decode(DisplayUtils.LEFT_ICON, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes,0,imageAsBytes.length);

            leftIcon.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(),bitmap));
        }else{
            leftIcon.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(),leftIconBitmap));
        }
        leftIcon.setVisibility(INVISIBLE);

        return  leftIcon;
    }

    private ImageView createCornerIcon(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(activity,iconSize), DisplayUtils.dpToPx(activity,iconSize));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DisplayUtils.dpToPx(activity,iconMargin);
        params.topMargin = DisplayUtils.dpToPx(activity,iconMargin);

        ImageView cornerIcon = new ImageView(getContext());
        cornerIcon.setLayoutParams(params);
        cornerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Unlike the other overlays it starts visible, showing defaultBitmap; setPlayIcon and
        // setPauseIcon swap it later.
        cornerIcon.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(),this.defaultBitmap));

        return cornerIcon;
    }

    private LinearLayout createDownloadButton(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.bottomMargin = DisplayUtils.dpToPx(activity,iconMargin);
        params.rightMargin = DisplayUtils.dpToPx(activity,iconMargin);

        LinearLayout downloadContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;

        TextView button = new TextView(getContext());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins on the text sit inside the container, so they act as padding around the label
        // within the rounded background.
        buttonParams.bottomMargin = DisplayUtils.dpToPx(activity,iconMargin);
        buttonParams.topMargin = DisplayUtils.dpToPx(activity,iconMargin);
        buttonParams.leftMargin = DisplayUtils.dpToPx(activity,iconMargin);
        buttonParams.rightMargin = DisplayUtils.dpToPx(activity,iconMargin);

        button.setLayoutParams(buttonParams);

        downloadContainer.setLayoutParams(params);

        float r = 8;
        // Eight values give x and y radii for the four corners; they are raw pixels, not passed
        // through dpToPx.
        float[] radii = {r, r, r, r, r, r, r, r};
        ShapeDrawable normalDrawable = new ShapeDrawable(new RoundRectShape(radii,null,null));
        ShapeDrawable pressedDrawable = new ShapeDrawable(new RoundRectShape(radii,null,null));
        if(this.model != null && !this.model.getPrimaryColor().isEmpty()) {
            int primaryColor = Color.parseColor(this.model.getPrimaryColor());
            normalDrawable.getPaint().setColor(primaryColor);

            // pressed state uses the primary color darkened to 40%
            int red = Color.red(primaryColor);
            int green = Color.green(primaryColor);
            int blue = Color.blue(primaryColor);
            // Example: primary #53A232 is (83,162,50), which gives rgb(33,64,20) once each channel
            // is multiplied by 0.4 and truncated.
            int darkColor = Color.rgb((int)(0.4*red),(int)(0.4*green),(int)(0.4*blue));
            pressedDrawable.getPaint().setColor(darkColor);

        }else{
            normalDrawable.getPaint().setColor(Color.parseColor(this.primaryColor));
            pressedDrawable.getPaint().setColor(Color.parseColor(this.darkColor));
        }

        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable picks the first entry that matches, so the normal shape is used only
        // when the button is neither focused, pressed nor selected; any of those three shows the
        // darker shape.
        drawable.addState(new int [] {-android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected }, normalDrawable);
        drawable.addState(new int [] {android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int [] {android.R.attr.state_focused}, pressedDrawable);
        drawable.addState(new int [] {android.R.attr.state_selected}, pressedDrawable);

        downloadContainer.setBackgroundDrawable(drawable);


        downloadContainer.addView(button);
        button.setText("DOWNLOAD");
        button.setTextColor(Color.WHITE);

        return downloadContainer;
    }

    //SETUP PRESENTER
    protected void initPresenter(String adId,RmListener.Show listener,boolean rewarded){
        // The rewarded flag picks RewardedVideoAd, which must be a VideoAdController since it is
        // stored in that field; both get this view so they can call back into it.
        this.presenter = rewarded ? new RewardedVideoAd(activity,this,adId,listener) : new VideoAdController(activity,this,adId,listener);
    }

    protected void loadImages(VideoAdController presenter){
        boolean displayIntro = false;
        boolean displayReplay = false;
        boolean displayRightIcon = false;
        boolean displayLeftIcon = false;
        boolean displayDefaultIcon = false;
        boolean displayAlternateIcon = false;
        // The model is read only if setVideoModel has already stored one; otherwise every flag
        // stays false and only the embedded fallbacks load.
        if(this.model != null){
            displayIntro = !this.model.getIntroImage().isEmpty();
            displayReplay = !this.model.getReplayImage().isEmpty();
            displayRightIcon = !this.model.getRightIconImage().isEmpty();
            displayLeftIcon = !this.model.getLeftIconImage().isEmpty();
            displayDefaultIcon = !this.model.getDefaultIconImage().isEmpty();
            displayAlternateIcon = !this.model.getAlternateIconImage().isEmpty();
        }

        // An empty image string means the ad has no such image, so the bitmap field stays null.
        if(displayIntro){
            this.introBitmap = presenter.loadBitmap(this.activity,this.model.getIntroImage());
        }

        if(displayReplay) {
            this.replayBitmap = presenter.loadBitmap(this.activity,this.model.getReplayImage());
        }

        if(displayRightIcon) {
            this.rightIconBitmap = presenter.loadBitmap(this.activity,this.model.getRightIconImage());
        }

        if(displayLeftIcon) {
            this.leftIconBitmap = presenter.loadBitmap(this.activity,this.model.getLeftIconImage());
        }

        if(displayDefaultIcon) {
            this.defaultBitmap = presenter.loadBitmap(this.activity,this.model.getDefaultIconImage());
        }else{
            // With no default icon in the model, the embedded one is decoded so cornerIcon always
            // has a bitmap to start with.
            byte[] imageAsBytes = Base64.decode(DisplayUtils.DEFAULT_ICON, Base64.DEFAULT);
            this.defaultBitmap = BitmapFactory.decodeByteArray(imageAsBytes,0,imageAsBytes.length);
        }

        if(displayAlternateIcon) {
            this.alternateBitmap = presenter.loadBitmap(this.activity,this.model.getAlternateIconImage());
        }else{
            byte[] imageAsBytes = Base64.decode(DisplayUtils.ALTERNATE_ICON, Base64.DEFAULT);
            this.alternateBitmap = BitmapFactory.decodeByteArray(imageAsBytes,0,imageAsBytes.length);
        }

    }
    
    //SETUP VIEWS
    protected void initViews(){

        // The ad fills its parent; the children below also size to match it.
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //Add the player
        this.videoView = this.createVideoView();
        // Children added later draw above earlier ones, so the video is the bottom layer and the
        // cover image sits directly over it.
        addView(this.videoView);

        //Cover Image
        coverImage = this.createCoverImage();
        addView(this.coverImage);

        progressBar = createProgressBar();
        addView(this.progressBar);
        // bringToFront moves each overlay to the top of the child order, keeping the controls
        // above the video and cover.
        progressBar.bringToFront();

        rightIcon = createRightIcon();
        addView(this.rightIcon);
        rightIcon.bringToFront();

        leftIcon = createLeftIcon();
        addView(leftIcon);
        leftIcon.bringToFront();

        cornerIcon = createCornerIcon();
        addView(cornerIcon);
        cornerIcon.bringToFront();

        downloadButton = createDownloadButton();
        addView(downloadButton);
        downloadButton.bringToFront();

        this.setBackgroundColor(Color.BLACK);
    }

    /**
     * The left icon is hidden here while the corner icon is shown, since both share the top-left
     * position.
     */
    public void showControls() {
        progressBar.setVisibility(VISIBLE);
        rightIcon.setVisibility(VISIBLE);
        leftIcon.setVisibility(INVISIBLE);
        cornerIcon.setVisibility(VISIBLE);
        coverImage.setVisibility(INVISIBLE);
        downloadButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the cover screen: the progress bar is hidden, both top icons are shown, and the cover
     * image becomes visible over the video.
     */
    public void setState(int state){
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
        if (this.rightIcon != null) {
            this.rightIcon.setVisibility(View.VISIBLE);
        }
        if (this.leftIcon != null) {
            this.leftIcon.setVisibility(View.VISIBLE);
        }
        //coverImage
        if (this.coverImage != null) {
            // 1 shows the intro bitmap and 2 the replay bitmap; any other value keeps whatever
            // image the cover already had. A null bitmap clears the image, leaving only the
            // embedded background.
            switch (state) {
                case 1:
                    coverImage.setImageBitmap(introBitmap);
                    break;
                case 2:
                    coverImage.setImageBitmap(replayBitmap);
                    break;
            }
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    //LISTENERS
    protected void setClickListeners(){
        if(this.rightIcon != null) {
            this.rightIcon.setOnClickListener(new CloseClickListener(this));
        }

        if(this.downloadButton != null) {
            this.downloadButton.setOnClickListener(new DownloadClickListener(this));
        }

        if(this.cornerIcon != null) {
            this.cornerIcon.setOnClickListener(new SoundClickListener(this));
        }

        if(this.videoView != null) {
            // The tap listener goes on this container, not on the VideoView, which is set
            // non-clickable.
            this.videoView.setClickable(false);
            this.setOnClickListener(new VideoClickListener(this));
        }

        if(this.leftIcon != null){
            this.leftIcon.setOnClickListener(new LeftIconClickListener(this));
        }

        // The cover covers the whole view when visible, so its own listener answers taps on it.
        if(this.coverImage != null){
            this.coverImage.setOnClickListener(new CoverClickListener(this));
        }
    }

    //ACTIONS
    public void showRightIcon(){
        if(this.rightIcon != null) {
            this.rightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setPlayIcon(){
        if(this.cornerIcon != null) {
            // A new drawable is built on each call from the bitmap kept by loadImages.
            this.cornerIcon.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(), this.defaultBitmap));
        }
    }

    public void setPauseIcon(){
        if(this.cornerIcon != null) {
            this.cornerIcon.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(), this.alternateBitmap));
        }
    }

    /**
     * Each flag only shows its control; false leaves it as it was. The corner icon is shown on
     * every call regardless of the flags.
     */
    public void setControlsVisible(boolean right, boolean download){
        if(this.rightIcon != null && right) {
            this.rightIcon.setVisibility(View.VISIBLE);
            this.rightIcon.bringToFront();
        }

        if(this.downloadButton != null && download) {
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadButton.bringToFront();
        }


        if(this.cornerIcon != null) {
            this.cornerIcon.setVisibility(View.VISIBLE);
            this.cornerIcon.bringToFront();
        }
    }

    /**
     * ProgressBar clamps progress to its max, which is 100 by default; call setProgressMaxDuration
     * first, or a value like 5000 shows as a full bar.
     */
    public void setProgressDuration(int duration){
        if(this.progressBar == null){
            return;
        }
        this.progressBar.setProgress(duration);
    }

    public void setProgressMaxDuration(int duration){
        if(this.progressBar == null){
            return;
        }
        this.progressBar.setMax(duration);
    }

    public void hideControls() {
        if(this.rightIcon != null) {
            this.rightIcon.setVisibility(View.INVISIBLE);
        }

        if(this.downloadButton != null) {
            this.downloadButton.setVisibility(View.INVISIBLE);
        }


        if(this.cornerIcon != null) {
            this.cornerIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * No null check: this relies on initViews having created rightIcon, which the constructor
     * guarantees.
     */
    public boolean isRightIconShown() {
        return  this.rightIcon.getVisibility() == View.VISIBLE;
    }

    public void setVideoModel(AdModel model) {
        // Only stores the model. Views and bitmaps already built keep their colors and images,
        // because the create methods and loadImages read the model only when they run.
        this.model = model;
    }

    protected void onCloseClick(){
        // Each of these handlers only forwards to the presenter, which owns playback and ad logic;
        // the click listener classes call them with this view.
        this.presenter.onCloseClick();
    }

    protected void onVideoClick(){
        this.presenter.onVideoClick();
    }

    protected void onSoundClick(){
        this.presenter.onSoundClick();
    }

    protected void toggleControls(){
        this.presenter.toggleControls();
    }

    protected void onReplayClick(){
        this.presenter.onReplayClick();
    }

    protected void onCompanionClick(){
        this.presenter.onCompanionClick();
    }

    /**
     * Lets the listeners and controller reach the presenter and player created in the constructor.
     */
    public VideoAdController getPresenter(){
        return this.presenter;
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
