package http;

// SKELETON-COMMON (temporary)
public class LanguageOption {
}
