package app.crash;

// SKELETON-COMMON (temporary)
public class CrashEventWriter {
}
