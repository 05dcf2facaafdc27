/*
 * Delegates drawing to a DialRenderer, using a theme loaded from the context and a style name
 * picked from the given style id. It keeps no animation state of its own and passes the inherited
 * phase straight through.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.DialRenderer;

public final class ThemedSpinner extends BaseReactorDrawable {
	public final DialRenderer renderer = new DialRenderer();
	public final ColorTheme palette;
	public final String styleName;

	public ThemedSpinner(Context ctx, String style){
		super(ctx);
		palette = DialRenderer.loadTheme(ctx);
		// Any unlisted id, including null, falls back to "precision".
		styleName = "comic_ink".equals(style) ? "comic"
			: "synthwave_sun".equals(style) ? "synthwave"
			: "pixel_core".equals(style) ? "pixel"
			: "graffiti_roundel".equals(style) ? "graffiti"
			: "orrery_planet".equals(style) ? "orrery"
			: "letterpress_seal".equals(style) ? "letterpress" : "precision";
	}

	@Override public final void rebuildShaders(){}
	@Override public final void advanceAnimation(float step){}

	@Override public final void drawStyle(Canvas canvas, float intensity){
		// Below full intensity the face is drawn into an offscreen layer over its bounding square.
		// Overlapping strokes then fade together as one image instead of each stroke separately.
		int save = intensity >= 0.995f ? canvas.save() : canvas.saveLayerAlpha(
			centerX - radius, centerY - radius, centerX + radius, centerY + radius,
			Math.round(255f * intensity));
		renderer.drawFace(canvas, palette, styleName, centerX, centerY, radius, phase);
		canvas.restoreToCount(save);
	}
}
