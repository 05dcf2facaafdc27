package sensors;

// SKELETON-COMMON (temporary)
public class CompassSensorHelper {
}
