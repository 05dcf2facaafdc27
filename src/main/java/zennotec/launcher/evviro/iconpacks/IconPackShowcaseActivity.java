package zennotec.launcher.evviro.iconpacks;

// SKELETON-COMMON (temporary)
public class IconPackShowcaseActivity {
}
