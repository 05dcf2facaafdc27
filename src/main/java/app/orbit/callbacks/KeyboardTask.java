/*
 * Runs one of two keyboard-view jobs, picked by a mode fixed at construction. Mode 0 turns the
 * pressed key's popup characters into the view's suggestion list and places the suggestion bar
 * above that key. Every other mode deletes through the view's listener, plays a click and posts
 * itself again on the view's handler after 55 ms, so it repeats for as long as it stays queued.
 */
package app.orbit.callbacks;

import android.graphics.RectF;

import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardView;

import java.util.ArrayList;
import java.util.Locale;

public final class KeyboardTask implements Runnable {

    public final int mode;

    public final OrbitKeyboardView view;

    public KeyboardTask(OrbitKeyboardView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                KeyRegion keyRegion = view.pressedKey;
                if (keyRegion != null) {
                    Key key = keyRegion.key;
                    String base = view.isShiftOn() ? key.shiftOutput : key.output;
                    String options = key.popupChars;
                    // With no pressed key, or an empty popupChars string, the view is left
                    // untouched.
                    if (!options.isEmpty()) {
                        KeyboardLayout layout = view.layout;
                        Locale locale = layout != null ? layout.locale : Locale.ROOT;

                        // The key's own output, shifted or not, comes first, then one entry per
                        // popup character; for popupChars "ab" with shift off the list is [output,
                        // "a", "b"].
                        ArrayList<String> list = new ArrayList<>(options.length() + 1);
                        list.add(base);

                        for (int i = 0; i < options.length(); i++) {
                            String option = String.valueOf(options.charAt(i));
                            if (view.isShiftOn()) option = option.toUpperCase(locale);
                            list.add(option);
                        }

                        view.suggestions     = list;
                        // Selection starts on the key's own output at index 0.
                        view.selectedSuggestion = 0;
                        view.popupKey        = keyRegion;

                        RectF bounds       = keyRegion.bounds;
                        float density      = view.density;
                        float itemWidth    = Math.max(bounds.width(), 34f * density);
                        float totalWidth   = view.suggestions.size() * itemWidth;
                        float barHeight    = view.keyHeight * 1.12f;
                        float centeredLeft = bounds.centerX() - itemWidth / 2f;
                        // The centered left edge is clamped between the left padding and the point
                        // where the bar would overrun the right padding; with width 1080, padding
                        // 10, total 300 and centered 900, min(900, 770) gives 770. A bar wider
                        // than the view pins to the left padding.
                        float barLeft      = Math.max(
                                view.horizontalPadding,
                                Math.min(centeredLeft, Math.max(
                                        view.horizontalPadding,
                                        view.getWidth() - view.horizontalPadding - totalWidth)));
                        // The bar's bottom sits 6 dp above the key, and the bar rises 1.12 key
                        // heights.
                        float yOffset      = bounds.top - 6f * density;

                        view.suggestionBarRect.set(barLeft, yOffset - barHeight,
                                barLeft + totalWidth, yOffset);
                        view.performHapticFeedback(0);
                        view.invalidate();
                    }
                }
            }
            default -> {
                KeyListener listener = view.listener;
                if (listener != null) listener.handleBackspace();
                view.playClick(7);
                view.handler.postDelayed(this, 55L);
            }
        }
    }
}
