/*
 * Carries five bottom sheet values through view state saving, on top of the parent's saved state.
 * One constructor captures them from a live behavior and the other reads them back from a Parcel.
 * writeToParcel must write in the order the Parcel constructor reads: state, peekHeight, then the
 * three flags.
 */
package app.sheet;

import coordinator.StateCreator;
import savedstate.ParcelableState;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetSavedState extends ParcelableState {

    public final int state;
    public final int peekHeight;
    public final boolean fitToContents;
    public final boolean hideable;
    public final boolean skipCollapsed;

    public BottomSheetSavedState(AbsSavedState superState, BottomSheetBehavior b) {
        super(superState);
        state = b.L;
        peekHeight = b.e;
        fitToContents = b.b;
        hideable = b.I;
        skipCollapsed = b.J;
    }

    public BottomSheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        state = source.readInt();
        peekHeight = source.readInt();
        // Booleans travel as ints, and only 1 reads back as true.
        fitToContents = source.readInt() == 1;
        hideable = source.readInt() == 1;
        skipCollapsed = source.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(state);
        out.writeInt(peekHeight);
        out.writeInt(fitToContents ? 1 : 0);
        out.writeInt(hideable ? 1 : 0);
        out.writeInt(skipCollapsed ? 1 : 0);
    }

    public static final Parcelable.Creator<BottomSheetSavedState> CREATOR = new StateCreator(3);
}
