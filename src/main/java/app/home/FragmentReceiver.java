/*
 * Broadcast receiver tied to one WeatherFragment, with kind choosing the reaction: kind 0
 * refreshes the overlay, kind 1 reloads weather, and any other kind reapplies the theme font and
 * colors. Each branch does nothing once the fragment is detached or lacks the view or context that
 * branch needs.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import app.clockface.BaseClockFace;
import app.color2.OrbitUtils;

public final class FragmentReceiver extends BroadcastReceiver {
    public final int kind;
    public final WeatherFragment fragment;

    public FragmentReceiver(WeatherFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                WeatherFragment f = fragment;
                if (f.isAdded() && (f.getView()) != null) {
                    // Kind 0 passes true to updateOverlay, while the theme path below passes
                    // false.
                    f.updateOverlay(f.getView(), true);
                }
                return;
            }
            case 1: {
                WeatherFragment f = fragment;
                if (f.isAdded() && f.getContext() != null) {
                    f.refreshWeather();
                }
                return;
            }
			default: {
				WeatherFragment f = fragment;
				if (f.isAdded() && f.getContext() != null && f.getView() != null) {
					View v = f.getView();
					Context ctx = f.getContext();
					if (ctx == null || v == null) return;
					// Clock colors, tint and overlay are refreshed before the overlay's own fields
					// are set.
					f.refreshClockColors();
					f.applyWeatherTint(v);
					f.updateOverlay(v, false);
					Context ctx2 = f.getContext();
					// Without a weather overlay, the update stops after the tint and overlay
					// refresh.
					if (ctx2 == null || f.weatherOverlay == null) return;
					Typeface font = OrbitUtils.getAppTypeface(ctx2);
					int c4 = OrbitUtils.getColor4Text(ctx2);
					int c3 = OrbitUtils.getColor3(ctx2);
					int c1 = OrbitUtils.getColor1(ctx2);
					BaseClockFace o = f.weatherOverlay;
					// The font and three colors are copied onto the overlay, then applied and
					// redrawn so the next frame uses them.
					o.typeface = font;
					o.primaryColor = c4;
					o.secondaryColor = c3;
					o.accentColor = c1;
					o.applyColors();
					o.invalidate();
				}
				return;
			}
        }
    }
}
