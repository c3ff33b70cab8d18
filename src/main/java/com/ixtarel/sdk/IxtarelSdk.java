/*
 * Holds the process-wide SDK configuration and runs the network calls behind the offer wall and
 * survey screens. A lazily created singleton builds one Retrofit client. init stores the
 * application context, credentials and default colours, then starts background fetches of the
 * external IP and the user record. Each protected fetch method either answers from cache or runs
 * one AsyncTask: the blocking request runs off the main thread, and the result, or an empty or
 * null fallback on failure, goes to an ApiCallback on the main thread. Shared preferences cache
 * the external IP, the survey provider list and a survey registration flag, so most calls need
 * init to have run first.
 */
package com.ixtarel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.ixtarel.sdk.entities.ClaimForm;
import com.ixtarel.sdk.entities.ClaimResponse;
import com.ixtarel.sdk.entities.ExternalIpResponse;
import com.ixtarel.sdk.entities.IxtarelClaim;
import com.ixtarel.sdk.entities.IxtarelClick;
import com.ixtarel.sdk.entities.IxtarelOffer;
import com.ixtarel.sdk.entities.IxtarelPendingClaim;
import com.ixtarel.sdk.entities.IxtarelSurvey;
import com.ixtarel.sdk.entities.IxtarelSurveysProvider;
import com.ixtarel.sdk.entities.IxtarelUser;
import com.ixtarel.sdk.network.ApiCallback;
import com.ixtarel.sdk.network.InvalidIpException;
import com.ixtarel.sdk.network.IxtarelApiClient;
import com.ixtarel.sdk.utils.CrashLogger;
import com.ixtarel.sdk.utils.EventsLogger;
import com.ixtarel.ixtarel_app.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IxtarelSdk {

    /**
     * Log tag taken from the class name, so it is "IxtarelSdk".
     */
    private static final String TAG = IxtarelSdk.class.getSimpleName();

    /**
     * The three category constants are comma-separated lists that callers pass unchanged as the
     * category argument of getOffersByCategory.
     */
    public static final String MOBILE_APPS_CATEGORY = "androidapps";
    public static final String OFFERS_CATEGORY = "signups,quizz,trial,purchase,social,gambling";
    public static final String SURVEYS_CATEGORY = "dailysurveys,surveys";

    private static final String FLURRY = "YOUR_FLURRY_API_KEY";

    /**
     * Each endpoint can be overridden with a JVM system property, which is read once when the
     * class loads. Later System.setProperty calls have no effect on these constants.
     */
    private static final String IXTAREL_API_PATH = System.getProperty("ixtarel.api.url", "https://api.ixtarel.com/v2/");
    private static final String IXTAREL_SURVEY_WALL_REGISTER_PATH = System.getProperty("ixtarel.surveywall.url", "https://surveywall.ixtarel.com/api/panelist");
    private static final String IXTAREL_IP_SERVICE_PATH = System.getProperty("ixtarel.ipsrv.url", "https://wall.ixtarel.com/ipsrv");
    /**
     * Preference keys under which the external IP, its save time, the postal code regex, the
     * cached provider JSON with its save time, and the registration flag are stored.
     */
    private static final String EXTERNAL_IP_PREF_KEY = "EXTERNAL_IP_PREF_KEY";
    private static final String EXTERNAL_IP_DATE_PREF_KEY = "EXTERNAL_IP_DATE_PREF_KEY";
    private static final String POSTA_CODE_REGEX_PREF_KEY = "POSTA_CODE_REGEX_PREF_KEY";
    private static final String SURVEYS_REQUEST_RESPONSE_PREF_KEY = "SURVEYS_REQUEST_RESPONSE_PREF_KEY";
    private static final String SURVEYS_REQUEST_DATE_PREF_KEY = "SURVEYS_REQUEST_DATE_PREF_KEY";
    private static final String IXTAREL_USER_REGISTERED_PREF = "IXTAREL_USER_REGISTERED_PREF";

    /**
     * 6 * 60 * 60 = 21600 seconds, compared against whole seconds in isExternalIpValid.
     */
    private static final long IP_EXPIRATION_TIME_IN_SECONDS = 6 * 60 * 60; // 6 hours
    /**
     * 7 * 24 * 60 * 60 = 604800 seconds, compared in isSurveyProfidersOutdated.
     */
    private static final long SURVEYS_REQUEST_EXPIRATION_TIME = 7 * 24 * 60 * 60; // 1 week

    private static final String ERROR_INIT_CONFIG_WITH_NULL = "IxtarelSdk configuration can not be initialized with null values";
    private static final String WARNING_RE_INIT_CONFIG = "Try to initialize IxtarelSdk which had already been initialized before. To re-init IxtarelSdk with new configuration call IxtarelSdk.destroy() at first.";
    private static final String LOG_INIT_CONFIG = "Initialize IxtarelSdk with configuration";
    private static final String LOG_DESTROY = "Destroy IxtarelSdk";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile IxtarelSdk instance = null;
    /**
     * Application context set by init. Its being non-null is what isInited tests, and destroy sets
     * it back to null.
     */
    private Context context;
    private SharedPreferences prefs;

    private WanGender mGender;
    private Integer mAge;
    private String mApiKey;
    private String mApiSecret;
    private String mSubId;
    private String mSubId2;
    private String advertisingId;
    private String deviceLocale;

    /**
     * Built once in the constructor and kept across destroy and init, so credentials are passed on
     * every call rather than baked into the client.
     */
    private final IxtarelApiClient apiClient;

    /**
     * -1 as an ARGB int is opaque white, so before init these fields read as white rather than as
     * an "unset" marker.
     */
    private int mPrimaryColor = -1;
    private int mConfirmButtonColor = -1;

    private String mAppPackageName = "";

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static IxtarelSdk getInstance() {
        Log.d(TAG, "getInstance");
        if (instance == null) {
            synchronized (IxtarelSdk.class) {
                if (instance == null) instance = new IxtarelSdk();
            }
        }
        return instance;
    }

    /**
     * Protected, so only getInstance and subclasses create instances. Both timeouts are 30 seconds
     * for every request made through apiClient.
     */
    protected IxtarelSdk() {
        Log.d("IXTAREL", "IxtarelSdk");
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
        apiClient = new Retrofit.Builder()
                .baseUrl(IXTAREL_API_PATH)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build().create(IxtarelApiClient.class);
    }

    /**
     * context and apiKey must be non-null, or this throws IllegalArgumentException; apiSecret and
     * subId may be null. A second call before destroy only logs a warning and ignores the new
     * arguments.
     */
    public synchronized void init(Context context, String apiKey, String apiSecret, String subId) {
        if (context == null || apiKey == null)
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);

        if (!isInited()) {
            Log.d(TAG, LOG_INIT_CONFIG);
            mAppPackageName = context.getApplicationContext().getPackageName();

            // The application context is kept so the SDK can outlive the caller's Activity. It
            // must be set before the colour defaults, which read it.
            this.context = context.getApplicationContext();
            // prefs must be set before the two background fetches start, because saveExternalIp
            // and saveIxtarelUser write to it.
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

            mApiKey = apiKey;
            mApiSecret = apiSecret;
            mSubId = subId;

            setDefaultPrimaryColor();
            setDefaultConfirmButonColor();

            try {
                // If the locale lookup throws, deviceLocale stays null and init carries on.
                deviceLocale = this.context.getResources().getConfiguration().locale.toString();
            } catch (Exception e) {
                IxtarelLog.e(e.getMessage());
            }

            // AsyncTask.execute runs tasks one at a time on a shared serial executor. So the IP
            // fetch finishes before the user-info fetch and before fetches that screens start
            // later.
            getExternalIpConfigFromNetwork();
            getUserInfo();

        } else {
            Log.w(TAG, WARNING_RE_INIT_CONFIG);
        }
    }

    /**
     * Only context decides this, so prefs may still be set after destroy even though this returns
     * false.
     */
    public boolean isInited() {
        return this.context != null;
    }


    /**
     * Clears the configuration so init can run again. prefs, colours and the package name are
     * kept; the survey registration flag is cleared, as the next init may be for another user.
     */
    public void destroy() {
        if (isInited()) {
            Log.d(TAG, LOG_DESTROY);
        }
        // Only this preference is removed. The cached IP and survey provider list stay for the
        // next init.
        if (prefs != null) prefs.edit().remove(IXTAREL_USER_REGISTERED_PREF).apply();
        this.context = null;
        mApiKey = null;
        mApiSecret = null;
        mSubId = null;
        mSubId2 = null;
        mGender = null;
        mAge = null;
        advertisingId = null;
        deviceLocale = null;
    }

    /**
     * These package-private getters return null before init and after destroy. deviceLocale is
     * also null if its lookup failed.
     */
    String getApiKey() {
        return mApiKey;
    }

    String getApiSecret() {
        return mApiSecret;
    }

    String getSubId() {
        return mSubId;
    }

    String getDeviceLocale() {
        return deviceLocale;
    }

    String getAdvertisingId() {
        return advertisingId;
    }

    private void setDefaultPrimaryColor() {
        // Both default setters need context, so they may only run after init has assigned it.
        mPrimaryColor = ContextCompat.getColor(context, R.color.ixtarel_primary_color);
    }

    private void setDefaultConfirmButonColor() {
        mConfirmButtonColor = ContextCompat.getColor(context, R.color.confirm_button_color);
    }

    public WanGender getGender() {
        return mGender;
    }

    public void setGender(WanGender gender) {
        this.mGender = gender;
    }

    /**
     * WanGender.valueOf needs an exact constant name and throws IllegalArgumentException for any
     * other string.
     */
    public void setGender(String genderName) {
        this.mGender = WanGender.valueOf(genderName);
    }

    public Integer getAge() {
        return mAge;
    }

    public void setAge(Integer age) {
        this.mAge = age;
    }

    public void setAge(String age) {
        // Integer.valueOf throws NumberFormatException for text such as "" or "25y"; "25" sets the
        // age to 25.
        this.mAge = Integer.valueOf(age);
    }

    public String getSubId2() {
        return mSubId2;
    }

    public void setSubId2(String subId2) {
        this.mSubId2 = subId2;
    }

    /**
     * The default colour is resolved first so it becomes the fallback when the given id cannot be
     * resolved. Needs init, since both lookups use context.
     */
    public void setPrimaryColor(int colorRecourceId) {
        int color = ContextCompat.getColor(context, R.color.ixtarel_primary_color);
        try {
            color = ContextCompat.getColor(context, colorRecourceId);
        } catch (Exception e) {
            IxtarelLog.e("Invalid color resource id");
        }
        mPrimaryColor = color;
    }

    public void setPrimaryColor(String hexCode) {
        int color = ContextCompat.getColor(context, R.color.ixtarel_primary_color);
        try {
            // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" forms, for example "#FF0000" for
            // red. An unparsable string keeps the default primary colour.
            color = Color.parseColor(hexCode);
        } catch (Exception e) {
            IxtarelLog.e("Invalid HEX color value");
        }
        mPrimaryColor = color;
    }

    public void setConfirmButtonColor(int colorRecourceId) {
        // Same fallback pattern as setPrimaryColor, using the confirm button default.
        int color = ContextCompat.getColor(context, R.color.confirm_button_color);
        try {
            color = ContextCompat.getColor(context, colorRecourceId);
        } catch (Exception e) {
            IxtarelLog.e("Invalid color resource id");
        }
        mConfirmButtonColor = color;
    }

    public void setConfirmButtonColor(String hexCode) {
        int color = ContextCompat.getColor(context, R.color.confirm_button_color);
        try {
            color = Color.parseColor(hexCode);
        } catch (Exception e) {
            IxtarelLog.e("Invalid HEX color value");
        }
        mConfirmButtonColor = color;
    }

    /**
     * Returns -1 before init and no setter has been called.
     */
    public int getmPrimaryColor() {
        return mPrimaryColor;
    }

    public int getmConfirmButtonColor() {
        return mConfirmButtonColor;
    }

    public void showOfferWall() {
        // Does nothing before init, so callers get no error if they call it too early.
        if (isInited()) OfferWallActivity.startActivity(context);
    }

    public void showSurveysOfferWall() {
        if (isInited()) {
            // The registration flag picks the screen: registered users go straight to the survey
            // list, and others see the welcome screen first.
            if (isIxtarelUserRegisteredForSurveys()) {
                SurveysOfferWallActivity.startActivity(context);
            } else {
                SurveysWelcomeActivity.startActivity(context);
            }
        }
    }

    private void getExternalIpConfigFromNetwork() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The IP service is called with its own full path instead of the API base URL.
                    // A null body makes saveExternalIp throw, and that failure is only logged.
                    Response<ExternalIpResponse> response = apiClient.getExternalIp(IXTAREL_IP_SERVICE_PATH).execute();
                    saveExternalIp(response.body());
                } catch (Exception e) {
                    CrashLogger.log("getExternalIpConfigFromNetwork", "request error", e, getFlurryDefaultParams());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }.execute();
    }

    private void getUserInfo() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Credentials are read on the worker thread, so a destroy that runs before the
                    // task starts sends nulls.
                    Response<IxtarelUser> response = apiClient.getUserInfo(mApiKey, mApiSecret, mSubId).execute();
                    // A null body, such as from a failed HTTP status, is ignored by
                    // saveIxtarelUser and leaves the registration flag unchanged.
                    saveIxtarelUser(response.body());
                } catch (Exception e) {
                    CrashLogger.log("getUserInfo", "request error", e, getFlurryDefaultParams());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }.execute();
    }

    /**
     * The callback always receives a non-null array: the server's array on success, or the initial
     * empty array on any failure.
     */
    protected void getOffersByCategory(String category, ApiCallback<IxtarelOffer[]> callback) {
        IxtarelLog.i("Getting offers...");
        new AsyncTask<Void, Void, Void>() {
            IxtarelOffer[] offers = {};

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    // The cached IP is used only while it is under six hours old. Otherwise it is
                    // fetched again, and a null body fails the whole request with a
                    // NullPointerException, which the catch below logs.
                    String externalIp = prefs.getString(EXTERNAL_IP_PREF_KEY, "");
                    if (!isExternalIpValid()) {
                        Response<ExternalIpResponse> responseIp = apiClient.getExternalIp(IXTAREL_IP_SERVICE_PATH).execute();
                        externalIp = responseIp.body().getIp();
                        saveExternalIp(responseIp.body());
                    }

                    // An unset age is sent as an empty string, not omitted.
                    String age = mAge != null ? String.valueOf(mAge) : "";

                    Response<IxtarelOffer[]> response = apiClient.getOffers(mApiKey, mApiSecret,
                            mSubId,
                            age,
                            category,
                            externalIp,
                            "android",
                            "sdk-offerwall")
                            .execute();
                    if (response != null && response.body() != null) {
                        offers = response.body();
                    }
                } catch (Exception e) {
                    Map<String, String> params = getFlurryDefaultParams();
                    // getFlurryDefaultParams returns a fresh map, so adding the category here does
                    // not affect other reports.
                    params.put("category", category);
                    CrashLogger.log("getOffersByCategory", "request error", e, params);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callback.onResponse(offers);
            }

        }.execute();
    }

    /**
     * answers must hold at least eight entries, or this throws ArrayIndexOutOfBoundsException on
     * the calling thread before any request starts.
     */
    protected void sendSurveyProfileAnswers(String[] answers, ApiCallback<String> callback) {
        IxtarelLog.i("sendSurveyProfileAnswers...");

        // The form is built on the calling thread, so it captures the credentials as they are at
        // call time.
        final Map<String, String> params = new HashMap<>();
        params.put("api_key", mApiKey);
        params.put("api_secret", mApiSecret);
        params.put("user_id", mSubId);
        params.put("answers[0]", answers[0]);
        params.put("answers[1]", answers[1]);
        params.put("answers[2]", answers[2]);
        params.put("answers[3]", answers[3]);
        params.put("answers[4]", answers[4]);
        params.put("answers[5]", answers[5]);
        params.put("answers[6]", answers[6]);
        params.put("answers[7]", answers[7]);

        new AsyncTask<Void, Void, Void>() {

            String responseBody = "";

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Response<String> response = apiClient.sendSurveyProfileAnswers(IXTAREL_SURVEY_WALL_REGISTER_PATH, params).execute();
                    // Retrofit gives a null body for an unsuccessful HTTP status, so the callback
                    // can get null there, and "" when the request throws.
                    responseBody = response.body();
                } catch (Exception e) {
                    CrashLogger.log("sendSurveyProfileAnswers", "request error", e, getFlurryDefaultParams());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callback.onResponse(responseBody);
            }

        }.execute();
    }

    protected void getSurveysProviders(ApiCallback<IxtarelSurveysProvider[]> callback) {

        // A fresh cache answers at once on the caller's thread. Otherwise the callback runs later
        // on the main thread, and gets an empty array on failure.
        if (isSurveyProfidersOutdated()) {
            IxtarelLog.i("Getting surveys providers...");
            new AsyncTask<Void, Void, Void>() {
                IxtarelSurveysProvider[] providers = {};

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Response<IxtarelSurveysProvider[]> response = apiClient.getSurveysProviders(mApiKey, mApiSecret).execute();
                        if (response != null && response.body() != null) {
                            providers = response.body();
                            // Only a non-null body is cached. An empty server list is stored as
                            // "[]", which counts as present, so it is served for a week without a
                            // new request.
                            saveSurveyProvidersToPrefs(providers);
                        }
                    } catch (Exception e) {
                        CrashLogger.log("getSurveysProviders", "request error", e, getFlurryDefaultParams());
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    callback.onResponse(providers);
                }

            }.execute();
        } else {
            callback.onResponse(getSurveysProvidersFromPrefs());
        }

    }

    /**
     * True before init, when nothing is stored, or when the save time is missing. Example: a list
     * saved 8 days ago gives 691200 seconds, which is at least 604800, so it is outdated.
     */
    private boolean isSurveyProfidersOutdated() {
        if (prefs != null) {
            String storedResponse = prefs.getString(SURVEYS_REQUEST_RESPONSE_PREF_KEY, "");

            if (TextUtils.isEmpty(storedResponse))
                return true;

            long stored = prefs.getLong(SURVEYS_REQUEST_DATE_PREF_KEY, 0);

            if (stored == 0)
                return true;

            long current = System.currentTimeMillis();
            long diff = current - stored;
            // Integer division drops the milliseconds, so 1999 ms counts as 1 second.
            diff = diff / 1000; // second

            return diff >= SURVEYS_REQUEST_EXPIRATION_TIME;
        }

        return true;
    }

    private void saveSurveyProvidersToPrefs(IxtarelSurveysProvider[] providers) {
        Gson gson = new Gson();
        String json = gson.toJson(providers);

        // The JSON is saved first and the time stamp second, so a stored time always comes with
        // stored JSON.
        prefs.edit().putString(SURVEYS_REQUEST_RESPONSE_PREF_KEY, json).commit();
        prefs.edit().putLong(SURVEYS_REQUEST_DATE_PREF_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * Falls back to an empty array if the JSON cannot be parsed.
     */
    private IxtarelSurveysProvider[] getSurveysProvidersFromPrefs() {
        Gson gson = new Gson();
        IxtarelSurveysProvider[] providers = {};

        try {
            String json = prefs.getString(SURVEYS_REQUEST_RESPONSE_PREF_KEY, "");
            providers = gson.fromJson(json, IxtarelSurveysProvider[].class);
        } catch (Exception e) {
        }

        return providers;
    }

    /**
     * Uses the same cached-or-refetched IP logic as getOffersByCategory, but asks for one
     * provider's surveys.
     */
    protected void getSurveysByProvider(String providerKey, ApiCallback<IxtarelSurvey[]> callback) {
        IxtarelLog.i("Getting surveys...");
        new AsyncTask<Void, Void, Void>() {
            IxtarelSurvey[] surveys = {};

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    String externalIp = prefs.getString(EXTERNAL_IP_PREF_KEY, "");
                    if (!isExternalIpValid()) {
                        Response<ExternalIpResponse> responseIp = apiClient.getExternalIp(IXTAREL_IP_SERVICE_PATH).execute();
                        externalIp = responseIp.body().getIp();
                        saveExternalIp(responseIp.body());
                    }

                    Response<IxtarelSurvey[]> response = apiClient.getSurveysByProvider(mApiKey, mApiSecret,
                            providerKey,
                            mSubId,
                            externalIp,
                            true, "sdk-surveywall")
                            .execute();
                    if (response != null && response.body() != null) {
                        surveys = response.body();

                        Random random = new Random();

                        for (IxtarelSurvey survey : surveys) {
                            // nextInt(3) yields 0 to 2, so score is 3 to 5. nextInt(111) yields 0
                            // to 110, so count is 90 to 200. Both values are new on every fetch.
                            int score = 3 + random.nextInt(3);
                            survey.setScore(score);

                            int count = 90 + random.nextInt(111);
                            survey.setCount(count);
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.log("getSurveys", "request error", e, getFlurryDefaultParams());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callback.onResponse(surveys);
            }

        }.execute();
    }

    /**
     * Same as getSurveysByProvider without a provider key; the callback gets an empty array on any
     * failure.
     */
    protected void getSurveys(ApiCallback<IxtarelSurvey[]> callback) {
        IxtarelLog.i("Getting surveys...");
        new AsyncTask<Void, Void, Void>() {
            IxtarelSurvey[] surveys = {};

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    String externalIp = prefs.getString(EXTERNAL_IP_PREF_KEY, "");
                    if (!isExternalIpValid()) {
                        Response<ExternalIpResponse> responseIp = apiClient.getExternalIp(IXTAREL_IP_SERVICE_PATH).execute();
                        externalIp = responseIp.body().getIp();
                        saveExternalIp(responseIp.body());
                    }

                    Response<IxtarelSurvey[]> response = apiClient.getSurveys(mApiKey, mApiSecret,
                            mSubId,
                            externalIp,
                            true, "sdk-surveywall")
                            .execute();
                    if (response != null && response.body() != null) {
                        surveys = response.body();

                        Random random = new Random();

                        for (IxtarelSurvey survey : surveys) {
                            int score = 3 + random.nextInt(3);
                            survey.setScore(score);

                            int count = 90 + random.nextInt(111);
                            survey.setCount(count);
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.log("getSurveys", "request error", e, getFlurryDefaultParams());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callback.onResponse(surveys);
            }

        }.execute();
    }

    /**
     * getClicks, getPendingClaims and getClaims share one pattern: one request by credentials and
     * sub id, with an empty array, never null, passed to the callback on failure.
     */
    protected void getClicks(ApiCallback<IxtarelClick[]> callback) {
        IxtarelLog.i("Getting clicks...");
        new AsyncTask<Void, Void, Void>() {
            IxtarelClick[] clicks = {};

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Response<IxtarelClick[]> response = apiClient.getClicks(mApiKey, mApiSecret, mSubId).execute();
                    if (response != null && response.body() != null) {
                        clicks = response.body();
                    }
                } catch (Exception e) {
                    CrashLogger.log("getClicks", "request error", e, getFlurryDefaultParams());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callback.onResponse(clicks);
            }

        }.execute();
    }

    protected void getPendingClaims(ApiCallback<IxtarelPendingClaim[]> callback) {
        IxtarelLog.i("Getting pending claims...");
        new AsyncTask<Void, Void, Void>() {
            IxtarelPendingClaim[] claims = {};

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Response<IxtarelPendingClaim[]> response = apiClient.getPendingClaims(mApiKey, mApiSecret, mSubId).execute();
                    if (response != null && response.body() != null) {
                        claims = response.body();
                    }
                } catch (Exception e) {
                    CrashLogger.log("getPendingClaims", "request error", e, getFlurryDefaultParams());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callback.onResponse(claims);
            }

        }.execute();
    }

    protected void getClaims(ApiCallback<IxtarelClaim[]> callback) {
        IxtarelLog.i("Getting claims...");
        new AsyncTask<Void, Void, Void>() {
            IxtarelClaim[] claims = {};

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Response<IxtarelClaim[]> response = apiClient.getClaims(mApiKey, mApiSecret, mSubId).execute();
                    if (response != null && response.body() != null) {
                        claims = response.body();
                    }
                } catch (Exception e) {
                    CrashLogger.log("getClaims", "request error", e, getFlurryDefaultParams());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callback.onResponse(claims);
            }

        }.execute();
    }

    /**
     * Unlike the list fetches, the callback gets null when the request throws or when the server
     * answers with an unsuccessful status.
     */
    protected void sendClaim(ClaimForm claimForm, ApiCallback<ClaimResponse> callback) {
        IxtarelLog.i("sendClaim...");

        new AsyncTask<Void, Void, Void>() {

            ClaimResponse responseBody = null;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Response<ClaimResponse> response = apiClient.sendClaim(mApiKey, mApiSecret, mSubId, claimForm).execute();
                    responseBody = response.body();
                } catch (Exception e) {
                    CrashLogger.log("sendClaim", "request error", e, getFlurryDefaultParams());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callback.onResponse(responseBody);
            }

        }.execute();
    }

    /**
     * When prefs is set, a null response or empty IP throws and nothing is saved. When prefs is
     * null, it only logs and never throws.
     */
    private void saveExternalIp(ExternalIpResponse response) throws InvalidIpException {
        IxtarelLog.d("saveExternalIp - " + (response != null ? response.getZipRe() : null));
        if (prefs != null) {
            if (response == null || TextUtils.isEmpty(response.getIp()))
                throw new InvalidIpException("Invalid Ip");
            prefs.edit().putString(EXTERNAL_IP_PREF_KEY, response.getIp()).apply();
            // The save time is what isExternalIpValid measures the six-hour age from.
            prefs.edit().putLong(EXTERNAL_IP_DATE_PREF_KEY, System.currentTimeMillis()).apply();
            // The regex is stored with each new IP, so getPostalCodeRegex follows the latest IP
            // lookup.
            prefs.edit().putString(POSTA_CODE_REGEX_PREF_KEY, response.getZipRe()).apply();
        } else {
            CrashLogger.log("saveExternalIp", "prefs == null", new Exception("prefs == null"), getFlurryDefaultParams());
        }
    }

    private String getStoredExternalIp() {
        if (prefs != null) {
            return prefs.getString(EXTERNAL_IP_PREF_KEY, "");
        }
        return "";
    }

    /**
     * Reads prefs without a null check, so it must only run after init. Example: an IP saved 5
     * hours ago gives 18000 seconds, under 21600, so it is valid; at 7 hours, 25200 seconds, it is
     * fetched again.
     */
    private boolean isExternalIpValid() {
        String storedIp = prefs.getString(EXTERNAL_IP_PREF_KEY, "");

        if (TextUtils.isEmpty(storedIp))
            return false;

        long stored = prefs.getLong(EXTERNAL_IP_DATE_PREF_KEY, 0);

        if (stored == 0)
            return false;

        long current = System.currentTimeMillis();
        long diff = current - stored;
        diff = diff / 1000; // second

        return diff < IP_EXPIRATION_TIME_IN_SECONDS;
    }

    /**
     * The fixed pattern is returned only before init. After init this returns the stored regex, or
     * "" if no IP lookup has been saved yet.
     */
    protected String getPostalCodeRegex() {
        if (prefs != null) {
            return prefs.getString(POSTA_CODE_REGEX_PREF_KEY, "");
        }

        return "^[a-zA-Z0-9_.-]*$";
    }

    private void saveIxtarelUser(IxtarelUser ixtarelUser) {
        // Only a user record with a positive sub id marks the user as registered; zero or negative
        // values leave the flag as it is.
        if (ixtarelUser != null && ixtarelUser.getSub_id() > 0) {
            // The flag is only ever set to true here and in setIxtarelUserRegisteredForSurveys;
            // only destroy clears it.
            prefs.edit().putBoolean(IXTAREL_USER_REGISTERED_PREF, true).apply();
        }
    }

    /**
     * False before init, so the welcome screen is the default path.
     */
    protected boolean isIxtarelUserRegisteredForSurveys() {
        if (prefs != null) {
            return prefs.getBoolean(IXTAREL_USER_REGISTERED_PREF, false);
        }
        return false;
    }

    /**
     * Needs init, since prefs is used without a null check.
     */
    protected void setIxtarelUserRegisteredForSurveys() {
        prefs.edit().putBoolean(IXTAREL_USER_REGISTERED_PREF, true).apply();
    }

    // Parameters attached to crash reports and analytics events; the API secret is left out
    private Map<String, String> getFlurryDefaultParams() {
        // A new map is built on each call, and its values can be null before init, so receivers
        // must accept null values.
        Map<String, String> params = new HashMap<>();
        params.put("package", mAppPackageName);
        params.put("api_key", mApiKey);
        params.put("sub_id", mSubId);
        params.put("ip", getStoredExternalIp());

        return params;
    }

    protected void logScreen(String screenName) {
        // The screen name is used as the event name, sent with the same default parameters as
        // crash reports.
        EventsLogger.logEvent(screenName, getFlurryDefaultParams());
    }

}
