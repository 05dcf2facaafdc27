package math;

// SKELETON-COMMON (temporary)
public class MathUtils {
}
