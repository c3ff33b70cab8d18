/*
 * Builds and holds the Retrofit service for the REST API, and adds device, app, session and
 * tracking data to URLs under the base url. getService lazily creates an OkHttp client with two
 * interceptors. The first rewrites each request under baseUrl through addCommonParams and sets a
 * User-Agent header; the second passes requests to an optional custom interceptor. addCommonParams
 * reads the parameters stored by setExtraParams on every call, so they reach both API requests and
 * the wall URL from getWallUrl. postEvent uses the service field directly, so getService has to
 * have run first.
 */
package com.seldara.android.internal.network;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.seldara.android.internal.AppDetails;
import com.seldara.android.internal.DeviceInfo;
import com.seldara.android.internal.LazyValue;
import com.seldara.android.internal.Session;
import com.seldara.android.internal.data.Data;
import com.seldara.android.internal.identity.AdvertisingIdProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Responsible for creating and maintaining instance of the REST api service
 */
public final class SeldaRaApiClient {
    private final Context context;
    private final Session session;
    private final String baseUrl;
    /**
     * Replaced as a whole by setExtraParams and read once per call into a local, so one URL sees
     * either the old map or the new one, never a mix.
     */
    private volatile Map<String, String> extraParams;
    private final AdvertisingIdProvider adIdProvider;
    /**
     * Read by interceptCustom on every request; while it is null, the chain proceeds unchanged.
     */
    private Interceptor customInterceptor;

    private volatile SeldaRaService service;

    public SeldaRaApiClient(Context context, Session session, String baseUrl) {
        // Only the application context is kept, so the client holds no reference to an Activity.
        this.context = context.getApplicationContext();
        this.session = session;
        this.baseUrl = baseUrl;
        adIdProvider = new AdvertisingIdProvider(this.context);
    }

    private HttpUrl.Builder addCommonParams(HttpUrl.Builder builder) {
        AppDetails details = AppDetails.get(context);
        DeviceInfo deviceInfo = DeviceInfo.get(context);
        boolean trackingEnabled = adIdProvider.isTrackingEnabled();
        if (trackingEnabled) {  // omit if ad tracking is disabled
            builder.setQueryParameter("gaid", adIdProvider.getAdvertisingId());
        }
        // This flag is always sent, true or false, even when gaid is left out.
        builder.setQueryParameter("ad_tracking_enabled", Boolean.toString(trackingEnabled));
        builder.setQueryParameter("seldara_uid", adIdProvider.getSeldaRaUserId());

        // setQueryParameter replaces any value already on the URL under the same name, so these
        // common values override matching parameters on the request.
        builder.setQueryParameter("appid", Integer.toString(details.appId))
            .setQueryParameter("platform", "Android")
            .setQueryParameter("sdk_type", "Android")
            .setQueryParameter("osversion", Build.VERSION.RELEASE)
            .setQueryParameter("device", Build.MODEL)
            .setQueryParameter("devicename", deviceInfo.getDeviceName())
            .setQueryParameter("sdk_version", "2.4.0")
            .setQueryParameter("pkg_id", deviceInfo.packageName)
            .setQueryParameter("pkg_rev", deviceInfo.packageRevision)
            .setQueryParameter("app_version", deviceInfo.appVersion)
            .setQueryParameter("display_w", Integer.toString(deviceInfo.displayWidth))
            .setQueryParameter("display_h", Integer.toString(deviceInfo.displayHeight))
            .setQueryParameter("display_d", Float.toString(deviceInfo.displayDensity))
            .setQueryParameter("language_code", Locale.getDefault().getISO3Language())
            .setQueryParameter("timezone", deviceInfo.getTimezone())
            .setQueryParameter("carrier_name", deviceInfo.getCarrierName())
            .setQueryParameter("app_session_id", session.getId());


        // Extras are applied last, so an extra named like a common parameter, such as "platform",
        // overrides it.
        final Map<String, String> extras = this.extraParams;
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                builder.setQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder;
    }

    private Response interceptCustom(Interceptor.Chain chain) throws IOException {
        // The field is read once into a local, so the null check and the call see the same
        // interceptor.
        Interceptor customInterceptor = this.customInterceptor;
        if (customInterceptor != null) {
            return customInterceptor.intercept(chain);
        } else {
            return chain.proceed(chain.request());
        }
    }

    public SeldaRaService getService() {
        // Double-checked locking: the volatile field lets callers skip the lock once the service
        // exists, and the second check inside the lock stops two threads from building it twice.
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                        .readTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(new Interceptor() {
                            // The User-Agent is computed on first use and then reused for every
                            // request that passes through this interceptor.
                            final LazyValue<String, Context> userAgentProvider
                                = new LazyValue<>(new LazyValue.CreateCallback<String, Context>() {
                                @Override
                                public String create(Context input) {
                                    return defaultUserAgent(input);
                                }
                            });

                            private String defaultUserAgent(Context context) {
                                // WebSettings.getDefaultUserAgent exists from API 17. Below that
                                // level, or if the call throws, the JVM's http.agent property is
                                // used instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    try {
                                        return WebSettings.getDefaultUserAgent(context);
                                    } catch (Exception e) {
                                    }
                                }
                                return System.getProperty("http.agent");
                            }

                            public Response intercept(Chain chain) throws IOException {
                                final Request request = chain.request();
                                HttpUrl url = request.url();
                                // Add parameters to any request going to the base url
                                if (url.toString().startsWith(baseUrl)) {
                                    // The prefix test runs on the full URL string; requests to
                                    // other addresses take the else branch unchanged.
                                    HttpUrl newUrl = addCommonParams(url.newBuilder()).build();
                                    return chain.proceed(
                                        request.newBuilder()
                                            .url(newUrl)
                                            .header("User-Agent", userAgentProvider.get(context))
                                            .build()
                                    );
                                } else {
                                    return chain.proceed(request);
                                }
                            }
                        })
                        .addInterceptor(new Interceptor() {
                            // Added after the parameter interceptor, so a custom interceptor sees
                            // the request with the common parameters and header already applied.
                            public Response intercept(Chain chain) throws IOException {
                                // Run through custom interceptor
                                return interceptCustom(chain);
                            }
                        });

                    // Responses are parsed with the shared Moshi instance from Data, and requests
                    // go through the client built above.
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(MoshiConverterFactory.create(Data.getMoshi()))
                        .client(okHttpClientBuilder.build());

                    service = retrofitBuilder.build().create(SeldaRaService.class);
                }
            }
        }
        return service;
    }

    public void postEvent(String url) {
        // Both callbacks are empty, so the response body and any failure are ignored.
        service.request(url).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Takes a Map and uses it to set extra parameters that get added to the query of every
     * request to the SeldaRa base url and of the wall url.
     *
     * @param params The params to be added to every request
     */
    public synchronized void setExtraParams(Map<String, String> params) {
        // The map is copied, so later changes to the caller's map do not reach requests.
        extraParams = new HashMap<>(params);
    }

    /**
     * Returns the SeldaRa wall url for the provided {@code salt} and currently set extra parameters
     *
     * @param salt The value of the salt query parameter
     * @return The url for the offer wall
     */
    public String getWallUrl(String salt) {
        // Builds the URL from baseUrl plus a "wall" path segment, adds salt and location, then the
        // common and extra parameters. Because it is returned as a string, the interceptors and
        // their User-Agent header are not involved.
        return addCommonParams(
            HttpUrl.parse(baseUrl).newBuilder().addPathSegment("wall")
                .setQueryParameter("salt", salt)
                .setQueryParameter("location", "sdk")
        ).toString();
    }
}
