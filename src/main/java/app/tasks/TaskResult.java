package app.tasks;

// SKELETON-COMMON (temporary)
public class TaskResult {
}
