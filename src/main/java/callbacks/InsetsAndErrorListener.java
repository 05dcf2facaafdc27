package callbacks;

import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The app's small stateless listener, picked by kind: kinds 8, 9, 13 and 15 keep a screen's root
 * (hidden apps, billing page, voice assistant dialog, locked apps) clear of the system bars and
 * the display cutout; kind 11 hears a failed theme download-count request.
 */
public final class InsetsAndErrorListener implements OnApplyWindowInsetsListener, Response.ErrorListener {
    public final int kind;

    public InsetsAndErrorListener(int kind) {
        this.kind = kind;
    }

    /** The view is padded by the system-bar and cutout insets, which are passed on unchanged. */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    /** Kind 11: the theme file is handed over anyway, so a lost count is only logged. */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.w("PremiumThemes", "download count not recorded: " + error);
    }
}
