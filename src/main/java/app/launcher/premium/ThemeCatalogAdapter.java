/*
 * Feeds the premium theme grid with one card per OrbitServerTheme. When shouldShowAdBanner holds,
 * it adds a featured-ads carousel row fixed at position 4 and moves later themes one position on.
 * Card binding fills the name, the thumbnail through Glide, the paid and test badges, a shortened
 * download count and the selected state from activeThemeId. The carousel row gets a fresh pager
 * adapter, rebuilt indicator dots, an impression log for the current page and a restarted
 * auto-scroll task, which onViewRecycled cancels.
 */
package app.launcher.premium;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.core.ListenerProxy;
import app.color2.OrbitUtils;
import app.home.ActionClickListener2;

import zennotec.launcher.evviro.housead.MultiTypeAdapter;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import launcher.tasks.TaskRunnable;

import androidx.recyclerview.widget.RecyclerView;

public final class ThemeCatalogAdapter extends RecyclerView.Adapter {
    public final PremiumThemesActivity activity;
    /**
     * Raw list of HouseAd objects read by FeaturedAdsHolder. While it is empty no carousel row is
     * shown.
     */
    public final ArrayList featuredAds = new ArrayList<>();
    public final String baseUrl;
    public final PremiumThemesActivity host;
    /**
     * Read once in the constructor. Null or "default" selects the built-in default theme. After
     * changing it, call refresh to redraw.
     */
    public String activeThemeId;
    public ArrayList<OrbitServerTheme> themes;

    public ThemeCatalogAdapter(PremiumThemesActivity activity, ArrayList<OrbitServerTheme> arrayList, String str, PremiumThemesActivity premiumThemesActivity) {
        this.activity = activity;
        this.themes = arrayList;
        this.baseUrl = str;
        this.host = premiumThemesActivity;
        this.activeThemeId = ThemeManager.getInstance(this.activity).loadPremiumThemeId();
    }

