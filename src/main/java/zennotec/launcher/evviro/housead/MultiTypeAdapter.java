/*
 * Serves eight different RecyclerView lists from one class. The viewType field is fixed at
 * construction and picks a branch in getItemCount, onCreateViewHolder and onBindViewHolder, and
 * each branch casts data to its matching owner: HouseAdsCarouselView, HouseAdDialog,
 * IconPackShowcaseActivity, ThemeCatalogAdapter, one of the three wallpaper preview activities, or
 * ShowAllIcons. Item counts come from the owner's list, except the three wallpaper branches, which
 * always report 8 items. The holder class that onCreateViewHolder makes for a branch is the one
 * the same branch of onBindViewHolder casts to, so the three switches must stay in step. Binding
 * reads ad, pack or bitmap state from the owner, loads remote images through Glide, and hands taps
 * to listener objects built with this adapter; the icon branch loads uncached icons on
 * OrbitUtils.iconExecutor.
 */
package zennotec.launcher.evviro.housead;

import app.home.ActionClickListener2;
import app.home.FolderClickListener;
import app.home.OrbitViewHolder;
import app.home.ViewClickHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.core.NotificationParams;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import zennotec.launcher.evviro.iconpacks.IconPackShowcaseActivity;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity;
import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.customs.ShowAllIcons;

import app.launcher.premium.AdClickListener;
import app.launcher.premium.HouseAdHolder;
import app.launcher.premium.ThemeCatalogAdapter;
import app.launcher.premium.UiTask;

import app.color2.ClickActionListener;
import app.color2.OrbitUtils;

import color.ColorUtils;

import app.iconpacks.PackIcon;
import app.iconpacks.PackInfo;
import app.iconpacks.RoundOutline;

import app.evviro.callbacks.GridItemHolder;
import app.evviro.callbacks.ListItemHolder;
import app.evviro.callbacks.PreviewViewHolder;

import app.wallpaper.WallpaperFilters;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import app.launcher.recent.IconViewHolder;

/**
 * One adapter class shared by several lists; {@code viewType} selects which list it serves
 * and {@code data} is the owner that holds that list's items.
 */
public final class MultiTypeAdapter extends RecyclerView.Adapter {
    /**
     * Set once in the constructor; every override switches on this field and ignores the viewType
     * argument RecyclerView passes, so one adapter instance produces a single holder type.
     */
    public final int viewType;
    /**
     * Cast in every branch to the owner type that viewType implies; pairing a viewType with the
     * wrong owner fails with ClassCastException on the first count or bind.
     */
    public final Object data;

    public MultiTypeAdapter(int viewType, Object data) {
        super();
        this.viewType = viewType;
        this.data = data;
    }

