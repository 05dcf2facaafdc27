/*
 * Shows the icon pack library as full-screen pages in a ViewPager2, with a close button at the top
 * and one action button pinned to the bottom. onCreate loads the theme colours and the pack list,
 * then jumps to the pack named by the "pack_key" extra. The pager's position and the shared packs
 * list feed currentPack, which both updateAction and onAction read. updateAction runs on every
 * page change, at the end of onCreate and on each resume, so the button label follows install
 * state.
 */
package zennotec.launcher.evviro.iconpacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.iconpacks.PackInfo;
import app.iconpacks.PackageChecker;
import app.library.PackTheme;
import app.tasks.TaskDispatcher;

import java.util.ArrayList;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;

/**
 * Swipes through the icon pack library, one full page per pack (built by MultiTypeAdapter
 * viewType 2), opening at the pack given as "pack_key". The button under the pages hands an
 * installed pack back to the icon studio as "use_package", or opens its store page.
 */
public class IconPackShowcaseActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;

    /** Colours and typefaces of the pages, taken from the library's PackTheme. */
    public static final class Style {
        public final int backgroundColor;
        public final int accentColor;
        public final int strokeColor;
        public final int titleColor;
        public final int subtitleColor;
        public final int labelColor;
        public final Typeface titleTypeface;
        public final Typeface bodyTypeface;
        public final Typeface labelTypeface;

        /**
         * Subtitle and label share the caption colour, and body and label share the caption
         * typeface, so all three text roles look alike.
         */
        public Style(PackTheme theme) {
            backgroundColor = theme.surfaceColor;
            accentColor = theme.accentColor;
            strokeColor = theme.strokeColor;
            titleColor = theme.titleColor;
            subtitleColor = theme.captionColor;
            labelColor = theme.captionColor;
            titleTypeface = theme.titleTypeface;
            bodyTypeface = theme.captionTypeface;
            labelTypeface = theme.captionTypeface;
        }
    }

    /**
     * A raw list of PackInfo, cast at each read. It is filled once in onCreate and never reloaded,
     * even on resume.
     */
    public ArrayList packs;
    public Style style;
    /** The status bar height, at least 24dp; set by the insets listener. */
    public int topInset;
    public ViewPager2 pager;
    public Button actionButton;

    public int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Reads style, so it can only be called after onCreate has built it. The heading gets 18dp of
     * padding above and 8dp below.
     */
    public View createSectionView(String title) {
        TextView text = new TextView(this);
        text.setText(title);
        text.setTypeface(style.titleTypeface);
        text.setTextColor(style.titleColor);
        text.setTextSize(16f);
        text.setPadding(dp(4), dp(18), dp(4), dp(8));
        return text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to exist before any view below reads its colours, and the packs must be
        // loaded before the pager and the key search use them.
        style = new Style(PackTheme.getInstance(this));
        packs = PackageChecker.getPackInfos(this);
        topInset = dp(24);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(style.backgroundColor);
        pager = new ViewPager2(this);
        // -1 means MATCH_PARENT. The close button and the bar are added later, so they are drawn
        // over the pager.
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));

        ImageView close = new ImageView(this);
        close.setImageResource(R.drawable.teldaren_ic_close);
        close.setColorFilter(Color.WHITE);
        close.setPadding(dp(8), dp(8), dp(8), dp(8));
        close.setOnClickListener(v -> finish());
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.START);
        closeParams.leftMargin = dp(12);
        root.addView(close, closeParams);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.VERTICAL);
        actionButton = new Button(this);
        actionButton.setAllCaps(false);
        actionButton.setTypeface(style.titleTypeface);
        actionButton.setTextColor(Color.WHITE);
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setColor(style.accentColor);
        buttonBg.setCornerRadius(dp(24));
        actionButton.setBackground(buttonBg);
        actionButton.setOnClickListener(v -> onAction());
        bar.addView(actionButton, new LinearLayout.LayoutParams(-1, dp(48)));
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        setContentView(root);
        ViewCompat.setOnApplyWindowInsetsListener(root, new TaskDispatcher(this, close, bar, 0));

        // The adapter is set before the key search so that setCurrentItem has pages to move to.
        pager.setAdapter(new MultiTypeAdapter(2, this));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateAction();
            }
        });
        // A missing extra gives null, which equals no package name, so the pager stays on page 0.
        String key = getIntent().getStringExtra("pack_key");
        for (int i = 0; i < packs.size(); i++) {
            if (((PackInfo) packs.get(i)).packageName.equals(key)) {
                // Jumps without animation. The break keeps the first pack if a package name
                // appears twice.
                pager.setCurrentItem(i, false);
                break;
            }
        }
        // Needed when no key matched: the pager stays at 0, no page-selected callback fires, and
        // without this call the button would keep its initial empty text.
        updateAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the store, the pack may be installed now.
        updateAction();
    }

    public PackInfo currentPack() {
        int index = pager.getCurrentItem();
        // Guards against an empty library. getCurrentItem is 0 on an empty pager, 0 < 0 fails, and
        // null is returned, so updateAction hides the button and onAction does nothing.
        return index < packs.size() ? (PackInfo) packs.get(index) : null;
    }

    public void updateAction() {
        PackInfo pack = currentPack();
        actionButton.setVisibility(pack == null ? View.GONE : View.VISIBLE);
        if (pack != null) {
            actionButton.setText(app.packages.PackageChecker.isInstalled(this, pack.packageName) ? R.string.apply : R.string.iconpack_get);
        }
    }

    public void onAction() {
        PackInfo pack = currentPack();
        if (pack == null) return;
        // Install state is checked again at click time rather than trusted from the label, which
        // was only refreshed at the last page change or resume.
        if (app.packages.PackageChecker.isInstalled(this, pack.packageName)) {
            setResult(RESULT_OK, new Intent().putExtra("use_package", pack.packageName));
            finish();
            return;
        }
        try {
            // Starting the store from this activity needs no new-task flag. With no app for
            // market: links, ActivityNotFoundException ends in a short toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack.packageName)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.open_pack_store_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
