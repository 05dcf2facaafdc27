package app.fonts;

import app.clockface.BaseClockFace;

/**
 * Runs on the main thread once a typeface asked for asynchronously has loaded: the face takes it
 * up by reapplying its paints, then redraws.
 */
public final class TypefaceCallback implements Runnable {
    public final BaseClockFace face;

    public TypefaceCallback(int kind, BaseClockFace face) {
        this.face = face;
    }

    @Override
    public void run() {
        face.applyColors();
        face.invalidate();
    }
}
