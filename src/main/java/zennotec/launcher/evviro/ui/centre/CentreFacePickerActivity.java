package zennotec.launcher.evviro.ui.centre;

// SKELETON-COMMON (temporary)
public class CentreFacePickerActivity {
}
