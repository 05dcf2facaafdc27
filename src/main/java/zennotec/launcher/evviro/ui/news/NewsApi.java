package zennotec.launcher.evviro.ui.news;

import D6.e_2;

import F6.f_2;
import F6.t_2;

import zennotec.launcher.evviro.models.NewsResponse;

/**
 * Fetches news filtered by country, category and language query values.
 */
public interface NewsApi {
    @f_2("api/news")
    e_2<NewsResponse> getNews(@t_2("country") String country, @t_2("category") String category, @t_2("language") String language);
}
