package app.pulse.controls;

// SKELETON-COMMON (temporary)
public class ResultStyle {
}
