package app.tasks;

// SKELETON-COMMON (temporary)
public class TaskExecutors {
}
