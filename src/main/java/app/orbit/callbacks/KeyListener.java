package app.orbit.callbacks;

/** Receives the Orbit keyboard's keys: a backspace, or text to insert at the cursor. */
public interface KeyListener {
    void handleBackspace();

    void handleInput(String text);
}
