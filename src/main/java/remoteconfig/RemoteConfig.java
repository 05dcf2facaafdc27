package remoteconfig;

// SKELETON-COMMON (temporary)
public class RemoteConfig {
}
