package app.delegates;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.launcher.premium.IconItemHolder;

/**
 * Accessibility delegate of a selectable item view: kind 6 reports an IconItemHolder's row as a
 * checkable item, checked while the holder is selected.
 */
public final class HolderDelegate extends AccessibilityDelegateCompat {
    public final int kind;
    public final Object target;

    public HolderDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        info.setChecked(((IconItemHolder) target).selected);
    }
}
