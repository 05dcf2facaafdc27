package tasks;

// SKELETON-COMMON (temporary)
public class TaskExecutors {
}
