/*
 * Holds a mutable set of badge attributes (text, counts, offsets, paddings, dot sizing, resource
 * ids and size limits) and flattens them into a Parcel for the platform's Parcelable mechanism.
 * The no-argument constructor sets opaque alpha, wrap-content sizing and auto-hide. The int
 * constructor leaves every field at its Java default. Reading a state back is left to the shared
 * CREATOR, which depends on the exact sequence writeToParcel emits.
 */
package app.badge;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Parcelable snapshot of badge attributes.
 */
public final class BadgeState implements Parcelable {

    /**
     * Unmarshalling is not done in this class; this creator instance has to read values in the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<BadgeState> CREATOR = new ParcelCreator(9);

    public Locale locale;
    public String text;
    public CharSequence contentDescription;
    public int number;
    public int maxNumber;
    public Integer horizontalOffset;
    public Integer verticalOffset;
    public Integer startPadding;
    public Integer endPadding;
    public Integer topPadding;
    public Integer bottomPadding;
    public Integer dotWidth;
    public Integer dotHeight;
    public Integer dotSpacing;
    public Integer lineHeight;
    public Boolean visible;
    public int resourceId;
    public Integer iconResId;
    public Integer iconColorResId;
    public Integer textColorResId;
    public Integer backgroundColorResId;
    public Integer borderColorResId;
    public Integer alphaResId;
    public Integer styleResId;
    public String fontFamily;
    public int alpha;
    public int width;
    public int height;
    public int maxWidth;
    public Boolean autoHide;

    public BadgeState() {
        // 255 is the top of the 8-bit alpha range, so a fresh state draws fully opaque. With the
        // int constructor, alpha stays 0 and autoHide stays null.
        alpha = 255;
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        maxWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        autoHide = Boolean.TRUE;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no field names, so this write sequence is the format. It does not
        // follow declaration order: lineHeight comes before dotHeight, and locale comes after
        // autoHide. Boxed Integer and Boolean fields go through writeSerializable so that a null
        // (unset) value survives the round trip.
        dest.writeInt(resourceId);
        dest.writeSerializable(iconResId);
        dest.writeSerializable(iconColorResId);
        dest.writeSerializable(textColorResId);
        dest.writeSerializable(backgroundColorResId);
        dest.writeSerializable(borderColorResId);
        dest.writeSerializable(alphaResId);
        dest.writeSerializable(styleResId);
        dest.writeInt(alpha);
        dest.writeString(fontFamily);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(maxWidth);
        dest.writeString(text != null ? text.toString() : null);
        // CharSequence values are flattened to plain strings, so any styling on the description
        // does not survive the parcel.
        dest.writeString(contentDescription != null ? contentDescription.toString() : null);
        dest.writeInt(number);
        dest.writeSerializable(horizontalOffset);
        dest.writeSerializable(verticalOffset);
        dest.writeSerializable(startPadding);
        dest.writeSerializable(endPadding);
        dest.writeSerializable(topPadding);
        dest.writeSerializable(bottomPadding);
        dest.writeSerializable(dotWidth);
        dest.writeSerializable(lineHeight);
        dest.writeSerializable(dotHeight);
        dest.writeSerializable(dotSpacing);
        dest.writeSerializable(autoHide);
        dest.writeSerializable(locale);
        dest.writeSerializable(visible);
    }

    /** Creates a state without the defaults of the no-argument constructor. */
    public BadgeState(int ignored) {}
}
