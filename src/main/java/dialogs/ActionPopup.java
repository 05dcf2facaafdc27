package dialogs;

// SKELETON-COMMON (temporary)
public class ActionPopup {
}
