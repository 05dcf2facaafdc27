package providers;

// SKELETON-COMMON (temporary)
public interface ProviderListener {
}
