package network;

// SKELETON-COMMON (temporary)
public class NetworkRequest {
}
