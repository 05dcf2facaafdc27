package app.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BadgeStateTest {

    @Test
    public void parcelRoundTripKeepsEveryFieldInItsPlace() {
        BadgeState state = new BadgeState();
        state.resourceId = 7;
        state.textColorResId = 11;
        state.text = "99+";
        state.number = 120;
        state.dotWidth = 3;
        state.lineHeight = 4;
        state.dotHeight = 5;
        state.dotSpacing = 6;
        state.locale = Locale.FRANCE;
        state.visible = Boolean.FALSE;

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BadgeState copy = BadgeState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(7, copy.resourceId);
        assertEquals(Integer.valueOf(11), copy.textColorResId);
        assertNull(copy.iconResId);
        assertEquals(255, copy.alpha);
        assertEquals("99+", copy.text);
        assertEquals(120, copy.number);
        // lineHeight is written between dotWidth and dotHeight.
        assertEquals(Integer.valueOf(3), copy.dotWidth);
        assertEquals(Integer.valueOf(4), copy.lineHeight);
        assertEquals(Integer.valueOf(5), copy.dotHeight);
        assertEquals(Integer.valueOf(6), copy.dotSpacing);
        assertEquals(Boolean.TRUE, copy.autoHide);
        assertEquals(Locale.FRANCE, copy.locale);
        assertEquals(Boolean.FALSE, copy.visible);
    }
}
