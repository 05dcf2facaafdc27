package app.util.errors;

// SKELETON-COMMON (temporary)
public class SpanSizeLookup {
}
