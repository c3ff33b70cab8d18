package rm.com.android.sdk.internal.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Where the SDK keeps an ad's media on disk (ModelLoader downloads them when it caches the ad),
 * and a task that fetches a page for an MRAID expand.
 */
public class VideoUrlResolver {
    private final Context context;

    public VideoUrlResolver(Context context) {
        this.context = context;
    }

    /** The stored file of the video, or the URL itself (streamed) when it is not stored. */
    public String getLocalPath(String videoUrl) {
        File file = getFile(context, videoUrl);
        // Falls back to streaming from the URL until a complete download exists.
        return file.exists() ? file.getPath() : videoUrl;
    }

    public static File getFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "rm-media");
        dir.mkdirs();
        // The name is the URL's hash in hex plus its length. For example, hash 255 and length 20
        // give "ff-20". Two URLs with equal hash and length share one file.
        return new File(dir, Integer.toHexString(url.hashCode()) + "-" + url.length());
    }

    /** Loads a URL's content off the main thread; the callback gets null when it fails. */
    public static class UrlLoadTask extends AsyncTask<Void, Void, String> {

        public interface LoadCallback {
            void onExpandUrlLoaded(String content);
        }

        private final String url;
        private final LoadCallback callback;

        public UrlLoadTask(String url, LoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Gives null for a 204 answer. Any exception, including a non-200 answer, also
                // gives null.
                return Http.get(url);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String content) {
            // Runs on the main thread.
            callback.onExpandUrlLoaded(content);
        }
    }
}
