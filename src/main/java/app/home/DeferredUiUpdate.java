/*
 * A Runnable that performs one of three UI updates when run, chosen by mode. Its loosely typed
 * fields are cast differently per mode. Mode 0 loads a shortcut icon into a view if the home
 * fragment is still attached. Mode 1 sets two pairs of icon holders to opposite selected states,
 * read from two one-element boolean arrays. Mode 2, and any other value, refreshes an icon-studio
 * row's status text and its selection ring. The objects passed in must match the mode's casts, or
 * run() throws ClassCastException.
 */
package app.home;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.color2.GridItem;
import app.color2.OrbitUtils;
import app.launcher.premium.IconItemHolder;
import zennotec.launcher.evviro.ui.IconStudioActivity;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.Serializable;

public final class DeferredUiUpdate implements Runnable {
    public final Object entry;
    public final Object flags;
    public final Object host;
    public final int mode;
    public final Serializable value;
    public final Object iconView;
    public final Object labelView;

    /**
     * Arguments map to fields out of name order: obj2 to entry, obj3 to labelView, obj4 to flags,
     * obj5 to iconView. In mode 0, value is the package, entry the class, labelView the icon pack
     * name, flags the image view and iconView the user handle.
     */
    public DeferredUiUpdate(Object obj, Serializable serializable, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.mode = i;
        this.host = obj;
        this.value = serializable;
        this.entry = obj2;
        this.labelView = obj3;
        this.flags = obj4;
        this.iconView = obj5;
    }

    /**
     * Fixes mode 2. Here value is the row's candidate style string, and flags[0] remembers whether
     * the row currently shows the selected ring.
     */
    public DeferredUiUpdate(IconStudioActivity iconStudioActivity, GridItem gridItem, String str, TextView textView, boolean[] zArr, ImageView imageView) {
        this.mode = 2;
        this.host = iconStudioActivity;
        this.entry = gridItem;
        this.value = str;
        this.labelView = textView;
        this.flags = zArr;
        this.iconView = imageView;
    }

    @Override
    public final void run() {
        Object obj = this.iconView;
        Object obj2 = this.flags;
        Object obj3 = this.labelView;
        Serializable serializable = this.value;
        Object obj4 = this.entry;
        Object obj5 = this.host;
        switch (this.mode) {
            case 0:
                HomeFragment homeFragment = (HomeFragment) obj5;
                // Skips the load when the fragment has been detached or has lost its context by
                // the time this runs.
                if (homeFragment.isAdded() && homeFragment.context != null) {
                    OrbitUtils.loadShortcutIcon(homeFragment.context, (String) serializable, (String) obj4, (String) obj3, (ShapeableImageView) obj2, (UserHandle) obj);
                    break;
                }
                break;
            case 1:
                IconItemHolder iconItemHolder = (IconItemHolder) obj5;
                // Only index 0 of each array is read, so both must be non-empty. For example,
                // value[0] = true makes host selected and entry unselected. A null holder is
                // simply skipped.
                boolean[] zArr = (boolean[]) serializable;
                if (iconItemHolder != null) {
                    iconItemHolder.setSelectedState(zArr[0]);
                }
                IconItemHolder iconItemHolder2 = (IconItemHolder) obj4;
                if (iconItemHolder2 != null) {
                    iconItemHolder2.setSelectedState(!zArr[0]);
                }
                IconItemHolder iconItemHolder3 = (IconItemHolder) obj3;
                boolean[] zArr2 = (boolean[]) obj2;
                if (iconItemHolder3 != null) {
                    iconItemHolder3.setSelectedState(zArr2[0]);
                }
                IconItemHolder iconItemHolder4 = (IconItemHolder) obj;
                if (iconItemHolder4 != null) {
                    iconItemHolder4.setSelectedState(!zArr2[0]);
                    break;
                }
                break;
            default:
                String[] strArr = IconStudioActivity.iconKeys;
                IconStudioActivity iconStudioActivity = (IconStudioActivity) obj5;
                iconStudioActivity.getClass();
                GridItem gridItem = (GridItem) obj4;
                String str = gridItem.id;
                String str2 = (String) serializable;
                // The status text is recomputed from the item id and style. It is replaced and
                // faded in only when it differs, so repeated runs with the same status don't
                // re-animate.
                String str3 = iconStudioActivity.installStatus(str, str2);
                TextView textView = (TextView) obj3;
                if (!TextUtils.equals(str3, textView.getText())) {
                    textView.setText(str3);
                    IconStudioActivity.fadeIn(textView);
                }
                // The row counts as selected when the style equals the item's fallback. flags[0]
                // caches the last state, so the ring only changes on a flip, such as false to
                // true.
                boolean z = str2.equals((String) gridItem.style.fallback);
                boolean[] zArr3 = (boolean[]) obj2;
                if (z != zArr3[0]) {
                    zArr3[0] = z;
                    Drawable selectedRing = z ? iconStudioActivity.selectedRing() : iconStudioActivity.unselectedRing();
                    // With system animations off, the final ring is set at once. Otherwise it
                    // cross-fades over 180 ms from the opposite ring, which is the previous one
                    // because this branch runs only on a flip.
                    if (!ValueAnimator.areAnimatorsEnabled()) {
                        ((ImageView) obj).setImageDrawable(selectedRing);
                    } else {
                        // Cross-fade from the previous ring to the new one
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{z ? iconStudioActivity.unselectedRing() : iconStudioActivity.selectedRing(), selectedRing});
                        transitionDrawable.setCrossFadeEnabled(true);
                        ((ImageView) obj).setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(180);
                        break;
                    }
                }
                break;
        }
    }
}
