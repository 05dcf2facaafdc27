package zennotec.launcher.evviro.ui.orbitwidgets.weather;

// SKELETON-COMMON (temporary)
public class OrbitWeatherActivity {
}
