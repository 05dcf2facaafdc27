/*
 * Click handler that updates two boolean flags held in one-element arrays, shared by reference
 * with whoever created it. Clicking a flag's matching item turns the flag on, clicking its group
 * item turns it off, and any other item leaves it as it is. Haptic feedback and onChange run only
 * if a flag actually changed.
 */
package app.launcher.premium;

import android.view.View;

import app.home.DeferredUiUpdate;

public final class SelectionToggleClickListener implements View.OnClickListener {
    public final IconItemHolder item;
    public final boolean[] itemState;
    public final IconItemHolder exclusiveGroupItem;
    public final IconItemHolder exclusiveItem;
    public final IconItemHolder otherItem;
    public final boolean[] otherState;
    public final IconItemHolder otherGroupItem;
    public final DeferredUiUpdate onChange;

    /**
     * The second holder is stored as exclusiveItem and the third as exclusiveGroupItem.
     */
    public SelectionToggleClickListener(IconItemHolder iconItemHolder, IconItemHolder iconItemHolder2, IconItemHolder iconItemHolder3, boolean[] zArr, IconItemHolder iconItemHolder4, IconItemHolder iconItemHolder5, boolean[] zArr2, DeferredUiUpdate deferredUiUpdate) {
        this.item = iconItemHolder;
        this.exclusiveItem = iconItemHolder2;
        this.exclusiveGroupItem = iconItemHolder3;
        this.itemState = zArr;
        this.otherItem = iconItemHolder4;
        this.otherGroupItem = iconItemHolder5;
        this.otherState = zArr2;
        this.onChange = deferredUiUpdate;
    }

    @Override
    public final void onClick(View view) {
        boolean z = false;
        // Example: with itemState false, clicking exclusiveItem gives true and clicking
        // exclusiveGroupItem gives false. Any other item keeps the current value.
        boolean z2 = this.item == this.exclusiveItem || (this.item != this.exclusiveGroupItem && this.itemState[0]);
        if (this.item == this.otherItem || (this.item != this.otherGroupItem && this.otherState[0])) {
            z = true;
        }
        // Both new values are written before onChange runs, so the update sees them together.
        if (!(z2 == this.itemState[0] && z == this.otherState[0])) {
            view.performHapticFeedback(4);
            this.itemState[0] = z2;
            this.otherState[0] = z;
            this.onChange.run();
        }
    }
}
