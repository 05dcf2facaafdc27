package result;

// SKELETON-COMMON (temporary)
public class ActivityResultData {
}
