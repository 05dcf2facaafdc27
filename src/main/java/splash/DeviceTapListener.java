package splash;

/**
 * Told when the device model is tapped without being dragged.
 */
public interface DeviceTapListener {
    void onTap();
}
