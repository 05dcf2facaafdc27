package app.pixel;

// SKELETON-COMMON (temporary)
public class City {
}
