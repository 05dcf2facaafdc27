package state;

/**
 * VoiceAssistant's listening states count from 1 (LISTEN_IDLE to LISTEN_ERROR); the tap on its core
 * switches on the 0-based position of the state in that order.
 */
public final class DragMode {
    private DragMode() {
    }

    public static int actionFor(int listenState) {
        return listenState - 1;
    }
}
