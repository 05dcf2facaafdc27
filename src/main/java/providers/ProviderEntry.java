package providers;

// SKELETON-COMMON (temporary)
public class ProviderEntry {
}
