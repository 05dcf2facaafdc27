package checks;

// SKELETON-COMMON (temporary)
public class Checks {
}
