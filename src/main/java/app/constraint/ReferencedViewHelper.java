/*
 * Base for a constraint helper view whose XML can ask it to push its own visibility and elevation
 * onto the views it references. g records which of the two attributes appear, and
 * onAttachedToWindow copies the current values once to each view found in the parent
 * ConstraintLayout. The setVisibility and setElevation overrides call d on the parent again
 * whenever either value changes. Subclasses supply applyConstraints for a widget and a size.
 */
package app.constraint;

import C.c_2;
import C.q_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ReferencedViewHelper extends c_2 {
    /**
     * Within this class these flags are only ever set to true, and only in g.
     */
    public boolean applyElevation;
    public boolean applyVisibility;

    public ReferencedViewHelper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void e(ConstraintLayout constraintLayout) {
        d(constraintLayout);
    }

    @Override
    public void g(AttributeSet attributeSet) {
        super.g(attributeSet);
        // Views created without XML attributes skip this, leaving both flags false.
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, q_2.b);
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = typedArray.getIndex(i);
                // Presence of the attribute alone sets the flag; its value is not read.
                if (index == 6) {
                    applyVisibility = true;
                } else if (index == 22) {
                    applyElevation = true;
                }
            }
            typedArray.recycle();
        }
    }

    public abstract void applyConstraints(z.g_2 widget, int width, int height);

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (applyVisibility || applyElevation) {
            ViewParent parent = getParent();
            // Only a ConstraintLayout parent has the q map used below, so any other parent leaves
            // the referenced views untouched.
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = getElevation();
                
                // Each of the first r entries of q is looked up in the parent's q map, and ids
                // with no view there are skipped.
                for (int i = 0; i < r; i++) {
                    int viewId = q[i];
                    View view = (View) constraintLayout.q.get(viewId);
                    
                    if (view != null) {
                        if (applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        // Elevation is added to the view's existing translationZ rather than
                        // replacing it, and a zero or negative elevation adds nothing.
                        if (applyElevation && elevation > 0.0F) {
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float f) {
        // The new value is stored before d runs on the parent, so that call sees the updated
        // elevation.
        super.setElevation(f);
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            d((ConstraintLayout) parent);
        }
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            d((ConstraintLayout) parent);
        }
    }
}
