package zennotec.launcher.evviro.housead;

// SKELETON-COMMON (temporary)
public class HouseAdsManager {
}
