package app.solvania;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

public abstract class SlotBands {
	public static final ArrayList<PendingAction> pendingActions = new ArrayList<>();
	public static boolean defaultsApplied = false;

	/**
	 * Keeps {@code action} queued in {@link #pendingActions} while {@code host} is attached
	 * to a window.
	 */
	public static void runWhenAttached(View host, Runnable action) {
		View view = host;
		Runnable runnable = action;
		PendingAction pending = new PendingAction(runnable);
		// A view that is already attached gets no attach callback until its next attach, so queue
		// the action now.
		if (view.isAttachedToWindow()) {
			if (!pendingActions.contains(pending)) {
				pendingActions.add(pending);
			}
		}
		// The listener keeps the queue in step with later detaches and re-attaches.
		view.addOnAttachStateChangeListener(new AttachStateListener(0, pending));
	}

	/**
	 * Clears the stored band values once per process when the stored defaults version is not
	 * the current one, so the current defaults apply.
	 */
	public static void migrateBandDefaults(Context context) {
		// Runs once per process. Later calls skip the preference read.
		if (defaultsApplied) {
			return;
		}
		defaultsApplied = true;
		SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
		if (prefs.getInt("slot_band_defaults_version", 0) == 4) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Covers HERO too, so every slot falls back to defaultBand.
		for (SlotPosition slot : SlotPosition.values()) {
			editor.remove(bandKey(slot, "_far"))
					.remove(bandKey(slot, "_hub"))
					.remove(bandKey(slot, "_curve"));
		}
		// apply() updates the in-memory preferences at once, so band reads right after this see
		// the cleared keys.
		editor.putInt("slot_band_defaults_version", 4)
				.apply();
	}

	/**
	 * Default far, hub and curve values in dp for a slot; the hub slot uses the fallback.
	 */
	public static int[] defaultBand(SlotPosition slot) {
		// Order: far, hub, curve, in dp.
		switch (slot) {
			case OUTER_LEFT:
				return new int[]{9, 0, 139};
			case INNER_LEFT:
				return new int[]{0, 14, 130};
			case INNER_RIGHT:
				return new int[]{0, 13, 130};
			case OUTER_RIGHT:
				return new int[]{0, 15, 125};
		}
		return new int[]{0, 0, 125};
	}

	/**
	 * The far band of {@code slot} in pixels: the stored dp value, or the default, scaled by
	 * {@link #getBandScale} and the display density.
	 */
	public static int farBand(Context context, SlotPosition slot) {
		migrateBandDefaults(context);
		int dp = defaultBand(slot)[0];
		SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
		// Scaled dp is rounded before density is applied. Example: scale 0.9 and 15 dp give 14; at
		// density 2.75 that is 38.5, rounded to 39 px.
		return Math.round(Math.round(getBandScale(context) * prefs.getInt(bandKey(slot, "_far"), dp))
				* context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The hub band of {@code slot} in pixels, scaled like {@link #farBand}.
	 */
	public static int hubBand(Context context, SlotPosition slot) {
		migrateBandDefaults(context);
		int dp = defaultBand(slot)[1];
		SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
		return Math.round(Math.round(getBandScale(context) * prefs.getInt(bandKey(slot, "_hub"), dp))
				* context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Ratio of the available width to the smallest screen width in pixels when it is below 1
	 * and the layout is flagged by the bool resource; 1 otherwise.
	 */
	public static float getBandScale(Context context) {
		if (!context.getResources().getBoolean(2131034124)) {
			return 1f;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float smallestDp = context.getResources().getConfiguration().smallestScreenWidthDp
				* metrics.density;
		if (smallestDp <= 0f) {
			return 1f;
		}
		float scale = ScreenMetrics.getAvailableWidth(context) / smallestDp;
		// Ratios at or above 1, or not positive, give 1, so bands only shrink.
		return (scale > 0f && scale < 1f) ? scale : 1f;
	}

	/**
	 * Width left in {@code slotWidth} after the far band, the hub band and the curve, never
	 * below zero.
	 */
	public static int computeRemainder(Context context, SlotPosition slot, int slotWidth) {
		int far = farBand(context, slot);
		int hub = hubBand(context, slot);
		int wheelWidth = Math.round(bandCurve(context, slot));
		// Example: a 1000 px slot with bands of 40 and 36 and a curve of 360 leaves 564.
		return Math.max(0, slotWidth - ((far + hub) + wheelWidth));
	}

	/**
	 * The curve value of {@code slot} in pixels, at least 1 dp.
	 */
	public static float bandCurve(Context context, SlotPosition slot) {
		migrateBandDefaults(context);
		SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
		int dp = defaultBand(slot)[2];
		int raised = prefs.getInt(bandKey(slot, "_curve"), dp);
		// On layouts flagged by the bool resource, shrink the curve when the room beside the
		// available width is less than its share of the smallest screen width.
		float scale = 1f;
		if (context.getResources().getBoolean(2131034124)) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			float smallestDp = context.getResources().getConfiguration().smallestScreenWidthDp
					* metrics.density;
			if (smallestDp > 0f) {
				int available = ScreenMetrics.getAvailableWidth(context);
				float room = ScreenMetrics.clampToRatio(context, metrics.widthPixels, metrics.heightPixels)
						* 0.814f - available / 2f;
				float reach = smallestDp * 0.314f;
				if (reach > 0f && room > 0f) {
					// Example: capped width 900 and available 900 give room 732.6 − 450 = 282.6. A
					// smallest width of 1080 px gives reach 339.1, so a 130 dp curve shrinks to
					// 108.
					float fit = room / reach;
					if (fit < 1f) {
						scale = fit;
					}
				}
			}
		}
		// Never below 1 dp, so a zero or negative stored curve still yields a positive width.
		return Math.max(1, Math.round(raised * scale)) * context.getResources().getDisplayMetrics().density;
	}

	/** Preference key for one slot's band value. */
	public static String bandKey(SlotPosition slot, String suffix) {
		// Keys use the enum name, so renaming a SlotPosition constant orphans its stored values.
		return "slot_band_" + slot.name() + suffix;
	}
}
