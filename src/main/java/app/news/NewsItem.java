package app.news;

/**
 * One headline of the news feed, as NewsFeedFetcher reads it from an RSS item: the title and
 * source name with tags stripped, the article link, the publication time (epoch ms, newest first
 * when sorted) and the preview image, null until the link's page has been read for one.
 */
public final class NewsItem {
    public String title;
    public String link;
    public String source;
    public String imageUrl;
    public long timestamp;
}
