package measurement;

// SKELETON-COMMON (temporary)
public class ConsentManager {
}
