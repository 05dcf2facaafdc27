package app.orbit.ui;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.solvania.ScreenMetrics;
import zennotec.launcher.evviro.R;

/**
 * Work posted to the top widget's root once it is attached. Kind 0 rounds the widget's corners by
 * the top_widget_rect_corner_radius resource (in dp) and clips the content to them, kind 1 hides
 * the clock and kind 2 hides the weather views.
 */
public final class ActivityHelper extends ViewOutlineProvider implements Runnable {
    public final TopWidgetFragment fragment;
    public final View rootView;
    public final Context context;
    public final int kind;

    public ActivityHelper(TopWidgetFragment fragment, Context context, View rootView) {
        this(fragment, rootView, context, 0);
    }

    public ActivityHelper(TopWidgetFragment fragment, View rootView, Context context, int kind) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                rootView.setOutlineProvider(this);
                rootView.setClipToOutline(true);
                break;
            case 1:
                hide(TopWidgetFragment.clockText);
                hide(TopWidgetFragment.ampmText);
                break;
            default:
                hide(fragment.weatherPanel);
                hide(fragment.weatherIcon);
                hide(TopWidgetFragment.temperatureText);
                hide(TopWidgetFragment.conditionText);
                hide(TopWidgetFragment.cityText);
                hide(TopWidgetFragment.countryText);
                break;
        }
    }

    /** Kind 0's outline: the view's bounds with the resource's corner radius. */
    @Override
    public final void getOutline(View view, Outline outline) {
        float radius = ScreenMetrics.readFloatResource(context, R.dimen.top_widget_rect_corner_radius)
                * context.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }

    private static void hide(View view) {
        // Views missing from the layout in use are skipped.
        if (view != null) view.setVisibility(View.GONE);
    }
}
