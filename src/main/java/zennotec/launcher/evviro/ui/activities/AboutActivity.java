package zennotec.launcher.evviro.ui.activities;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zennotec.launcher.evviro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

import app.color2.OrbitUtils;

import app.evviro.callbacks.AboutClickListener;

public class AboutActivity extends  AppCompatActivity{


    /**
     * Code passed to AboutClickListener for the back button; the four other tappable views get the
     * literal codes 1 to 4.
     */
    public static final int ZERO =  0;

    /**
     * Points back to this same instance and is set in onCreate before the typeface lookup uses it.
     */
    public AboutActivity activity;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        activity = this;
        setContentView(R.layout.fragment_about);
        // The same constant serves as value and mask, so only FLAG_FULLSCREEN is switched on and
        // every other window flag keeps its state.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // getSupportActionBar returns null when the theme supplies no action bar, so hide is only
        // called when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        View root = findViewById(R.id.main);
        OrientationViews.applyInsetsListener(root);
        OrientationViews.applyMaxWidth(root);
        OrientationViews.setToolbarTitle(this, getString(R.string.app_about), null);

        // Apply font to all text views
        Typeface face = OrbitUtils.getAppTypeface(activity);
        // findViewById returns null for any id that the inflated layout lacks, and the loop below
        // skips that id instead of failing.
        int[] textIds = {
                R.id.textView,
                R.id.app_name,
                R.id.textView10,
                R.id.textView11,
                R.id.textView16,
                R.id.app_version,
                R.id.textView17,
                R.id.app_developer,
                R.id.textView3,
                R.id.textView6,
                R.id.textView8,
                R.id.textView9,
                R.id.textView13,
                R.id.textView7,
                R.id.textView18,
                R.id.textView19,
                R.id.textViewText4,
                R.id.textViewText6,
                R.id.copyright
        };
        for (int id : textIds) {
            TextView tv = findViewById(id);
            if (tv != null) tv.setTypeface(face);
        }

        ((TextView) findViewById(R.id.app_name)).setTextColor(getColor(R.color.primaryColor));
        ((TextView) findViewById(R.id.textView16)).setTextColor(getColor(R.color.primaryColor));
        ((TextView) findViewById(R.id.textView17)).setTextColor(getColor(R.color.primaryColor));

        // Tint dynamic icons
        int[] iconIds = {
                R.id.icon_share,
                R.id.icon_feedback,
                R.id.icon_about,
                R.id.icon_github
        };
        // SRC_IN keeps each icon's alpha shape and replaces all of its colour with primaryColor;
        // icons missing from the layout are skipped.
        for (int id : iconIds) {
            ImageView iv = findViewById(id);
            if (iv != null) iv.setColorFilter(getColor(R.color.primaryColor), PorterDuff.Mode.SRC_IN);
        }
        ((ImageView) findViewById(R.id.logo)).setColorFilter(getColor(R.color.logoColor), PorterDuff.Mode.SRC_IN);

        // Apply hairline borders to CardViews
        applyCardBorder((CardView) findViewById(R.id.cardview));
        applyCardBorder((CardView) findViewById(R.id.cardview2));
        applyCardBorder((CardView) findViewById(R.id.cardview3));

        // Set dynamic content
        ((TextView) findViewById(R.id.app_version)).setText("12.8 (115)");
        ((TextView) findViewById(R.id.app_developer)).setText("free");
        ((TextView) findViewById(R.id.copyright)).setText(
                "\u00A9 " + Calendar.getInstance().get(Calendar.YEAR) + " Example Studio");

        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(new AboutClickListener(this, ZERO));

        // Listeners
        findViewById(R.id.clickFaq).setOnClickListener(new AboutClickListener(this, 1));
        findViewById(R.id.clickShareThisApp).setOnClickListener(new AboutClickListener(this, 2));
        findViewById(R.id.clickSendEmail).setOnClickListener(new AboutClickListener(this, 3));
        findViewById(R.id.clickAppSupport).setOnClickListener(new AboutClickListener(this, 4));
    }

    /**
     * Gives a card a transparent rounded rectangle with a thin outline as its foreground. The
     * border matches the card's own corner radius and draws over its children. A null card is
     * ignored.
     */
    public final void applyCardBorder(CardView card) {
        if (card == null) return;
        // One density unit rounded, never below 1px: density 2.75 gives 3px, and density 0.4
        // rounds to 0 and is raised to 1.
        int borderWidthPx = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        float cornerRadiusPx = card.getRadius();

        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setCornerRadius(cornerRadiusPx);
        border.setStroke(borderWidthPx, getColor(R.color.outlineColor));
        // Set as the foreground, so the card's background and elevation are left as they were.
        card.setForeground(border);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. If no app matches or the parse or
     * start throws, nothing happens.
     */
    public final void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            // Ignore
        }
    }
}
