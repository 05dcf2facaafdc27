package popup;

// SKELETON-COMMON (temporary)
public class ActionPopup {
}
