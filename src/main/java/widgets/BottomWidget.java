package widgets;

/**
 * The style reader AppHelper.findBestFontMatch builds (kind 18) before it scores the fonts; the
 * scoring itself reads each font's weight and slant directly.
 */
public final class BottomWidget {
    public final int kind;

    public BottomWidget(int kind) {
        this.kind = kind;
    }
}
