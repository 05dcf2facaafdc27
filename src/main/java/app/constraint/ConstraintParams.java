package app.constraint;

// SKELETON-COMMON (temporary)
public class ConstraintParams {
}
