/*
 * Collects an exception plus an optional message, ad unit and URL through chained setters. send
 * then posts them as one JSON object to the server's /errors path on Http's background thread,
 * where a failed post is only logged.
 */
package rm.com.android.sdk.utils.report;

import android.util.Log;

import com.google.gson.JsonObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.internal.net.Http;

/**
 * An error sent to the ad server: message, ad unit, URL and the stack of the exception given.
 */
public class ErrorReport {
    private final Exception exception;
    private String message;
    private Rm.AdUnit adUnit;
    private String url;

    public ErrorReport(Exception exception) {
        this.exception = exception;
    }

    public ErrorReport setMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorReport setAdUnit(Rm.AdUnit adUnit) {
        this.adUnit = adUnit;
        return this;
    }

    public ErrorReport setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Returns the same object. The setters have already changed it, so build() only ends a chain.
     */
    public ErrorReport build() {
        return this;
    }

    public void send() {
        JsonObject body = new JsonObject();
        body.addProperty("app", Rm.getAppId());
        // An unset unit is added as a JSON null rather than left out; a set unit is sent in its
        // camel-case form.
        body.addProperty("unit", adUnit == null ? null : adUnit.toCamelCase());
        body.addProperty("message", message);
        body.addProperty("url", url);
        body.addProperty("stack", Log.getStackTraceString(exception));
        // This is fire-and-forget: send returns before the request is made.
        Http.post(Rm.serverUrl() + "/errors", body.toString());
    }
}
