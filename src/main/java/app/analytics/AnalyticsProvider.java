package app.analytics;

// SKELETON-COMMON (temporary)
public class AnalyticsProvider {
}
