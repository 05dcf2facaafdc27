/*
 * Runs one of two NewsActivity click actions, chosen by kind. Kind 0 builds and shows a bottom
 * sheet that lists countries for the news region. Any other kind reloads the current category with
 * the second argument set to true. The sheet is styled from OrbitUtils colors, and its list is
 * driven by a CountryAdapter seeded from NewsLocalePrefs. The sheet's show listener is set twice:
 * the second setting replaces the first, and it runs both listeners.
 */
package app.core;

import app.home.CallbackDispatcher2;
import app.color2.OrbitUtils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.news.NewsActivity;

import java.util.ArrayList;

// Click listener for NewsActivity actions: opens the region sheet or reloads the current category.
public final class NewsActionClickListener implements View.OnClickListener {
    public final NewsActivity activity;
    public final int kind;

    public NewsActionClickListener(NewsActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NewsActivity activity = this.activity;
                // Density converts the 22dp corner radius and the stroke width into pixels.
                float density = activity.getResources().getDisplayMetrics().density;
                int color5 = OrbitUtils.getColor3(activity);
                BottomSheetDialog cancellable = new BottomSheetDialog(activity);
                cancellable.setContentView(2131558688);
                cancellable.setOnShowListener(new SheetWidthListener(cancellable, activity));
                View rootView = cancellable.findViewById(2131362850);
                TextView titleView = (TextView) cancellable.findViewById(2131363725);
                View divider = cancellable.findViewById(2131362277);
                RecyclerView recyclerView = (RecyclerView) cancellable.findViewById(2131363311);
                // If any of the four views is missing from the inflated layout, the sheet is never
                // shown and the click has no effect.
                if (rootView != null && titleView != null && divider != null && recyclerView != null) {
                    float radius = 22.0f * density;
                    GradientDrawable background = new GradientDrawable();
                    background.setColor(AppUtils.withAlpha(OrbitUtils.getAccentColor(activity), 0.95f));
                    // The radii come in pairs for the top-left, top-right, bottom-right and
                    // bottom-left corners. Only the two top corners are rounded.
                    background.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
                    // The stroke is the density rounded, but at least 1px. For example, density
                    // 2.75 gives 3px and density 0.75 gives 1px.
                    background.setStroke(Math.max(1, Math.round(density)), AppUtils.withAlpha(color5, 0.30f));
                    rootView.setBackground(background);
                    titleView.setTypeface(OrbitUtils.getAppTypeface(activity));
                    titleView.setTextColor(AppUtils.withAlpha(color5, 0.85f));
                    divider.setBackgroundColor(AppUtils.withAlpha(color5, 0.22f));
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.VERTICAL, false));
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    NewsLocalePrefs localePrefs = NewsLocalePrefs.getInstance(activity);
                    // The adapter gets the saved country and language codes and a
                    // CallbackDispatcher2 that holds the sheet, so a row choice can reach both the
                    // activity and the dialog.
                    CountryAdapter adapter = new CountryAdapter(activity, density, localePrefs.getCountryCode(), localePrefs.getLanguageCode(),
                            new CallbackDispatcher2(activity, 2, cancellable));
                    recyclerView.setAdapter(adapter);
                    // This listener replaces the one set when the sheet was created, so it calls
                    // SheetWidthListener itself before DialogShowListener.
                    cancellable.setOnShowListener(dialog -> {
                        new SheetWidthListener(cancellable, activity).onShow(dialog);
                        new DialogShowListener(0, cancellable).onShow(dialog);
                    });
                    cancellable.show();
                    return;
                }
                return;
            default:
                this.activity.loadCategory(this.activity.currentCategory, true);
                return;
        }
    }
}
