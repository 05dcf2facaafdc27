package app.options;

/**
 * Told by OptionSelector whenever its option changes: the option's title, its scale (the seek
 * position) and the chosen colour, 0 for none.
 */
public interface Callback {
    void onOptionChanged(String title, int scale, int selectedColor);
}
