package http;

// SKELETON-COMMON (temporary)
public class UrlBuilder {
}
