/*
 * Declares the two HTTP calls of the house-ads service for Retrofit, together with the Gson models
 * they carry. A GET fetches the ad list for one app, and a POST uploads a batch of tracking
 * events. Both calls send the app key in the x-houseads-key header. The nested classes are
 * implicitly public and static because they sit inside an interface, so they can be created
 * without an API instance.
 */
package zennotec.launcher.evviro.housead;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HouseAdsApi {
    /**
     * The returned Call does nothing until it is executed or enqueued. The app id goes in the
     * query string, and success and message in the envelope report the outcome apart from the HTTP
     * status.
     */
    @GET("ads")
    Call<HouseAdsResponse> getAds(
            @Header("x-houseads-key") String appKey,
            @Query("app_id") String appId
    );

    /**
     * Call<Void> discards any response body, so only the HTTP outcome reaches the caller.
     */
    @POST("events")
    Call<Void> logEvents(
            @Header("x-houseads-key") String appKey,
            @Body EventBatch eventBatch
    );

    class HouseAdsResponse {
        @SerializedName("success")
        private boolean success;

        @SerializedName("message")
        private String message;

        @SerializedName("data")
        private Data data;

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public Data getData() {
            return data;
        }

        /**
         * data itself is null when its key is absent, and serverTs is 0 in that case because it is
         * a primitive long.
         */
        public static class Data {
            @SerializedName("ads")
            private List<HouseAd> ads;

            @SerializedName("serverTs")
            private long serverTs;

            public List<HouseAd> getAds() {
                return ads;
            }

            public long getServerTs() {
                return serverTs;
            }
        }
    }

    class EventBatch {
        @SerializedName("events")
        private List<Event> events;

        /**
         * Keeps the given list reference, so changes made to that list before serialization show
         * up in the request.
         */
        public EventBatch(List<Event> events) {
            this.events = events;
        }

        public List<Event> getEvents() {
            return events;
        }
    }

    class Event {
        @SerializedName("event_type")
        private String eventType;

        @SerializedName("promoted_app_id")
        private String promotedAppId;

        @SerializedName("source_app_key")
        private String sourceAppKey;

        /**
         * Boxed so that an event can carry no position at all, unlike the primitive fields of
         * HouseAd.
         */
        @SerializedName("position")
        private Integer position;

        @SerializedName("device_id_hash")
        private String deviceIdHash;

        @SerializedName("country")
        private String country;

        @SerializedName("locale")
        private String locale;

        public Event(String eventType, String promotedAppId, String sourceAppKey,
                     Integer position, String deviceIdHash, String country, String locale) {
            this.eventType = eventType;
            this.promotedAppId = promotedAppId;
            this.sourceAppKey = sourceAppKey;
            this.position = position;
            this.deviceIdHash = deviceIdHash;
            this.country = country;
            this.locale = locale;
        }

        public String getEventType() {
            return eventType;
        }

        public String getPromotedAppId() {
            return promotedAppId;
        }

        public String getSourceAppKey() {
            return sourceAppKey;
        }

        public Integer getPosition() {
            return position;
        }

        public String getDeviceIdHash() {
            return deviceIdHash;
        }

        public String getCountry() {
            return country;
        }

        public String getLocale() {
            return locale;
        }
    }
}
