package app.news;

// SKELETON-COMMON (temporary)
public class NewsItem {
}
