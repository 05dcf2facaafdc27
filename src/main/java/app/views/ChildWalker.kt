package app.views

import android.view.View
import android.view.ViewGroup

/** Yields [view] itself followed by all of its descendants, depth first. */
fun ChildWalker(view: View): Sequence<View> = sequence {
    // The view itself comes first, then its children, so the root is always the first element.
    yield(view)
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            // Each level of nesting adds one nested sequence, so recursion depth follows the
            // hierarchy depth.
            yieldAll(ChildWalker(view.getChildAt(i)))
        }
    }
}
