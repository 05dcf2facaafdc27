package app.drag.sections;

import android.content.Context;
import android.widget.LinearLayout;

/** Placeholder row shown for a category without apps; it carries the
 * category's name so it is treated as part of that category. */
public final class SectionHeaderView extends LinearLayout {
    public String section;

    public SectionHeaderView(Context context) {
        super(context);
    }

    /**
     * Doc: Same accessor as the other section rows, so categoryNameOf() groups this placeholder
     * with its category.
     */
    public String getCategoryName() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