    /** Shows the screenshot at the given index, or hides the view when there is none. */
    public void loadScreenshot(ImageView imageView, List urls, int position) {
        // Hides and clears the view for a null list, an index past the end, a null entry or a
        // blank string; for example, a list holding one URL and position 1 gives size 1 <= 1, so
        // the view is hidden. Clearing the drawable keeps a recycled view from showing an image
        // from an earlier bind.
        if (urls == null || urls.size() <= position || urls.get(position) == null || ((String) urls.get(position)).trim().isEmpty()) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            return;
        }
        // Visibility must be restored here because an earlier bind of the same recycled view may
        // have set it to GONE.
        imageView.setVisibility(View.VISIBLE);
        // The two calls in this class come from branch 3, where data is a ThemeCatalogAdapter; any
        // other owner would fail this cast.
        ThemeCatalogAdapter hostAdapter = (ThemeCatalogAdapter) this.data;
        // The URL is loaded untrimmed, because trim only feeds the blank check above; corners are
        // rounded by 12 dp converted through ThemeCatalogAdapter.dpToPx, and the placeholder
        // resource shows until Glide finishes.
        Glide.with(hostAdapter.activity).load((String) urls.get(position))
                .transform(new RoundedCorners(ThemeCatalogAdapter.dpToPx(hostAdapter, 12)))
                .placeholder(2131231324).into(imageView);
    }

    @Override
    public int getItemCount() {
        // Whatever count is returned bounds the position later passed to onBindViewHolder, so each
        // branch must count the same list that its bind branch indexes.
        switch (this.viewType) {
            case 0:
                // Requires the owner's list to be non-null when RecyclerView first asks for the
                // count.
                return ((HouseAdsCarouselView) this.data).ads.size();
            case 1:
                return ((HouseAdDialog) this.data).screenshotUrls.size();
            case 2: {
                return ((IconPackShowcaseActivity) this.data).packs.size();
            }
            case 3: {
                return ((ThemeCatalogAdapter) this.data).featuredAds.size();
            }
            case 4: {
                // Cases 4 to 6 are fixed at 8, so bind receives positions 0 to 7, which it uses
                // both for WallpaperFilters.getModeLabelRes and as keys into the activity's bitmap
                // cache.
                return 8;
            }
            case 5: {
                return 8;
            }
            case 6: {
                return 8;
            }
            // Any viewType outside 0 to 6, such as 7 or -1, is treated as the ShowAllIcons list.
            default: {
                return ((ShowAllIcons) this.data).pendingItems.size();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0: {
                // Works only because onCreateViewHolder's branch 0 creates an AdViewHolder.
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                HouseAdsCarouselView carouselView = (HouseAdsCarouselView) this.data;
                HouseAd houseAd = (HouseAd) carouselView.ads.get(position);
                Typeface appTypeface = OrbitUtils.getAppTypeface(carouselView.getContext());
                // Style 1 is Typeface.BOLD, so the title and call-to-action are bold while the
                // subtitle keeps the regular face.
                adViewHolder.titleView.setTypeface(appTypeface, 1);
                adViewHolder.subtitleView.setTypeface(appTypeface);
                adViewHolder.ctaView.setTypeface(appTypeface, 1);
                // A null title becomes empty text, so a recycled holder never keeps the previous
                // ad's title.
                adViewHolder.titleView.setText(houseAd.getTitle() != null ? houseAd.getTitle() : "");
                // The fallback applies only to null or empty text; whitespace such as " " is not
                // empty, so it is shown as blank text rather than replaced with "Get it".
                adViewHolder.ctaView.setText((houseAd.getCtaText() != null && !houseAd.getCtaText().isEmpty()) ? houseAd.getCtaText() : "Get it");
                String oneLiner = houseAd.getOneLiner();
                // A null or whitespace-only one-liner clears the text and hides the subtitle, so
                // the card loses that row instead of keeping an empty gap.
                if (oneLiner == null || oneLiner.trim().isEmpty()) {
                    adViewHolder.subtitleView.setText("");
                    adViewHolder.subtitleView.setVisibility(View.GONE);
                } else {
                    adViewHolder.subtitleView.setText(oneLiner);
                    adViewHolder.subtitleView.setVisibility(View.VISIBLE);
                }
                String backgroundColor2 = houseAd.getBackgroundColor();
                // Fixed fallback color, kept when the ad's color string is null, empty or
                // unparseable.
                int i = -15065298;
                if (backgroundColor2 != null && !backgroundColor2.isEmpty()) {
                    try {
                        // Color.parseColor throws IllegalArgumentException for strings it cannot
                        // read, for example "#F00", which has only three digits, so the catch
                        // keeps the fallback instead of failing the bind.
                        i = Color.parseColor(backgroundColor2.trim());
                    } catch (Exception ignored) {
                    }
                }
                // A new drawable is built on each bind because each ad can carry its own color,
                // and a shared drawable would repaint every card that uses it.
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable2.setColor(i);
                gradientDrawable2.setCornerRadius(carouselView.dpToPx(15));
                // The stroke is half a dp wide but at least one pixel: if dpToPx(1) returns 1,
                // integer division gives 0 and Math.max raises it to 1; if it returns 4, the
                // stroke is 2 px.
                gradientDrawable2.setStroke(Math.max(1, carouselView.dpToPx(1) / 2), 587202559);
                adViewHolder.container.setBackground(gradientDrawable2);
                String iconUrl = houseAd.getIconUrl();
                // A missing or blank icon URL hides the icon and clears any image left in the
                // recycled view.
                if (iconUrl == null || iconUrl.trim().isEmpty()) {
                    adViewHolder.iconView.setImageDrawable(null);
                    adViewHolder.iconView.setVisibility(View.GONE);
                } else {
                    adViewHolder.iconView.setVisibility(View.VISIBLE);
                    // MultiTransformation applies CenterCrop first and then RoundedCorners, so the
                    // corners are cut on the cropped image; the same resource serves as both
                    // placeholder and error image.
                    Glide.with(adViewHolder.iconView.getContext()).load(iconUrl).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(carouselView.dpToPx(12)))).placeholder(2131231183).error(2131231183).into(adViewHolder.iconView);
                }
                adViewHolder.bannerView.setVisibility(houseAd.isShowPreview() ? View.VISIBLE : View.GONE);
                // The close view appears only when the carousel's dismissAllowed flag is set.
                adViewHolder.closeView.setVisibility(carouselView.dismissAllowed ? View.VISIBLE : View.GONE);
                // The container and the call-to-action share one listener instance, so a tap on
                // either goes through the same handler with this ad and position.
                FolderClickListener folderClickListener = new FolderClickListener(this, adViewHolder, position, houseAd, 2);
                adViewHolder.container.setOnClickListener(folderClickListener);
                adViewHolder.ctaView.setOnClickListener(folderClickListener);
                adViewHolder.bannerView.setOnClickListener(new ActionClickListener2(this, 21, houseAd));
                // The close listener receives only this adapter, with no position or ad.
                adViewHolder.closeView.setOnClickListener(new ViewClickHandler(16, this));
                return;
            }
            case 1: {
                // Relies on onCreateViewHolder's branch 1 creating an AdImageHolder.
                AdImageHolder adImageHolder = (AdImageHolder) holder;
                HouseAdDialog houseAdDialog = (HouseAdDialog) this.data;
                // The image height is 65 percent of the screen height, truncated to int; for
                // example, 2400 px gives 1560 px.
                int i2 = (int) (houseAdDialog.getContext().getResources().getDisplayMetrics().heightPixels * 0.65f);
                RoundedImageView roundedImageView = adImageHolder.image;
                ViewGroup.LayoutParams layoutParams = roundedImageView.getLayoutParams();
                layoutParams.height = i2;
                // Setting the modified params back through setLayoutParams makes the view lay out
                // again with the new height.
                roundedImageView.setLayoutParams(layoutParams);
                // fitCenter keeps the whole screenshot visible inside the fixed height; unlike
                // loadScreenshot, this path does not check the URL.
                Glide.with(roundedImageView.getContext()).load((String) houseAdDialog.screenshotUrls.get(position)).fitCenter().into(roundedImageView);
                return;
            }
            case 2: {
                // The holder's view is the bare FrameLayout created in onCreateViewHolder's branch
                // 2; removeAllViews throws away the page built for an earlier position, so the
                // whole page tree is rebuilt in code on every bind.
                ViewGroup viewGroup = (FrameLayout) holder.itemView;
                viewGroup.removeAllViews();
                IconPackShowcaseActivity iconPackShowcaseActivity = (IconPackShowcaseActivity) this.data;
                PackInfo packInfo = (PackInfo) iconPackShowcaseActivity.packs.get(position);
                NestedScrollView nestedScrollView = new NestedScrollView(iconPackShowcaseActivity, null);
                // Mode 2 is View.OVER_SCROLL_NEVER, and fillViewport stretches the content to at
                // least the viewport's height.
                nestedScrollView.setOverScrollMode(2);
                nestedScrollView.setFillViewport(true);
                LinearLayout linearLayout = new LinearLayout(iconPackShowcaseActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which is how they are used
                // throughout this branch.
                nestedScrollView.addView(linearLayout, new ViewGroup.LayoutParams(-1, -2));
                FrameLayout frameLayout = new FrameLayout(iconPackShowcaseActivity);
                // The screen width becomes the banner's decode width at the Glide call below.
                int i3 = iconPackShowcaseActivity.getResources().getDisplayMetrics().widthPixels;
                int i4 = packInfo.accentColor;
                // An accent color of 0 is treated as unset and replaced by the style's background
                // color, so a pack cannot choose fully transparent black as its accent.
                if (i4 == 0) {
                    i4 = iconPackShowcaseActivity.style.backgroundColor;
                }
                // The header gradient runs top to bottom from the accent blended with white at
                // 0.1, through the plain accent, to the accent blended with black at 0.25, using
                // ColorUtils.blendColors.
                frameLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtils.blendColors(0.1f, i4, Color.WHITE), i4, ColorUtils.blendColors(0.25f, i4, Color.BLACK)}));
                NotificationParams notificationParams = packInfo.banner;
                // The banner image is added only when the pack has a banner; its target is cast to
                // String and decoded at screen width by 560 dp, the same height the header frame
                // gets further down.
                if (notificationParams != null) {
                    ImageView imageView = new ImageView(iconPackShowcaseActivity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip this
                    // decorative image.
                    imageView.setImportantForAccessibility(2);
                    frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
                    Glide.with(iconPackShowcaseActivity).load((String) notificationParams.target).override(i3, iconPackShowcaseActivity.dp(560)).centerCrop().into(imageView);
                }
                View view = new View(iconPackShowcaseActivity);
                // A 110 dp scrim at the top fades from a fixed color to 0, which is fully
                // transparent.
                view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{1191182336, 0}));
                frameLayout.addView(view, new FrameLayout.LayoutParams(-1, iconPackShowcaseActivity.dp(110)));
                LinearLayout linearLayout2 = new LinearLayout(iconPackShowcaseActivity);
                linearLayout2.setOrientation(LinearLayout.VERTICAL);
                boolean z = packInfo.dark;
                // Dark packs get a fixed label color; other packs get -1, which is Color.WHITE.
                int i5 = z ? -433382620 : -1;
                List<PackIcon> list = packInfo.icons;
                // The header grid is capped at 16 icons; packs with fewer show only what they
                // have.
                int min = Math.min(16, list.size());
                // First 16 icons as a 4-column grid over the header
                for (int i6 = 0; i6 < min; i6 += 4) {
                    LinearLayout linearLayout3 = new LinearLayout(iconPackShowcaseActivity);
                    for (int i7 = 0; i7 < 4; i7++) {
                        int i8 = i6 + i7;
                        LinearLayout linearLayout4 = new LinearLayout(iconPackShowcaseActivity);
                        linearLayout4.setOrientation(LinearLayout.VERTICAL);
                        // Gravity 1 is CENTER_HORIZONTAL, which centers the icon and its label in
                        // the cell.
                        linearLayout4.setGravity(1);
                        if (i8 < min) {
                            PackIcon packIcon = list.get(i8);
                            ImageView imageView2 = new ImageView(iconPackShowcaseActivity);
                            imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Each icon carries its own label as its description, while the label
                            // TextView is hidden from accessibility further down, so a screen
                            // reader reads each name once.
                            imageView2.setContentDescription(packIcon.label);
                            linearLayout4.addView(imageView2, new LinearLayout.LayoutParams(iconPackShowcaseActivity.dp(58), iconPackShowcaseActivity.dp(58)));
                            Glide.with(iconPackShowcaseActivity).load(packIcon.url).override(iconPackShowcaseActivity.dp(58), iconPackShowcaseActivity.dp(58)).into(imageView2);
                            String str = packIcon.label;
                            if (!TextUtils.isEmpty(str)) {
                                TextView textView = new TextView(iconPackShowcaseActivity);
                                textView.setText(str);
                                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so label size follows the
                                // user's font scale; the same unit is used for every text size in
                                // this branch.
                                textView.setTextSize(2, 11.0f);
                                textView.setTypeface(iconPackShowcaseActivity.style.labelTypeface);
                                textView.setTextColor(i5);
                                textView.setSingleLine(true);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                // Gravity 17 is CENTER, and single-line text with END ellipsizing
                                // keeps long labels inside the quarter-width cell.
                                textView.setGravity(17);
                                textView.setImportantForAccessibility(2);
                                // Only non-dark packs, whose labels are white, get the drop
                                // shadow.
                                if (!z) {
                                    textView.setShadowLayer(iconPackShowcaseActivity.dp(3), 0.0f, iconPackShowcaseActivity.dp(1), -1946157056);
                                }
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams2.topMargin = iconPackShowcaseActivity.dp(5);
                                linearLayout4.addView(textView, layoutParams2);
                            }
                        }
                        // A width of 0 with weight 1 gives each of the four cells an equal share
                        // of the row.
                        linearLayout3.addView(linearLayout4, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    }
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams3.bottomMargin = iconPackShowcaseActivity.dp(12);
                    linearLayout2.addView(linearLayout3, layoutParams3);
                }
                FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(-1, -2);
                layoutParams4.leftMargin = iconPackShowcaseActivity.dp(16);
                layoutParams4.rightMargin = iconPackShowcaseActivity.dp(16);
                // The grid starts 70 dp below the header's top plus the activity's topInset.
                layoutParams4.topMargin = iconPackShowcaseActivity.dp(70) + iconPackShowcaseActivity.topInset;
                frameLayout.addView(linearLayout2, layoutParams4);
                View view2 = new View(iconPackShowcaseActivity);
                // The bottom fade goes from the style accent at alpha 0 to the opaque accent.
                view2.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtils.withAlpha(iconPackShowcaseActivity.style.accentColor, 0), iconPackShowcaseActivity.style.accentColor}));
                // Gravity 80 is Gravity.BOTTOM, pinning the 96 dp fade to the lower edge of the
                // header.
                frameLayout.addView(view2, new FrameLayout.LayoutParams(-1, iconPackShowcaseActivity.dp(96), 80));
                // The header has a fixed height of 560 dp, which matches the banner decode size
                // above.
                linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(-1, iconPackShowcaseActivity.dp(560)));
                LinearLayout linearLayout5 = new LinearLayout(iconPackShowcaseActivity);
                linearLayout5.setOrientation(LinearLayout.VERTICAL);
                linearLayout5.setPadding(iconPackShowcaseActivity.dp(16), 0, iconPackShowcaseActivity.dp(16), 0);
                LinearLayout linearLayout6 = new LinearLayout(iconPackShowcaseActivity);
                // Gravity 16 is CENTER_VERTICAL, lining up the logo with the name and tagline
                // column.
                linearLayout6.setGravity(16);
                NotificationParams notificationParams2 = packInfo.logo;
                if (notificationParams2 != null) {
                    ImageView imageView3 = new ImageView(iconPackShowcaseActivity);
                    imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView3.setImportantForAccessibility(2);
                    int dp = iconPackShowcaseActivity.dp(14);
                    // The outline provider is given 14 dp and clipping to the outline is turned
                    // on, so the logo is cut to that outline and casts its 4 dp elevation shadow
                    // along it.
                    imageView3.setOutlineProvider(new RoundOutline(dp));
                    imageView3.setClipToOutline(true);
                    imageView3.setElevation(iconPackShowcaseActivity.dp(4));
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(iconPackShowcaseActivity.dp(56), iconPackShowcaseActivity.dp(56));
                    layoutParams5.rightMargin = iconPackShowcaseActivity.dp(14);
                    linearLayout6.addView(imageView3, layoutParams5);
                    Glide.with(iconPackShowcaseActivity).load((String) notificationParams2.target).override(iconPackShowcaseActivity.dp(56), iconPackShowcaseActivity.dp(56)).into(imageView3);
                }
                LinearLayout linearLayout7 = new LinearLayout(iconPackShowcaseActivity);
                linearLayout7.setOrientation(LinearLayout.VERTICAL);
                TextView textView2 = new TextView(iconPackShowcaseActivity);
                textView2.setText(packInfo.name);
                textView2.setTextSize(2, 20.0f);
                textView2.setTypeface(iconPackShowcaseActivity.style.titleTypeface);
                textView2.setTextColor(iconPackShowcaseActivity.style.titleColor);
                linearLayout7.addView(textView2);
                TextView textView3 = new TextView(iconPackShowcaseActivity);
                // The tagline is looked up with the key "tagline" through packInfo.localize, with
                // packInfo.tagline passed as the fallback.
                String packInfo2 = packInfo.localize(iconPackShowcaseActivity, "tagline", packInfo.tagline);
                if (TextUtils.isEmpty(packInfo2)) {
                    // With no tagline only the fixed string is shown; otherwise the two are joined
                    // with a middle dot, for example "<fixed string> · Minimal line icons".
                    textView3.setText(iconPackShowcaseActivity.getString(2131952532));
                } else {
                    textView3.setText(iconPackShowcaseActivity.getString(2131952532) + " · " + packInfo2);
                }
                textView3.setTextSize(2, 12.0f);
                textView3.setTypeface(iconPackShowcaseActivity.style.bodyTypeface);
                textView3.setTextColor(iconPackShowcaseActivity.style.subtitleColor);
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams6.topMargin = iconPackShowcaseActivity.dp(2);
                linearLayout7.addView(textView3, layoutParams6);
                // A width of 0 with weight 1 lets the text column take the width left after the 56
                // dp logo and its margin.
                linearLayout6.addView(linearLayout7, new LinearLayout.LayoutParams(0, -2, 1.0f));
                linearLayout5.addView(linearLayout6);
                String packInfo3 = packInfo.localize(iconPackShowcaseActivity, "description", packInfo.description);
                // The description block is added only when the localized text is non-empty, so
                // packs without one have no empty gap.
                if (!TextUtils.isEmpty(packInfo3)) {
                    TextView textView4 = new TextView(iconPackShowcaseActivity);
                    textView4.setText(packInfo3);
                    textView4.setTextSize(2, 13.5f);
                    textView4.setLineSpacing(0.0f, 1.3f);
                    textView4.setTypeface(iconPackShowcaseActivity.style.bodyTypeface);
                    textView4.setTextColor(iconPackShowcaseActivity.style.titleColor);
                    LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams7.topMargin = iconPackShowcaseActivity.dp(14);
                    linearLayout5.addView(textView4, layoutParams7);
                }
                LinearLayout linearLayout8 = new LinearLayout(iconPackShowcaseActivity);
                // Two section views built by createSectionView from fixed strings sit side by side
                // in a horizontal row.
                linearLayout8.addView(iconPackShowcaseActivity.createSectionView(iconPackShowcaseActivity.getString(2131952539)));
                linearLayout8.addView(iconPackShowcaseActivity.createSectionView(iconPackShowcaseActivity.getString(2131952537)));
                LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams8.topMargin = iconPackShowcaseActivity.dp(12);
                linearLayout5.addView(linearLayout8, layoutParams8);
                LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-1, -2);
                // The negative 58 dp top margin pulls the info block up over the bottom of the 560
                // dp header, where the accent fade sits.
                layoutParams9.topMargin = -iconPackShowcaseActivity.dp(58);
                linearLayout.addView(linearLayout5, layoutParams9);
                // Icons beyond the first 16 go into a 5-column card below
                if (list.size() > 16) {
                    TextView textView5 = new TextView(iconPackShowcaseActivity);
                    // This is setText with a resource id, not a literal.
                    textView5.setText(2131952536);
                    textView5.setAllCaps(true);
                    textView5.setTextSize(2, 11.0f);
                    textView5.setLetterSpacing(0.12f);
                    textView5.setTypeface(iconPackShowcaseActivity.style.labelTypeface);
                    textView5.setTextColor(iconPackShowcaseActivity.style.labelColor);
                    textView5.setPadding(iconPackShowcaseActivity.dp(20), iconPackShowcaseActivity.dp(22), iconPackShowcaseActivity.dp(20), iconPackShowcaseActivity.dp(8));
                    linearLayout.addView(textView5);
                    LinearLayout linearLayout9 = new LinearLayout(iconPackShowcaseActivity);
                    linearLayout9.setOrientation(LinearLayout.VERTICAL);
                    linearLayout9.setPadding(iconPackShowcaseActivity.dp(6), iconPackShowcaseActivity.dp(12), iconPackShowcaseActivity.dp(6), iconPackShowcaseActivity.dp(2));
                    GradientDrawable gradientDrawable3 = new GradientDrawable();
                    gradientDrawable3.setColor(iconPackShowcaseActivity.style.backgroundColor);
                    gradientDrawable3.setStroke(Math.max(1, iconPackShowcaseActivity.dp(1)), iconPackShowcaseActivity.style.strokeColor);
                    gradientDrawable3.setCornerRadius(iconPackShowcaseActivity.dp(16));
                    linearLayout9.setBackground(gradientDrawable3);
                    // subList is a view over the pack's icon list from index 16 onward, so nothing
                    // is copied.
                    List<PackIcon> subList = list.subList(16, list.size());
                    for (int i9 = 0; i9 < subList.size(); i9 += 5) {
                        LinearLayout linearLayout10 = new LinearLayout(iconPackShowcaseActivity);
                        for (int i10 = 0; i10 < 5; i10++) {
                            int i11 = i9 + i10;
                            FrameLayout frameLayout2 = new FrameLayout(iconPackShowcaseActivity);
                            if (i11 < subList.size()) {
                                ImageView imageView4 = new ImageView(iconPackShowcaseActivity);
                                imageView4.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                imageView4.setContentDescription(subList.get(i11).label);
                                // Each 46 dp icon is centered (gravity 17) in a 56 dp tall cell
                                // whose width is split evenly by weight 1.
                                frameLayout2.addView(imageView4, new FrameLayout.LayoutParams(iconPackShowcaseActivity.dp(46), iconPackShowcaseActivity.dp(46), 17));
                                Glide.with(iconPackShowcaseActivity).load(subList.get(i11).url).override(iconPackShowcaseActivity.dp(46), iconPackShowcaseActivity.dp(46)).into(imageView4);
                            }
                            linearLayout10.addView(frameLayout2, new LinearLayout.LayoutParams(0, iconPackShowcaseActivity.dp(56), 1.0f));
                        }
                        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, -2);
                        layoutParams10.bottomMargin = iconPackShowcaseActivity.dp(10);
                        linearLayout9.addView(linearLayout10, layoutParams10);
                    }
                    LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams11.leftMargin = iconPackShowcaseActivity.dp(16);
                    layoutParams11.rightMargin = iconPackShowcaseActivity.dp(16);
                    linearLayout.addView(linearLayout9, layoutParams11);
                }
                // A 1 px wide, 160 dp tall spacer leaves empty scroll room after the last block.
                linearLayout.addView(new View(iconPackShowcaseActivity), new LinearLayout.LayoutParams(1, iconPackShowcaseActivity.dp(160)));
                // The scroll view is attached to the holder's frame only after its whole tree has
                // been built.
                viewGroup.addView(nestedScrollView, new FrameLayout.LayoutParams(-1, -1));
                return;
            }
            case 3: {
                // Relies on onCreateViewHolder's branch 3 creating a HouseAdHolder.
                HouseAdHolder houseAdHolder = (HouseAdHolder) holder;
                ThemeCatalogAdapter themeCatalogAdapter = (ThemeCatalogAdapter) this.data;
                HouseAd houseAd2 = (HouseAd) themeCatalogAdapter.featuredAds.get(position);
                Typeface appTypeface2 = OrbitUtils.getAppTypeface(themeCatalogAdapter.activity);
                houseAdHolder.titleText.setTypeface(appTypeface2, 1);
                houseAdHolder.subtitleText.setTypeface(appTypeface2);
                houseAdHolder.ratingText.setTypeface(appTypeface2, 1);
                houseAdHolder.titleText.setText(houseAd2.getTitle() != null ? houseAd2.getTitle() : "");
                String oneLiner2 = houseAd2.getOneLiner();
                // A null or whitespace-only one-liner hides the subtitle; here the text is set
                // only on the visible path.
                if (oneLiner2 == null || oneLiner2.trim().isEmpty()) {
                    houseAdHolder.subtitleText.setVisibility(View.GONE);
                } else {
                    houseAdHolder.subtitleText.setText(oneLiner2);
                    houseAdHolder.subtitleText.setVisibility(View.VISIBLE);
                }
                // The call-to-action text is shown in ratingText, with the same "Get it" fallback
                // for null or empty text as branch 0.
                houseAdHolder.ratingText.setText((houseAd2.getCtaText() == null || houseAd2.getCtaText().isEmpty()) ? "Get it" : houseAd2.getCtaText());
                String iconUrl2 = houseAd2.getIconUrl();
                // The screenshot list can be null or short, because loadScreenshot handles both
                // cases.
                List<String> screenshotUrls = houseAd2.getScreenshotUrls();
                if (iconUrl2 == null || iconUrl2.trim().isEmpty()) {
                    houseAdHolder.thumbnailView.setImageDrawable(null);
                    houseAdHolder.thumbnailView.setVisibility(View.GONE);
                } else {
                    houseAdHolder.thumbnailView.setVisibility(View.VISIBLE);
                    // Uses the same crop-then-round order and the same placeholder and error
                    // resource as the carousel icon in branch 0.
                    Glide.with(themeCatalogAdapter.activity).load(iconUrl2).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ThemeCatalogAdapter.dpToPx(themeCatalogAdapter, 12)))).placeholder(2131231183).error(2131231183).into(houseAdHolder.thumbnailView);
                }
                // Screenshot 0 goes to iconView and screenshot 1 to badgeView, so an ad with one
                // screenshot shows iconView and hides badgeView.
                loadScreenshot(houseAdHolder.iconView, screenshotUrls, 0);
                loadScreenshot(houseAdHolder.badgeView, screenshotUrls, 1);
                // Screenshot taps share a listener tagged 0, while the call-to-action and the card
                // share one tagged 1; both listeners carry this ad and position.
                AdClickListener adClickListener2 = new AdClickListener(this, houseAd2, position, 0);
                houseAdHolder.iconView.setOnClickListener(adClickListener2);
                houseAdHolder.badgeView.setOnClickListener(adClickListener2);
                AdClickListener adClickListener3 = new AdClickListener(this, houseAd2, position, 1);
                houseAdHolder.ratingText.setOnClickListener(adClickListener3);
                houseAdHolder.container.setOnClickListener(adClickListener3);
                return;
            }
            case 4: {
                GridItemHolder gridItemHolder = (GridItemHolder) holder;
                // Position doubles as the filter mode index for the label and as the key into
                // bitmapCache.
                gridItemHolder.title.setText(WallpaperFilters.getModeLabelRes(position));
                LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = (LiveWallpaperPreviewActivity) this.data;
                // Only the cell whose position equals selectedIndex is marked selected; the others
                // are cleared, so recycled cells do not stay selected.
                gridItemHolder.itemView.setSelected(position == liveWallpaperPreviewActivity.selectedIndex);
                // A mode that has no cached bitmap yet shows the activity's thumbBitmap, when one
                // exists.
                Bitmap bitmap = (Bitmap) liveWallpaperPreviewActivity.bitmapCache.get(position);
                if (bitmap != null) {
                    gridItemHolder.thumbnail.setImageBitmap(bitmap);
                } else if (liveWallpaperPreviewActivity.thumbBitmap != null) {
                    gridItemHolder.thumbnail.setImageBitmap(liveWallpaperPreviewActivity.thumbBitmap);
                }
                // Listener tag 4 is used here; branch 5 uses tag 5 and branch 6 uses tag 8.
                gridItemHolder.itemView.setOnClickListener(new ClickActionListener(this, 4, gridItemHolder));
                return;
            }
            case 5: {
                ListItemHolder listItemHolder = (ListItemHolder) holder;
                listItemHolder.title.setText(WallpaperFilters.getModeLabelRes(position));
                // Same scheme as branch 4, reading ParallaxPreviewActivity's selectedPosition,
                // cachedBitmaps and previewBitmap.
                ParallaxPreviewActivity parallaxPreviewActivity = (ParallaxPreviewActivity) this.data;
                listItemHolder.itemView.setSelected(position == parallaxPreviewActivity.selectedPosition);
                Bitmap bitmap2 = (Bitmap) parallaxPreviewActivity.cachedBitmaps.get(position);
                if (bitmap2 != null) {
                    listItemHolder.thumbnail.setImageBitmap(bitmap2);
                } else if (parallaxPreviewActivity.previewBitmap != null) {
                    listItemHolder.thumbnail.setImageBitmap(parallaxPreviewActivity.previewBitmap);
                }
                listItemHolder.itemView.setOnClickListener(new ClickActionListener(this, 5, listItemHolder));
                return;
            }
            case 6: {
                PreviewViewHolder previewViewHolder = (PreviewViewHolder) holder;
                previewViewHolder.titleView.setText(WallpaperFilters.getModeLabelRes(position));
                // Same scheme as branch 4, except that selection compares the position with
                // layoutMode and the cache is resultCache.
                StaticWallpaperPreviewActivity staticWallpaperPreviewActivity = (StaticWallpaperPreviewActivity) this.data;
                previewViewHolder.itemView.setSelected(position == staticWallpaperPreviewActivity.layoutMode);
                Bitmap bitmap3 = (Bitmap) staticWallpaperPreviewActivity.resultCache.get(position);
                if (bitmap3 != null) {
                    previewViewHolder.iconView.setImageBitmap(bitmap3);
                } else if (staticWallpaperPreviewActivity.thumbBitmap != null) {
                    previewViewHolder.iconView.setImageBitmap(staticWallpaperPreviewActivity.thumbBitmap);
                }
                previewViewHolder.itemView.setOnClickListener(new ClickActionListener(this, 8, previewViewHolder));
                return;
            }
            default: {
                IconViewHolder iconViewHolder = (IconViewHolder) holder;
                String str2 = (String) ((ShowAllIcons) this.data).pendingItems.get(position);
                // The holder stores the item key it is bound to, and the same holder and key are
                // handed to the background task below.
                iconViewHolder.title = str2;
                // owner is the adapter passed to IconViewHolder in onCreateViewHolder, which is
                // this adapter, so its data is the same ShowAllIcons.
                MultiTypeAdapter multiTypeAdapter = iconViewHolder.owner;
                Drawable drawable = (Drawable) ((ShowAllIcons) multiTypeAdapter.data).iconCache.get(str2);
                if (drawable != null) {
                    // A cache hit is shown right away on the UI thread, with no background work.
                    iconViewHolder.iconView.setImageDrawable(drawable);
                    return;
                } else {
                    // Not cached yet: clear the view and load the icon in the background
                    iconViewHolder.iconView.setImageDrawable(null);
                    // The task gets the holder, the key and the ShowAllIcons owner, with tag 15.
                    OrbitUtils.iconExecutor.execute(new UiTask(iconViewHolder, str2, (ShowAllIcons) multiTypeAdapter.data, 15));
                    return;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Switches on the field, not on the viewType parameter, so each holder class here must
        // match the cast in the same branch of onBindViewHolder.
        switch (this.viewType) {
            case 0: {
                // Each holder wraps the view returned by g_2.n for a numeric id, with parent
                // passed twice and false as the last argument.
                return new AdViewHolder(androidx.datastore.preferences.protobuf.g_2.n(parent, 2131558565, parent, false));
            }
            case 1: {
                return new AdImageHolder(androidx.datastore.preferences.protobuf.g_2.n(parent, 2131558568, parent, false));
            }
            case 2: {
                // The icon pack branch creates only an empty full-size FrameLayout;
                // onBindViewHolder builds its content on every bind.
                FrameLayout frameLayout = new FrameLayout(parent.getContext());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return new OrbitViewHolder(frameLayout);
            }
            case 3: {
                return new HouseAdHolder(androidx.datastore.preferences.protobuf.g_2.n(parent, 2131558567, parent, false));
            }
            case 4: {
                // Branches 4, 5 and 6 pass the same id but wrap the result in different holder
                // classes, each matching its bind branch.
                return new GridItemHolder(androidx.datastore.preferences.protobuf.g_2.n(parent, 2131558588, parent, false));
            }
            case 5: {
                return new ListItemHolder(androidx.datastore.preferences.protobuf.g_2.n(parent, 2131558588, parent, false));
            }
            case 6: {
                return new PreviewViewHolder(androidx.datastore.preferences.protobuf.g_2.n(parent, 2131558588, parent, false));
            }
            default: {
                // Passing this is what gives IconViewHolder the owner read in the default branch
                // of onBindViewHolder.
                return new IconViewHolder(this, androidx.datastore.preferences.protobuf.g_2.n(parent, 2131558537, parent, false));
            }
        }
    }
}
