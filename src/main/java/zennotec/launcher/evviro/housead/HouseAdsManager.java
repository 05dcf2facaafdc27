package zennotec.launcher.evviro.housead;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.color2.OrbitUtils;
import app.tasks2.TaskRunner;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads the house ads (our other apps) from the ads server, reports impressions and clicks, and
 * opens an ad's store page. The server address and this app's key are settings (system
 * properties), defaulting to the launcher's own server.
 */
public class HouseAdsManager {

    public static final String APP_KEY = System.getProperty("orbit.houseads.key", "");

    public static HouseAdsManager instance;

    public final Context context;
    public final HouseAdsApi api;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HouseAdsManager(Context context) {
        this.context = context.getApplicationContext();
        // The server is read at each build, as the news client reads orbit.news.url.
        this.api = new Retrofit.Builder()
                .baseUrl(System.getProperty("orbit.houseads.url", OrbitUtils.websiteUrl + "api/houseads/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HouseAdsApi.class);
    }

    public static synchronized HouseAdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new HouseAdsManager(context);
        }
        return instance;
    }

    /**
     * Fetches the ads for this app. Ads for this app itself are left out and the rest are sorted
     * by priority, highest first. The listener is called on the main thread; a failed call or an
     * unsuccessful answer reports onAdsFailed.
     */
    public void loadAds(AdsListener listener) {
        api.getAds(APP_KEY, context.getPackageName()).enqueue(new Callback<HouseAdsApi.HouseAdsResponse>() {
            @Override
            public void onResponse(Call<HouseAdsApi.HouseAdsResponse> call, Response<HouseAdsApi.HouseAdsResponse> response) {
                HouseAdsApi.HouseAdsResponse body = response.body();
                if (!response.isSuccessful() || body == null || !body.isSuccess() || body.getData() == null || body.getData().getAds() == null) {
                    mainHandler.post(new TaskRunner(listener, body != null ? body.getMessage() : null));
                    return;
                }
                ArrayList<HouseAd> ads = new ArrayList<>();
                for (HouseAd ad : body.getData().getAds()) {
                    if (ad != null && !context.getPackageName().equals(ad.getPackageName())) {
                        ads.add(ad);
                    }
                }
                Collections.sort(ads, (first, second) -> Integer.compare(second.getPriority(), first.getPriority()));
                mainHandler.post(() -> listener.onAdsLoaded(ads));
            }

            @Override
            public void onFailure(Call<HouseAdsApi.HouseAdsResponse> call, Throwable error) {
                mainHandler.post(new TaskRunner(listener, error.getMessage()));
            }
        });
    }

    /**
     * Reports one event ("impression", "preview_open", "click" ...) for an ad; position is the
     * ad's place in its list, or null. The report is sent in the background and its outcome is
     * not needed.
     */
    public void logEvent(String eventType, HouseAd ad, Integer position) {
        Locale locale = Locale.getDefault();
        HouseAdsApi.Event event = new HouseAdsApi.Event(eventType, ad.getId(), APP_KEY, position,
                deviceIdHash(), locale.getCountry(), locale.toLanguageTag());
        List<HouseAdsApi.Event> events = new ArrayList<>();
        events.add(event);
        api.logEvents(APP_KEY, new HouseAdsApi.EventBatch(events)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable error) {
            }
        });
    }

    /**
     * Reports the click and opens the ad's app in the Play Store app, or its store web page when
     * the store app is missing.
     */
    public void openPlayStore(Context context, HouseAd ad, int position) {
        logEvent("click", ad, position < 0 ? null : position);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String url = ad.getPlayStoreUrl() != null ? ad.getPlayStoreUrl()
                    : "https://play.google.com/store/apps/details?id=" + ad.getPackageName();
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /**
     * SHA-256 of the device's Android id, so events from one device can be counted without
     * sending the id itself.
     */
    public String deviceIdHash() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }
}
