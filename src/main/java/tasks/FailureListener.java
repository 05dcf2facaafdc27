package tasks;

// SKELETON-COMMON (temporary)
public interface FailureListener {
}
