package zennotec.launcher.evviro.services;

// SKELETON-COMMON (temporary)
public class ParallaxWallpaperService {
}
