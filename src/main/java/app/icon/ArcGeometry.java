package app.icon;

public final class ArcGeometry {
  public float arcRadius;
  public float halfHeight;
  public float scale;
  public float hypotenuse;
  public float halfWidth;
  public float offsetX;
  /** Exponent of the rotation falloff along the arc; 1 is linear. */
  public float offsetY;
  public boolean mirrored;

  /** True when the arc radius, hypotenuse and half-width are all positive. */
  public boolean isComplete() {
    return arcRadius > 0f && hypotenuse > 0f && halfWidth > 0f;
  }

  /** Arc angle in degrees from halfWidth / hypotenuse, or 0 if either is not positive. */
  public float computeRotationDegrees() {
    if (hypotenuse <= 0f || halfWidth <= 0f) return 0f;
    // Clamped to 1 so asin stays in its domain; halfWidth 50 over hypotenuse 100 gives 30 degrees.
    return (float) Math.toDegrees(Math.asin(Math.min(1f, halfWidth / hypotenuse)));
  }
}
