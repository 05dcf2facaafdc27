package app.animation.view;

// SKELETON-COMMON (temporary)
public class MatrixRainPopup {
}
