/*
 * Runnable whose action picks the job for NeuralRenderer's accent colour: action 0, given to the
 * file watcher, only sets colorDirty, while any other action reads the colour file off the main
 * thread and posts the result through the renderer's main-looper handler.
 */
package app.aurora;

import app.home.BackgroundTask;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

public final class AccentColorLoader implements Runnable {

    public final int action;

    public final NeuralRenderer renderer;

    public AccentColorLoader(NeuralRenderer renderer, int action) {
        this.action = action;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0: {
                // The colour file changed; the next frame reloads it.
                this.renderer.colorDirty = true;
                return;
            }
            default: {
                // Read the stored accent colour, keeping the current one when it is missing or invalid.
                NeuralRenderer renderer = this.renderer;
                int color = renderer.accentColor;
                try {
                    FileInputStream stream = renderer.context.openFileInput("neural_accent_color");
                    byte[] buffer = new byte[16];
                    int read = stream.read(buffer);
                    stream.close();
                    // The file holds a signed decimal ARGB int in at most 16 bytes; an empty file
                    // makes read return -1 and keeps the current colour.
                    if(read > 0) {
                        color = Integer.parseInt(new String(buffer, 0, read, StandardCharsets.US_ASCII).trim());
                    }
                }
                catch(Exception ignored) {
                }
                // Posted even when the read failed, then carrying the unchanged colour.
                renderer.handler.post(new BackgroundTask(renderer, color, 6));
            }
        }
    }
}
