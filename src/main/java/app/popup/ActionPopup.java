package app.popup;

// SKELETON-COMMON (temporary)
public class ActionPopup {
}
