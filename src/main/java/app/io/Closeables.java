package app.io;

// SKELETON-COMMON (temporary)
public class Closeables {
}
