package orbit.timezone;

// SKELETON-COMMON (temporary)
public class PlaceResult {
}
