package rm.com.android.sdk.ads.mraid;

/** Puts the view of an ad expanded to a URL over the activity. */
class LayoutTask implements Runnable {
    final ExpandUrlLoadListener listener;

    LayoutTask(ExpandUrlLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MraidView expanded = listener.mraidView.expandedView;
        // Uses the layout params the expanded view already carries; they must be set before this
        // runs.
        listener.mraidView.activity.addContentView(expanded, expanded.getLayoutParams());
    }
}
