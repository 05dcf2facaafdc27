package app.voice.commands;

// SKELETON-COMMON (temporary)
public interface AssistantCallback {
}
