package app.net;

// SKELETON-COMMON (temporary)
public class HomeSearchController {
}