    /**
     * Example: 7 dp at density 2.75 is round(19.25) = 19 px.
     */
    public static int dpToPx(ThemeCatalogAdapter themeCatalogAdapter, int i) {
        return Math.round(i * themeCatalogAdapter.activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public final int getItemCount() {
        ArrayList<OrbitServerTheme> arrayList = this.themes;
        // A null theme list counts as zero rows.
        int size = arrayList != null ? arrayList.size() : 0;
        // Example: 10 themes with the banner gives 11 rows.
        return (this.shouldShowAdBanner() ? 1 : 0) + size;
    }

    @Override
    public final int getItemViewType(int i) {
        // Only position 4 is the carousel, and only while the banner is shown; every other
        // position is a theme card.
        return (this.shouldShowAdBanner() && i == 4) ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int idx) {
        if (holder instanceof FeaturedAdsHolder) {
            FeaturedAdsHolder adsHolder = (FeaturedAdsHolder) holder;
            ThemeCatalogAdapter adapter = adsHolder.adapter;
            // A new pager adapter is built on each bind, so the pager reflects the current
            // featuredAds.
            MultiTypeAdapter houseAdAdapter = new MultiTypeAdapter(3, adapter);
            ViewPager2 pager = adsHolder.pager;
            pager.setAdapter(houseAdAdapter);
            // The page-change callback is registered once per holder; without the flag, each
            // rebind would add another.
            if (!adsHolder.autoScrollStarted) {
                pager.registerOnPageChangeCallback(new ListenerProxy(6, adsHolder));
                adsHolder.autoScrollStarted = true;
            }
            LinearLayout indicators = adsHolder.indicatorContainer;
            // Old dots are cleared first, so rebinding never doubles them.
            indicators.removeAllViews();
            // With zero or one ad the indicator row is hidden and left empty.
            if (adapter.featuredAds.size() <= 1) {
                indicators.setVisibility(8);
            } else {
                indicators.setVisibility(0);
                int size = dpToPx(adapter, 7);
                int margin = dpToPx(adapter, 4);
                for (int i = 0; i < adapter.featuredAds.size(); i++) {
                    View dot = new View(adapter.activity);
                    ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    lp.setMargins(margin, 0, margin, 0);
                    dot.setLayoutParams(lp);
                    dot.setBackgroundResource(i == 0 ? 2131231037 : 2131231038);
                    indicators.addView(dot);
                }
            }
            int currentItem = pager.getCurrentItem();
            // The dot for the pager's current page gets the active drawable, and all others get
            // the inactive one.
            for (int i2 = 0; i2 < indicators.getChildCount(); i2++) {
                indicators.getChildAt(i2).setBackgroundResource(i2 == currentItem ? 2131231037 : 2131231038);
            }
            // trackImpression ignores a page index outside featuredAds.
            adsHolder.trackImpression(pager.getCurrentItem());
            adsHolder.startAutoScroll();
            return;
        }

        ThemeCardHolder cardHolder = (ThemeCardHolder) holder;
        // Example with the banner shown: positions 0 to 3 map to themes 0 to 3, position 5 to
        // theme 4, and position 6 to theme 5.
        int actualIdx = (this.shouldShowAdBanner() && idx > 4) ? idx - 1 : idx;
        OrbitServerTheme theme = this.themes.get(actualIdx);
        View root = cardHolder.itemView;
        ImageButton premiumBtn = (ImageButton) root.findViewById(2131363083);
        PremiumThemeHelper.bindPremiumButton(premiumBtn, theme, null);

        String name = theme.getName();
        // A null or empty name is shown as "Theme".
        String displayName = (name == null || name.isEmpty()) ? "Theme" : name;
        TextView nameTv = cardHolder.nameText;
        nameTv.setText(displayName);
        PremiumThemesActivity activity = this.activity;
        nameTv.setTypeface(OrbitUtils.getAppTypeface(activity));

        String thumbUrl = theme.getFullThumbUrl(this.baseUrl);
        if (thumbUrl != null) {
            // The same drawable serves as both placeholder and error image.
            com.bumptech.glide.RequestBuilder req = com.bumptech.glide.Glide.with(activity)
                    .load(thumbUrl).placeholder(2131231324)
                    .error(2131231324);
            req.into(cardHolder.thumbnail);
        } else {
            // Without a URL, any pending load on the reused view is cancelled before the
            // placeholder is set, so the view cannot show the previous theme's image.
            com.bumptech.glide.Glide.with(activity).clear(cardHolder.thumbnail);
            cardHolder.thumbnail.setImageResource(2131231324);
        }

        boolean isPaid = theme.isPaid();
        ImageView paidBadge = cardHolder.paidBadge;
        if (isPaid) {
            paidBadge.setVisibility(View.VISIBLE);
        } else {
            paidBadge.setVisibility(View.GONE);
        }

        boolean isTest = theme.isTestMode();
        TextView testBadge = cardHolder.testBadge;
        if (isTest) {
            testBadge.setVisibility(View.VISIBLE);
        } else {
            testBadge.setVisibility(View.GONE);
        }

        int downloads = theme.getDownloadCount();
        String countStr;
        // Examples: 2,340,000 shows "2.3M", 1,500 shows "1.5K", and 999 shows "999". String.format
        // uses the default locale, so the decimal mark may be a comma.
        if (downloads >= 1_000_000) {
            countStr = String.format("%.1fM", downloads / 1_000_000.0);
        } else if (downloads >= 1_000) {
            countStr = String.format("%.1fK", downloads / 1_000.0);
        } else {
            countStr = String.valueOf(downloads);
        }
        cardHolder.downloadsText.setText(countStr);

        boolean isDefault = "default_theme".equals(theme.getId());
        View defaultBadge = cardHolder.defaultBadge;
        // The default badge is hidden on the "default_theme" card and shown on every other card.
        if (isDefault) defaultBadge.setVisibility(View.GONE);
        else defaultBadge.setVisibility(View.VISIBLE);

        // The "default_theme" card is selected when activeThemeId is null or "default". Any other
        // card is selected only when its id equals activeThemeId.
        boolean isSelected = "default_theme".equals(theme.getId()) ?
                (activeThemeId == null || "default".equals(activeThemeId)) :
                activeThemeId != null && activeThemeId.equals(theme.getId());
        cardHolder.root.setSelected(isSelected);

        root.setOnClickListener(new ActionClickListener2(this, 23, theme));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PremiumThemesActivity activity = this.activity;
        // Type 1 comes only from getItemViewType's carousel position.
        if (viewType == 1) {
            View adView = LayoutInflater.from(activity).inflate(2131558566, parent, false);
            return new FeaturedAdsHolder(this, adView);
        }
        View cardView = LayoutInflater.from(activity).inflate(2131558577, parent, false);
        ThemeCardHolder holder = new ThemeCardHolder(cardView);
        // Card fields are filled here rather than in the ThemeCardHolder constructor.
        holder.root = cardView.findViewById(2131362089);
        holder.thumbnail = cardView.findViewById(2131363633);
        holder.nameText = cardView.findViewById(2131363632);
        holder.paidBadge = cardView.findViewById(2131363115);
        holder.testBadge = cardView.findViewById(2131363594);
        holder.downloadsText = cardView.findViewById(2131362292);
        holder.defaultBadge = cardView.findViewById(2131362293);
        return holder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof FeaturedAdsHolder) {
            FeaturedAdsHolder adsHolder = (FeaturedAdsHolder) holder;
            TaskRunnable task = adsHolder.autoScrollTask;
            // Removing the pending task stops auto-scroll from running for a holder that is no
            // longer bound.
            if (task != null) {
                adsHolder.handler.removeCallbacks(task);
            }
        }
    }

    // Rebinds every row, so a changed active theme or ad list shows at once.
    public final void refresh() {
        notifyDataSetChanged();
    }

    public final boolean shouldShowAdBanner() {
        // Whenever OrbitUtils.isTopWidgetAllowed returns true, no carousel is shown.
        if (OrbitUtils.isTopWidgetAllowed(this.activity)) return false;
        int count = this.themes != null ? this.themes.size() : 0;
        // Example: with 4 themes and some ads there is no banner. With 5, the banner is row 4 and
        // the fifth theme is row 5.
        return count > 4 && !this.featuredAds.isEmpty();
    }
}
