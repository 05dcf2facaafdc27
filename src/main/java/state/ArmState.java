package state;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import app.core.ArticleCache;
import app.core.CacheEntry;
import app.core.ColorUtils;
import app.icons.TaggedHolder;
import app.news.NewsItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zennotec.launcher.evviro.models.NewsResponse;

/**
 * Hears the news server's answer for the server axis of one category. The stories of a good
 * answer are kept in ArticleCache under the request's key and handed to the callback; an error
 * status, an empty body or a failed call is reported as a failure.
 */
public final class ArmState implements Callback<NewsResponse> {
    public final TaggedHolder callback;
    public final int kind;
    public final String cacheKey;

    public ArmState(TaggedHolder callback, int kind, String cacheKey) {
        this.callback = callback;
        this.kind = kind;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
        NewsResponse body = response.body();
        if (!response.isSuccessful() || body == null || body.articles == null) {
            callback.onServerFailure("HTTP " + response.code());
            return;
        }
        ArrayList items = new ArrayList();
        for (NewsResponse.Article article : body.articles) {
            // A story without a title has nothing to show.
            if (article == null || article.title == null) continue;
            NewsItem item = new NewsItem();
            item.title = article.title;
            item.link = article.link;
            item.source = article.source;
            item.imageUrl = article.image;
            item.timestamp = parseDate(article.pubDate);
            items.add(item);
        }
        ArticleCache.cache.put(cacheKey, new CacheEntry(new ArrayList(items), SystemClock.elapsedRealtime()));
        callback.onServerSuccess(items);
    }

    @Override
    public void onFailure(Call<NewsResponse> call, Throwable error) {
        callback.onServerFailure(String.valueOf(error.getMessage()));
    }

    /** Epoch milliseconds, read as UTC; 0 for a missing date or one in none of the formats. */
    public static long parseDate(String date) {
        if (date == null || date.isEmpty()) return 0L;
        for (String format : ColorUtils.DATE_FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return parser.parse(date.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0L;
    }
}
