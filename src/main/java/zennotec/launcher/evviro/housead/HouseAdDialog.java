/*
 * Builds a house-ad preview dialog in code, with no layout file. The constructor keeps the ad and
 * a non-null screenshot list. onCreate then stacks these inside a rounded panel tinted with the
 * ad's colour: the title, the one-liner, a sideways screenshot row whose MultiTypeAdapter is given
 * this dialog, and a call-to-action button. A click on the button passes the ad to
 * HouseAdsManager.openPlayStore and then closes the dialog.
 */
package zennotec.launcher.evviro.housead;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.color2.OrbitUtils;

/**
 * Preview of a house ad: its title and one-liner over a row of its screenshots (MultiTypeAdapter
 * kind 1), and a button that reports the click and opens the ad's app in the store.
 */
public final class HouseAdDialog extends Dialog {
    public final HouseAd ad;
    /** Never null: an ad without screenshots shows an empty row. */
    public final List screenshotUrls;

    public HouseAdDialog(Context context, HouseAd ad) {
        super(context);
        this.ad = ad;
        this.screenshotUrls = ad.getScreenshotUrls() != null ? ad.getScreenshotUrls() : new ArrayList();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 16dp to pixels. For example, density 2.75 gives Math.round(44.0) = 44 px, so
        // the one-liner's top gap (pad / 4) is 11 px and the button's vertical padding (pad / 2)
        // is 22 px.
        int pad = Math.round(16 * density);
        // The title feature has to be dropped before setContentView below, because the window
        // rejects feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(20 * density);
        background.setColor(parseColor(ad.getBackgroundColor(), 0xFF101418));
        root.setBackground(background);

        TextView title = new TextView(context);
        title.setText(ad.getTitle());
        title.setTextSize(20f);
        title.setTextColor(Color.WHITE);
        title.setTypeface(OrbitUtils.getTypeface(context));
        root.addView(title);

        TextView oneLiner = new TextView(context);
        oneLiner.setText(ad.getOneLiner());
        oneLiner.setTextColor(0xCCFFFFFF);
        oneLiner.setPadding(0, pad / 4, 0, pad);
        root.addView(oneLiner);

        RecyclerView screenshots = new RecyclerView(context);
        screenshots.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        screenshots.setAdapter(new MultiTypeAdapter(1, this));
        root.addView(screenshots, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cta = new TextView(context);
        // TextUtils.isEmpty is true for both null and "", so either case shows the platform's "OK"
        // string rather than a blank button.
        cta.setText(TextUtils.isEmpty(ad.getCtaText()) ? context.getString(android.R.string.ok) : ad.getCtaText());
        cta.setGravity(Gravity.CENTER);
        cta.setTextColor(Color.WHITE);
        cta.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable ctaBackground = new GradientDrawable();
        ctaBackground.setCornerRadius(24 * density);
        ctaBackground.setColor(OrbitUtils.primaryColor(context));
        cta.setBackground(ctaBackground);
        LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctaParams.topMargin = pad;
        // The preview is not part of a list, so the click is reported without a place in one (-1).
        cta.setOnClickListener(v -> {
            // openPlayStore turns any negative position into null before logging, so this click
            // event carries no position.
            HouseAdsManager.getInstance(context).openPlayStore(context, ad, -1);
            dismiss();
        });
        root.addView(cta, ctaParams);

        setContentView(root);
        Window window = getWindow();
        // The transparent window background lets only the rounded GradientDrawable show at the
        // corners. setLayout, called after setContentView, stretches the dialog to full width
        // while its height follows the content.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The ad's colour, or the fallback when it is missing or not a colour. */
    public static int parseColor(String value, int fallback) {
        if (value == null) return fallback;
        try {
            // Trimming tolerates surrounding spaces. Color.parseColor accepts forms such as
            // #RRGGBB or #AARRGGBB and throws IllegalArgumentException for anything else, which
            // the catch turns into the fallback.
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
