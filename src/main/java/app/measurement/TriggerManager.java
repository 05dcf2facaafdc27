package app.measurement;

// SKELETON-COMMON (temporary)
public class TriggerManager {
}
