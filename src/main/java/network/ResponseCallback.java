package network;

// SKELETON-COMMON (temporary)
public interface ResponseCallback {
}
