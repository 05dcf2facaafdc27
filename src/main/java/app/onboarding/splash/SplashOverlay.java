package app.onboarding.splash;

// SKELETON-COMMON (temporary)
public class SplashOverlay {
}
