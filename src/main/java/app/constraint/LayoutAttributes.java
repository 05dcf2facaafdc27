/*
 * Reads a layout-reference element from XML into a layout id and four margins. Each margin is
 * filled only when its attribute is present and otherwise stays NaN. When the referenced id names
 * a layout resource, the constructor inflates it as a ConstraintLayout and passes it to a new n_2
 * that is not kept afterward.
 */
package app.constraint;

import C.n_2;
import C.q_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutAttributes {
    /**
     * Stays -1 unless the attribute at index 0 is present; that attribute's resource id then
     * replaces it.
     */
    public int layoutId = -1;
    public float bottomMargin;
    public float endMargin;
    public float topMargin;
    public float startMargin;
    
    public LayoutAttributes(Context context, XmlResourceParser xmlResourceParser) {
        // NaN marks a margin as unset, which keeps an absent margin apart from an explicit zero.
        bottomMargin = Float.NaN;
        endMargin = Float.NaN;
        topMargin = Float.NaN;
        startMargin = Float.NaN;
        
        TypedArray typedArray = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), q_2.j);
        int indexCount = typedArray.getIndexCount();
        
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            // getIndex yields the styleable position of an attribute actually set in the XML, so
            // only present attributes reach these branches, each falling back to the field's
            // current value.
            if (index == 0) {
                layoutId = typedArray.getResourceId(index, layoutId);
                String type = context.getResources().getResourceTypeName(layoutId);
                // fails early if the resource id cannot be resolved
                context.getResources().getResourceName(layoutId);
                if ("layout".equals(type)) {
                    n_2 helper = new n_2();
                    ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(layoutId, null);
                    helper.c(layout);
                }
            } else if (index == 1) {
                bottomMargin = typedArray.getDimension(index, bottomMargin);
            } else if (index == 2) {
                topMargin = typedArray.getDimension(index, topMargin);
            } else if (index == 3) {
                endMargin = typedArray.getDimension(index, endMargin);
            } else if (index == 4) {
                startMargin = typedArray.getDimension(index, startMargin);
            }
        }
        
        // Returns the typed array to the system pool; it must not be read after this.
        typedArray.recycle();
    }
}
