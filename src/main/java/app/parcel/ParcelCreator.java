/*
 * Turns a parcel back into a BadgeState. createFromParcel starts from an empty state and fills
 * each field with one read. newArray gives Parcelable the typed array it needs for arrays of
 * states.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.badge.BadgeState;

import java.util.Locale;

/**
 * Rebuilds a BadgeState from a parcel, reading the fields in the order
 * BadgeState.writeToParcel writes them.
 */
public final class ParcelCreator implements Parcelable.Creator<BadgeState> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public BadgeState createFromParcel(Parcel in) {
        BadgeState state = new BadgeState(0);
        state.resourceId = in.readInt();
        // Optional fields come through readSerializable, so a field written as null reads back as
        // null. A cast fails if the writer put a different type at this position.
        state.iconResId = (Integer) in.readSerializable();
        state.iconColorResId = (Integer) in.readSerializable();
        state.textColorResId = (Integer) in.readSerializable();
        state.backgroundColorResId = (Integer) in.readSerializable();
        state.borderColorResId = (Integer) in.readSerializable();
        state.alphaResId = (Integer) in.readSerializable();
        state.styleResId = (Integer) in.readSerializable();
        // Each read must match the writer's call in kind and position, since one mismatch shifts
        // every later field.
        state.alpha = in.readInt();
        state.fontFamily = in.readString();
        state.width = in.readInt();
        state.height = in.readInt();
        state.maxWidth = in.readInt();
        state.text = in.readString();
        state.contentDescription = in.readString();
        state.number = in.readInt();
        state.horizontalOffset = (Integer) in.readSerializable();
        state.verticalOffset = (Integer) in.readSerializable();
        state.startPadding = (Integer) in.readSerializable();
        state.endPadding = (Integer) in.readSerializable();
        state.topPadding = (Integer) in.readSerializable();
        state.bottomPadding = (Integer) in.readSerializable();
        state.dotWidth = (Integer) in.readSerializable();
        state.lineHeight = (Integer) in.readSerializable();
        state.dotHeight = (Integer) in.readSerializable();
        state.dotSpacing = (Integer) in.readSerializable();
        state.autoHide = (Boolean) in.readSerializable();
        state.locale = (Locale) in.readSerializable();
        state.visible = (Boolean) in.readSerializable();
        return state;
    }

    @Override
    public BadgeState[] newArray(int size) {
        // The array holds only nulls; the caller fills it.
        return new BadgeState[size];
    }
}
