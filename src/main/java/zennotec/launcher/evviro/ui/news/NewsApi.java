/*
 * Retrofit endpoint that GETs api/news with country, category and language query parameters,
 * returning a NewsResponse call.
 */
package zennotec.launcher.evviro.ui.news;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

import zennotec.launcher.evviro.models.NewsResponse;

public interface NewsApi {
    @GET("api/news")
    Call<NewsResponse> getNews(@Query("country") String country, @Query("category") String category, @Query("language") String language);
}
