package zennotec.launcher.evviro.utils;

import retrofit2.Call;

import retrofit2.http.GET;

import model.ParallaxWallpaper;

import java.util.List;

/**
 * Retrofit API interface for parallax wallpaper listing.
 */
public interface ParallaxApi {

    /**
     * Get all parallax wallpapers
     */
    @GET("api/parallax/list")
    Call<ParallaxListResponse> getWallpapers();

    /**
     * Parallax list response wrapper
     */
    public class ParallaxListResponse {
        /**
         * Plain public fields that the response body fills; no defaults are set, so data starts
         * out null.
         */
        public boolean success;
        public List<ParallaxWallpaper> data;
    }
}
