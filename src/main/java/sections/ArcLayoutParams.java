package sections;

import android.view.ViewGroup;

/**
 * Layout params of an ArcSectionLayout row: the sideways offset and the rotation the arc gave the
 * row at its last placement, so a scroll only moves or turns rows whose values changed. Rows are
 * measured by the layout itself, so the size is left to wrap their content.
 */
public final class ArcLayoutParams extends ViewGroup.LayoutParams {
    public int offset;
    public float rotation;

    public ArcLayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }
}
