/*
 * Wraps HttpURLConnection for the SDK. get fetches an ad body, download stores media through a
 * temporary .part file, resolve follows click redirects on the calling thread, and post and ping
 * queue fire-and-forget requests. EXECUTOR is one shared worker thread, and ModelLoader also runs
 * its loads on it. As a result, loads, posts and pings run one after another in the order they
 * were submitted. get and download disconnect in a finally block once the answer is read.
 */
package rm.com.android.sdk.internal.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.utils.Logger;

/**
 * The SDK's HTTP calls. They run on EXECUTOR, one at a time in the order they were made.
 */
public final class Http {

    /**
     * The thread is a daemon, so a pending request does not keep the JVM from exiting. Because
     * there is a single thread, a slow request delays every request queued after it.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rm-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Http() {
    }

    /** The body of a 200 answer, null for 204 (no ad); throws on any other answer. */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // A 204 is checked first so that "no ad" comes back as a null result, not an error.
            // Callers must handle null; ModelLoader turns it into a "No ... ad available" failure.
            if (code == HttpURLConnection.HTTP_NO_CONTENT) return null;
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " for " + url);
            // read closes the stream. The body is decoded as UTF-8 whatever charset the server
            // declares.
            return new String(read(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            // The body is written to file.part and renamed only once it is fully written. This
            // means the target path exists only for a complete download, and storeMedia and
            // getLocalPath rely on exists() on that path.
            File part = new File(file.getPath() + ".part");
            try (OutputStream out = new FileOutputStream(part)) {
                out.write(read(connection.getInputStream()));
            }
            // A failed rename throws, so the caller never counts the media as stored.
            if (!part.renameTo(file)) throw new IOException("cannot store " + file);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Follows the ad server's redirects of url (it counts the click on the way) and returns where
     * they lead out of it: the advertiser's page.
     */
    public static String resolve(String url) {
        String current = url;
        try {
            // Follows at most 10 hops, and only while the URL still starts with the server URL.
            // The first URL outside the server is returned without being requested.
            for (int i = 0; i < 10 && current != null && current.startsWith(Rm.serverUrl()); i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                // Redirects are followed by hand so that each hop's Location can be checked
                // against the server prefix before it is requested.
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                // Any non-3xx answer, or a 3xx without a Location header, ends the walk at the
                // current URL.
                if (code < 300 || code > 399 || location == null) break;
                // Location may be relative, so it is resolved against the URL that sent it. For
                // example, "/c/2" received from ".../c/1" becomes /c/2 on the same host.
                current = new URL(new URL(current), location).toString();
            }
        } catch (IOException e) {
            // On an IOException, the last URL reached is returned, and it may still be a server
            // URL.
            Logger.log("click redirect failed: " + e);
        }
        return current;
    }

    /** Sends a JSON body in the background; failures are only logged. */
    public static void post(final String url, final String json) {
        // The request is queued behind any loads already on EXECUTOR, and the caller returns at
        // once.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes("UTF-8"));
                    }
                    // Reading the response code makes the request complete; the answer itself is
                    // ignored.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    Logger.log("post to " + url + " failed: " + e);
                }
            }
        });
    }

    /** Requests a tracking URL in the background and ignores the answer. */
    public static void ping(final String url) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    Logger.log("ping " + url + " failed: " + e);
                }
            }
        });
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until end of stream (-1). The whole body, including downloaded
            // media, is held in memory before it is returned.
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
