package app.clockface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import zennotec.launcher.evviro.ui.MainActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.color2.OrbitUtils;

/**
 * Persisted settings of the orbit's centre face: the chosen face, its
 * preview state and the zen options.
 */
public abstract class CentreFaceSettings {

    /** Order in which the faces are listed. */
    public static final int[] faceOrder = {0, 1, 2, 3, 5, 4};

    /** Selectable zen delays, in seconds. */
    public static final int[] zenDelays = {10, 30, 60, 120, 300};

    /**
     * A null context or an unknown stored id yields face 0.
     */
    public static int currentFace(Context context) {
        if (context == null) return 0;
        int face = MainActivity.getPrefs(context).getInt("centre_face", 0);
        if (!isValidFace(face)) return 0;
        // An active preview shows the stored face without further checks.
        if (isFacePreviewActive(context)) return face;
        // Faces other than 0 and 3 fall back to 0 unless the top widget is allowed.
        if (face != 0 && face != 3 && !OrbitUtils.isTopWidgetAllowed(context)) {
            return 0;
        }
        return face;
    }

    /**
     * Valid ids are exactly 0 to 5.
     */
    public static boolean isValidFace(int face) {
        return face == 0 || face == 3 || face == 2
                || face == 1 || face == 4
                || face == 5;
    }

    /**
     * Faces 3 and 5 share an icon. Face 0, 2 and any other id get the default.
     */
    public static int faceIconRes(Context context) {
        return switch (currentFace(context)) {
            case 1 -> 2131230889;
            case 3, 5 -> 2131230851;
            case 4 -> 2131230896;
            default -> 2131230929;
        };
    }

    public static int faceTitleRes(int face) {
        return switch (face) {
            case 1 -> 2131952031;
            case 2 -> 2131952042;
            case 3 -> 2131952028;
            case 4 -> 2131952033;
            case 5 -> 2131952035;
            default -> 2131952040;
        };
    }

    public static int faceSubtitleRes(int face) {
        return switch (face) {
            case 1 -> 2131952030;
            case 2 -> 2131952041;
            case 3 -> 2131952027;
            case 4 -> 2131952032;
            case 5 -> 2131952034;
            default -> 2131952039;
        };
    }

    public static boolean isPreviewActive(Context context) {
        return isFacePreviewActive(context);
    }

    /** Rolls a preview left over from an earlier run back (see endFacePreview). */
    public static void restoreFace(Context context) {
        endFacePreview(context);
    }

    public static int faceName(int face) {
        return faceTitleRes(face);
    }

    public static int faceDescription(int face) {
        return faceSubtitleRes(face);
    }

    public static boolean isFacePreviewActive(Context context) {
        return context != null && MainActivity.getPrefs(context).getBoolean("centre_face_preview_active", false);
    }

    /**
     * Restores the face and weather-showing state saved before the preview
     * and clears the preview keys.
     */
    public static void endFacePreview(Context context) {
        SharedPreferences prefs = MainActivity.getPrefs(context);
        int savedFace = prefs.getInt("centre_face_preview_saved_face", 0);
        boolean savedShowing = prefs.getBoolean("centre_face_preview_saved_showing", false);
        // Only a valid face id is restored.
        MainActivity.getPrefs(context).edit().putInt("centre_face", isValidFace(savedFace) ? savedFace : 0).commit();
        MainActivity.getPrefs(context).edit().putBoolean("is_weather_showing", savedShowing).commit();
        // The preview keys are cleared only after the face and weather state are restored.
        clearFacePreview(context);
    }

    /**
     * Ends an active preview, restoring the saved face, and announces the change.
     */
    public static void commitFacePreview(Context context) {
        if (!isFacePreviewActive(context)) return;
        // Read before endFacePreview, which removes this key.
        boolean savedShowing = MainActivity.getPrefs(context).getBoolean("centre_face_preview_saved_showing", false);
        endFacePreview(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("orbit_centre_face_changed"));
        // The weather toggle is sent only when weather wasn't showing before the preview.
        if (!savedShowing) LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("toggle_weather").putExtra("force_home", true));
    }

    public static void clearFacePreview(Context context) {
        // commit() writes synchronously, so later reads see the removal.
        MainActivity.getPrefs(context).edit()
                .remove("centre_face_preview_active")
                .remove("centre_face_preview_face")
                .remove("centre_face_preview_saved_face")
                .remove("centre_face_preview_saved_showing")
                .commit();
    }

    /** The stored zen delay, or the first choice when it isn't one of {@link #zenDelays}. */
    public static int zenDelaySeconds(Context context) {
        int[] delays = zenDelays;
        if (context == null) return delays[0];
        // Any value not in the list, e.g. 45, falls back to the first entry, 10 s. The bound 5 is
        // the length of zenDelays.
        int delay = MainActivity.getPrefs(context).getInt("centre_zen_delay_s", delays[0]);
        for (int i = 0; i < 5; i++) {
            if (delays[i] == delay) return delay;
        }
        return delays[0];
    }

    public static boolean isNotifTextHidden(Context context) {
        return context != null && MainActivity.getPrefs(context).getBoolean("centre_notif_hide_text", false);
    }

    public static boolean isZenOn(Context context) {
        return context != null && MainActivity.getPrefs(context).getBoolean("centre_zen_on", false);
    }

    /** The zen sheet's name for {@link #zenDelayLabel}. */
    public static String zenDelayText(Context context, int seconds) {
        return zenDelayLabel(context, seconds);
    }

    /** Label for a delay: seconds below one minute, otherwise whole minutes. */
    public static String zenDelayLabel(Context context, int seconds) {
        // E.g. 45 gives a seconds label, 60 the single-minute string and 300 a label with 5
        // minutes. Remainders are dropped, so 90 reads as 1 minute.
        if (seconds < 60) return context.getString(2131952070, seconds);
        int minutes = seconds / 60;
        return minutes == 1 ? context.getString(2131952068) : context.getString(2131952069, minutes);
    }
}
