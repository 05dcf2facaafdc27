/*
 * Static helpers and tables for the settings and orientation screens; every member is static and
 * the class keeps no per-instance state. Most row builders go through createOptionRow, and
 * tintIcon, showHint, addDividers, bindSeekBar and setRowEnabled then restyle or wire the rows
 * they return, while createSliderRow inflates its own slider layout. A bottom sheet is built by
 * createSheet, which wraps the content with wrapWithHandle and then limits the sheet's width and
 * height once the dialog holds that content. Analytics calls all end in logAnalyticsEvent, with
 * orientationModeKey turning an orientation mode number into the name sent with an event. The two
 * static arrays describe the hub categories and the setting tiles.
 */
package app.pulse.controls;

import zennotec.launcher.evviro.R;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.color2.OrbitUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import zennotec.launcher.evviro.ui.MainActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

// ---------------------------------------------------------------------
// OrientationViews — shared view-building helpers for the settings and
// orientation screens.
// ---------------------------------------------------------------------

public abstract class OrientationViews
{
    public static boolean enabled;

    /** Set once the landscape start has been logged, so it is logged once per process. */
    public static boolean landscapeLogged;

    /**
     * Eight durations in milliseconds, from 2 s to 10 s in one-second steps, except that 9 s is
     * skipped.
     */
    public static final int[] durationsMs =
            { 2_000, 3_000, 4_000, 5_000, 6_000, 7_000, 8_000, 10_000 };

    /**
     * Six hub categories; findModeByName matches the first string of each entry by exact,
     * case-sensitive equality, so a name used elsewhere must be spelled the same way.
     */
    public static final ResultStyle[] orientationModes =
            {
                    new ResultStyle( "looks",     R.drawable.baseline_color_lens_24,          R.string.orientation_hub_looks_title,     R.string.orientation_hub_looks_subtitle,     R.color.accent_purple ),
                    new ResultStyle( "home",      R.drawable.baseline_home_24,                R.string.orientation_hub_home_title,      R.string.orientation_hub_home_subtitle,      R.color.accent_orange ),
                    new ResultStyle( "assistant", R.drawable.baseline_auto_awesome_24,        R.string.orientation_hub_assistant_title, R.string.orientation_hub_assistant_subtitle, R.color.accent_teal   ),
                    new ResultStyle( "privacy",   R.drawable.baseline_shield_24,              R.string.orientation_hub_privacy_title,   R.string.orientation_hub_privacy_subtitle,   R.color.accent_green  ),
                    new ResultStyle( "motion",    R.drawable.baseline_animation_24,           R.string.orientation_hub_motion_title,    R.string.orientation_hub_motion_subtitle,    R.color.accent_red    ),
                    new ResultStyle( "system",    R.drawable.baseline_settings_suggest_24,    R.string.orientation_hub_system_title,    R.string.orientation_hub_system_subtitle,    R.color.accent_blue   ),
            };

    /**
     * Setting tiles in display order. The last argument is either one of the orientationModes
     * names or "hub". Several tiles under the Looks heading carry "hub" instead of "looks", so the
     * source headings are not a reliable grouping. The second-to-last argument is a key string,
     * and each one is distinct across the array.
     */
    public static final GridItem[] settingItems =
            {
                    // Themes
                    new GridItem( R.drawable.baseline_color_lens_24, R.string.setting_themes, R.string.orientation_subtitle_themes, "themes", "hub" ),

                    // Looks
                    new GridItem( R.drawable.baseline_build_24, R.string.setting_do_it_yourself, R.string.orientation_subtitle_diy, "diy", "looks" ),
                    new GridItem( R.drawable.baseline_stars_24, R.string.openThemes, R.string.orientation_subtitle_premium, "premium_themes", "looks" ),
                    new GridItem( R.drawable.share_option_arc, R.string.color_theme, R.string.orientation_subtitle_arc_reactor, "arc_reactor", "looks" ),
                    new GridItem( R.drawable.baseline_image_24, R.string.wallpaper, R.string.orientation_subtitle_wallpaper, "wallpaper", "hub" ),
                    new GridItem( R.drawable.baseline_calendar_view_day_24, R.string.teldaren, R.string.orientation_subtitle_teldaren, "teldaren", "hub" ),
                    new GridItem( R.drawable.share_option_background, R.string.background, R.string.orientation_subtitle_background, "background", "looks" ),
                    new GridItem( R.drawable.baseline_interests_24, R.string.icon_pack, R.string.orientation_subtitle_icon_pack, "icon_pack", "hub" ),
                    new GridItem( R.drawable.baseline_text_fields_24, R.string.attr_typeface, R.string.orientation_subtitle_fonts, "fonts", "looks" ),
                    new GridItem( R.drawable.baseline_blur_on_24, R.string.orientation_setting_pulsator, R.string.orientation_subtitle_pulsator, "pulsator", "looks" ),
                    new GridItem( R.drawable.baseline_blur_circular_24, R.string.orientation_setting_hud_glow, R.string.orientation_subtitle_hud_glow, "hud_glow", "looks" ),
                    new GridItem( R.drawable.baseline_rule_24, R.string.keyboard, R.string.orientation_subtitle_keyboard, "keyboard", "looks" ),

                    // Home
                    new GridItem( R.drawable.baseline_add_box_24, R.string.add_icons, R.string.add_icons_summary, "add_apps", "home" ),
                    new GridItem( R.drawable.outline_view_carousel_24, R.string.home_carousel, R.string.orientation_subtitle_page_manager, "page_manager", "home" ),
                    new GridItem( R.drawable.share_option_arc, R.string.top_widget, R.string.orientation_subtitle_top_widget, "top_widget", "home" ),
                    new GridItem( R.drawable.baseline_menu_24, R.string.dock_style2, R.string.orientation_subtitle_dock_style, "dock_style", "home" ),
                    new GridItem( R.drawable.baseline_circle_24, R.string.centre_face_title, R.string.orientation_subtitle_centre_face, "centre_face", "home" ),
                    new GridItem( R.drawable.outline_border_outer_24, R.string.donut_opacity, R.string.orientation_subtitle_donut_opacity, "donut_opacity", "home" ),
                    new GridItem( R.drawable.baseline_transform_24, R.string.status_bar, R.string.orientation_subtitle_status_bar, "status_bar", "home" ),
                    new GridItem( R.drawable.share_hub, R.string.orientation_hub_home_more, R.string.orientation_subtitle_orientation, "orientation", "home" ),

                    // Assistant
                    new GridItem( R.drawable.baseline_auto_awesome_24, R.string.default_search_engine, R.string.orientation_subtitle_assistant_engine, "assistant_engine", "assistant" ),
                    new GridItem( R.drawable.baseline_headset_mic_24, R.string.pref_title_search_sound, R.string.orientation_subtitle_assistant_sound, "assistant_sound", "assistant" ),
                    new GridItem( R.drawable.baseline_keyboard_arrow_down_24, R.string.search_by_home_key, R.string.orientation_subtitle_search_home_key, "search_home_key", "assistant" ),
                    new GridItem( R.drawable.baseline_smartphone_24, R.string.show_recent_apps, R.string.show_recent_apps_summary, "search_recent_apps", "assistant" ),
                    new GridItem( R.drawable.baseline_smartphone_24, R.string.show_new_apps, R.string.show_new_apps_summary, "search_new_apps", "assistant" ),
                    new GridItem( R.drawable.baseline_login_24, R.string.search_autocorrect, R.string.orientation_subtitle_search_autocorrect, "search_autocorrect", "assistant" ),
                    new GridItem( R.drawable.baseline_person_24, R.string.search_contacts, R.string.orientation_subtitle_search_contacts, "search_contacts", "assistant" ),
                    new GridItem( R.drawable.baseline_settings_suggest_24, R.string.search_settings, R.string.orientation_subtitle_search_settings, "search_settings", "assistant" ),

                    // Privacy
                    new GridItem( R.drawable.baseline_privacy_tip_24, R.string.setting_hidden_apps, R.string.orientation_subtitle_app_locker, "vault_security", "privacy" ),
                    new GridItem( R.drawable.baseline_hide_24, R.string.hidden_apps, R.string.orientation_subtitle_hidden_apps, "hidden_apps", "privacy" ),
                    new GridItem( R.drawable.baseline_shield_24, R.string.setting_applock, R.string.orientation_subtitle_app_locker, "app_locker", "privacy" ),
                    new GridItem( R.drawable.baseline_mark_as_unread_24, R.string.notification_badges, R.string.orientation_subtitle_badges, "badges", "privacy" ),
                    new GridItem( R.drawable.baseline_all_out_24, R.string.double_tap_to_lock, R.string.orientation_subtitle_double_tap_lock, "double_tap_lock", "privacy" ),

                    // Motion
                    new GridItem( R.drawable.baseline_home_24, R.string.home_anim, R.string.orientation_subtitle_home_anim, "home_anim", "motion" ),
                    new GridItem( R.drawable.baseline_animation_24, R.string.attr_return_anim, R.string.attr_return_anim_summary, "return_anim", "motion" ),
                    new GridItem( R.drawable.baseline_brightness_auto_24, R.string.pref_encap_icon_title, R.string.orientation_subtitle_charging_screen, "charging_screen", "motion" ),
                    new GridItem( R.drawable.baseline_touch_app_24, R.string.tap_sound_title, R.string.pref_sound_switch_summary, "tap_sound", "motion" ),
                    new GridItem( R.drawable.baseline_volume_up_24, R.string.utils_sound, R.string.orientation_subtitle_util_sound, "util_sound", "motion" ),

                    // System
                    new GridItem( R.drawable.baseline_mark_as_unread_24, R.string.pref_disable_notifications_title, R.string.orientation_subtitle_notifications, "notifications", "system" ),
                    new GridItem( R.drawable.baseline_language_24, R.string.language, R.string.orientation_subtitle_language, "language", "system" ),
                    new GridItem( R.drawable.baseline_circle_24, R.string.time, R.string.orientation_subtitle_time, "time", "system" ),
                    new GridItem( R.drawable.baseline_backup_24, R.string.backup, R.string.orientation_subtitle_backup, "backup", "system" ),
                    new GridItem( R.drawable.outline_autorenew_24, R.string.attr_reboot, R.string.orientation_subtitle_restart, "restart", "system" ),
                    new GridItem( R.drawable.baseline_send_24, R.string.setup_sharing, R.string.orientation_subtitle_setup_sharing, "share_setup", "system" ),
                    new GridItem( R.drawable.baseline_app_badging_24, R.string.apk_distro_title, R.string.orientation_subtitle_about, "about", "system" ),
                    new GridItem( R.drawable.baseline_star_24, R.string.rate, R.string.orientation_subtitle_rate, "rate", "system" ),
                    new GridItem( R.drawable.baseline_attach_money_24, R.string.restore_purchase, R.string.orientation_subtitle_restore_purchase, "restore_purchase", "system" ),
                    new GridItem( R.drawable.baseline_workspace_premium_24, R.string.orientation_setting_prime_name, R.string.orientation_subtitle_prime_version, "prime_version", "system" ),
            };

    /**
     * Wraps a view in a bottom-sheet dialog with a drag handle, limited to
     * the configured sheet width and height.
     */
    public static BottomSheetDialog createSheet ( Context ctx, View content )
    {
        // AppBottomSheetStyle themes the dialog itself; the rounded background, padding and handle
        // drawn inside the sheet come from wrapWithHandle instead.
        BottomSheetDialog dialog = new BottomSheetDialog ( ctx , R.style.AppBottomSheetStyle );
        // The content must be set before the two limit calls below. setContentView builds the
        // BottomSheetDialog wrapper that holds design_bottom_sheet, and both calls return early
        // when that view is missing.
        dialog.setContentView ( wrapWithHandle ( ctx , content ) );
        applyWidthLimit ( dialog , ctx );
        applyHeightRatio ( dialog , ctx );
        // A positive sheet_max_width means sheets have a width cap. Such sheets open fully
        // expanded, since state 3 is BottomSheetBehavior.STATE_EXPANDED, and skip the collapsed
        // state when dragged down. The check reads the dimension directly, so it applies even on a
        // screen narrow enough for applyWidthLimit to leave the width alone.
        if ( ctx.getResources ().getDimensionPixelSize ( R.dimen.sheet_max_width ) > 0 ) {
            dialog.getBehavior ().setSkipCollapsed ( true );
            dialog.getBehavior ().setState ( 3 );
        }
        return dialog;
    }

    /**
     * Inflates a layout and puts it in a bottom sheet with a drag handle.
     */
    public static BottomSheetDialog createSheetFromLayout ( Context ctx , int layoutRes )
    {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // With a null parent, the layout root's layout_ attributes are not applied, so the root
        // arrives without layout params and wrapWithHandle gives it full width and wrapped height.
        View content = inflater.inflate(layoutRes, null);
        return createSheet ( ctx , content );
    }

    /**
     * Returns a vertical column with a centred drag handle above the content; createSheet passes
     * this column to setContentView. The content must not already have a parent, because addView
     * throws IllegalStateException for such a child.
     */
    public static LinearLayout wrapWithHandle ( Context ctx, View content )
    {
        LinearLayout container = new LinearLayout ( ctx );
        container.setOrientation ( LinearLayout.VERTICAL );
        container.setLayoutParams ( new ViewGroup.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
        container.setBackgroundResource ( R.drawable.bg_bottom_sheet );
        // Top and bottom padding come from dimensions, with none at the sides, so the content
        // spans the full sheet width.
        container.setPadding ( 0, ctx.getResources ().getDimensionPixelSize ( R.dimen.sheet_pad_top ), 0, ctx.getResources ().getDimensionPixelSize ( R.dimen.sheet_pad_bottom ) );
        // With clipping off, children may draw into the top and bottom padding instead of being
        // cut at the padding edge.
        container.setClipToPadding ( false );

        View handle = new View(ctx);
        // The handle is 36 × 4 dp, converted to pixels with rounding; at density 2.75 that gives
        // 99 × 11 px.
        LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams(
                Math.round ( 36 * ctx.getResources ().getDisplayMetrics ().density ),
                Math.round ( 4 * ctx.getResources ().getDisplayMetrics ().density )
        );
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The gap between handle and content is a margin on the handle rather than padding on the
        // content, so the content's own padding is left untouched.
        handleParams.bottomMargin = ctx.getResources ().getDimensionPixelSize ( R.dimen.sheet_handle_gap );
        handle.setLayoutParams ( handleParams );
        handle.setBackgroundResource ( R.drawable.sheet_handle );
        container.addView ( handle );

        // a content view without layout params gets full width, wrapped height
        if ( content.getLayoutParams () == null )
            content.setLayoutParams ( new LinearLayout.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

        // The content is added after the handle, so the handle stays at the top of the column.
        container.addView ( content );

        return container;
    }

    // -- Helpers ---------------------------------------------------------

    /**
     * Sets up the toolbar title, the optional subtitle and the back button.
     */
    public static void setToolbarTitle ( Activity activity, String title, String subtitle )
    {
        final Typeface typeface = OrbitUtils.getAppTypeface(activity);

        // Each toolbar view is optional; if the layout lacks one, that step is skipped.
        TextView titleTV = activity.findViewById(R.id.titleToolbar);
        if ( titleTV != null ) { titleTV.setText(title); titleTV.setTypeface(typeface); }

        TextView subtitleTV = activity.findViewById(R.id.subtitleToolbar);
        if ( subtitleTV != null ) {
            subtitleTV.setTypeface(typeface);
            // A null or empty subtitle hides the subtitle view with GONE, so it takes no space in
            // the toolbar.
            if ( subtitle != null && subtitle.length() > 0 ) {
                subtitleTV.setText(subtitle);
                subtitleTV.setVisibility(View.VISIBLE);
            } else {
                subtitleTV.setVisibility(View.GONE);
            }
        }

        View backBtn = activity.findViewById(R.id.imgAppIconRight);
        // A tap on the view with id imgAppIconRight finishes the activity.
        if ( backBtn != null ) backBtn.setOnClickListener ( l ->
                activity.finish () );
    }

    /**
     * Buckets a duration given in minutes.
     *
     * @return one of {@code under_5m}, {@code under_1h}, {@code under_1d},
     *         {@code under_1w}, {@code over_1w}
     */
    public static String durationBucket ( long mins )
    {
        // Each threshold is an exclusive upper bound, checked in rising order. So 4 gives
        // under_5m, 5 gives under_1h, 90 gives under_1d (90 < 1440, one day), and exactly 10080
        // gives over_1w. Negative input falls into under_5m.
        if ( mins < 5 )       return "under_5m";
        if ( mins < 60 )      return "under_1h";
        if ( mins < 1440 )    return "under_1d";
        if ( mins < 10080 )   return "under_1w";   // 1 week = 10080 min
        return "over_1w";
    }

    public static int getMaxWidthPx ( Context ctx )
    {
        // Returns the cap only when the screen is wider than it, and 0 means no limit. With a 600
        // px cap, a 1080 px wide screen yields 600 and a 540 px one yields 0; a cap of 0 or less
        // also yields 0.
        int maxPx = ctx.getResources ().getDimensionPixelSize ( R.dimen.settings_max_width );
        if ( maxPx <= 0 ) return 0;
        return ctx.getResources ().getDisplayMetrics ().widthPixels > maxPx ? maxPx : 0;
    }

    public static void applyHeightRatio ( BottomSheetDialog dialog, Context ctx )
    {
        float ratio = 0f;
        android.util.TypedValue tv = new android.util.TypedValue();
        // The ratio is a float resource read as a raw TypedValue; passing true follows a resource
        // reference through to its final value.
        ctx.getResources ().getValue ( R.dimen.sheet_max_height_ratio, tv, true );
        ratio = tv.getFloat ();

        // A ratio of 0 or less turns the height cap off.
        if ( ratio <= 0f ) return;

        // The cap is that fraction of the screen height, rounded; ratio 0.9 on a 2000 px tall
        // screen gives 1800 px.
        int maxPx = Math.round ( ratio * ctx.getResources ().getDisplayMetrics ().heightPixels );
        if ( maxPx <= 0 ) return;

        // If the sheet view or its layout params are missing, no cap is set.
        View sheet = dialog.findViewById(R.id.design_bottom_sheet);
        if ( sheet == null ) return;

        ViewGroup.LayoutParams lp = sheet.getLayoutParams ();
        if ( lp == null ) return;
        // The height is capped, not fixed, so short content keeps its wrapped height.
        dialog.getBehavior ().setMaxHeight ( maxPx );
    }

    public static void applyWidthLimit ( BottomSheetDialog dialog, Context ctx )
    {
        // Both the cap and the screen width are in pixels. Nothing changes when no cap is
        // configured or the screen is no wider than the cap, so narrow screens keep the default
        // sheet width.
        int maxPx = ctx.getResources ().getDimensionPixelSize ( R.dimen.sheet_max_width );
        if ( maxPx <= 0 ) return;
        if ( ctx.getResources ().getDisplayMetrics ().widthPixels <= maxPx ) return;

        View sheet = dialog.findViewById(R.id.design_bottom_sheet);
        if ( sheet == null ) return;

        ViewGroup.LayoutParams lp = sheet.getLayoutParams ();
        if ( lp == null ) return;
        // Skipping an unchanged width avoids a needless setLayoutParams call, which would request
        // a new layout.
        if ( lp.width == maxPx ) return;

        lp.width = maxPx;
        sheet.setLayoutParams ( lp );
    }

    public static void applyMaxWidth ( View root )
    {
        // Uses settings_max_width through getMaxWidthPx rather than the sheet width dimension, so
        // screens and sheets can be capped differently.
        int maxPx = getMaxWidthPx ( root.getContext () );
        if ( maxPx <= 0 ) return;

        ViewGroup.LayoutParams lp = root.getLayoutParams ();
        // A view without layout params, such as one inflated with a null parent, is left as it is.
        if ( lp == null ) return;
        if ( lp.width == maxPx ) return;

        lp.width = maxPx;
        // Centring is set only for FrameLayout and LinearLayout params. With any other params
        // type, only the width changes and the view keeps its parent's default placement.
        if ( lp instanceof android.widget.FrameLayout.LayoutParams )
            ((android.widget.FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER_HORIZONTAL;
        else if ( lp instanceof android.widget.LinearLayout.LayoutParams )
            ((android.widget.LinearLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER_HORIZONTAL;
        root.setLayoutParams ( lp );
    }

    public static ResultStyle findModeByName ( String name )
    {
        // Returns the first mode whose name equals the argument exactly, or null for a null or
        // unknown name.
        if ( name == null ) return null;
        for ( ResultStyle m : orientationModes )
            if ( m.name.equals ( name ) ) return m;
        return null;
    }

    /** Logs an analytics event; failures are only logged. */
    public static void logAnalyticsEvent ( Context ctx, String event, Bundle params )
    {
        // A null context is ignored without any log entry.
        if ( ctx == null ) return;
        // Any Throwable from analytics is caught and only written to the log, so a failure in
        // event logging never reaches the caller.
        try {
            FirebaseAnalytics.getInstance ( ctx.getApplicationContext () ).logEvent(event, params);
        } catch ( Throwable t ) {
            Log.w ( "OrientationAnalytics", "could not log ".concat ( event ), t );
        }
    }

    /**
     * Sends orientation_prime_tap with the caller's source string and the current orientation
     * mode's name.
     */
    public static void logPrimeTap ( Context ctx, String source )
    {
        Bundle params = new Bundle ();
        params.putString ( "source", source );
        // The mode name comes from the orientation mode read through OrbitUtils, mapped by
        // orientationModeKey.
        params.putString ( "mode", orientationModeKey ( OrbitUtils.getScreenOrientationMode ( ctx ) ) );
        logAnalyticsEvent ( ctx, "orientation_prime_tap", params );
    }

    /** The analytics name of an orientation mode (see orientationModeKey). */
    public static String orientationName ( int mode )
    {
        return orientationModeKey ( mode );
    }

    /** Same as logAnalyticsEvent. */
    public static void logEvent ( Context ctx, String event, Bundle params )
    {
        logAnalyticsEvent ( ctx, event, params );
    }

    /** 1 is portrait, 2 is landscape, anything else is auto. */
    public static String orientationModeKey ( int mode )
    {
        // Only 1 and 2 have names of their own; 0, negative values and any other number all map to
        // auto.
        if ( mode == 1 ) return "portrait";
        if ( mode == 2 ) return "landscape";
        return "auto";
    }

    public static LinearLayout createOptionRow ( Context ctx, int iconRes, String title, String subtitle, boolean hasSwitch, boolean hasArrow)
    {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // The row is inflated with no parent, so its layout params are set explicitly on the next
        // line.
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.item_settings_option, null, false);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Every row comes from the same layout and so repeats the same view ids. Turning off
        // saving from the parent stops those ids from colliding when the screen's view state is
        // saved and restored.
        row.setSaveFromParentEnabled(false);

        ((ImageView) row.findViewById(R.id.imageViewRight)).setImageResource(iconRes);

        // The app typeface may be null; each setTypeface below is guarded, so in that case the
        // layout's own font stays.
        final Typeface typeface = OrbitUtils.getAppTypeface(ctx);

        TextView titleTV = row.findViewById(R.id.textViewLeft);
        titleTV.setText ( title );
        if ( typeface != null ) titleTV.setTypeface(typeface);

        TextView subtitleTV = row.findViewById(R.id.textViewRight);
        // The subtitle is filled and shown only when non-empty; otherwise the view keeps whatever
        // visibility the layout gives it.
        if ( subtitle != null && subtitle.length() > 0 ) {
            subtitleTV.setText ( subtitle );
            if ( typeface != null ) subtitleTV.setTypeface(typeface);
            subtitleTV.setVisibility(View.VISIBLE);
        }

        // The chevron shows only when hasArrow is set; showHint later reuses the same view as a
        // text chip.
        row.findViewById(R.id.chevron).setVisibility(hasArrow ? View.VISIBLE : View.GONE);

        SwitchCompat toggle = row.findViewById(R.id.toggleSwitch);

        // A row shows either the switch or the imageViewLeft view, never both.
        toggle.setVisibility ( hasSwitch ? View.VISIBLE : View.GONE );
        row.findViewById ( R.id.imageViewLeft ).setVisibility ( hasSwitch ? View.GONE : View.VISIBLE );

        // With a switch, a tap anywhere on the row flips it. setChecked fires the switch's own
        // change listener when the state changes, so callers attach their handling to the switch
        // rather than to the row.
        if ( hasSwitch ) row.setOnClickListener ( v -> toggle.setChecked ( !toggle.isChecked () ) );

        return row;
    }

    @NonNull
    public static LinearLayout createOptionRowFromRes ( Context ctx, @DrawableRes int iconRes, @StringRes int titleRes, @StringRes int subtitleRes )
    {
        // Both strings are resolved immediately, so subtitleRes must be a real string resource;
        // getString throws Resources.NotFoundException for an id of 0.
        return createOptionRow ( ctx, iconRes, ctx.getString ( titleRes ), ctx.getString ( subtitleRes ), false, false );
    }


    public static LinearLayout createSliderRow ( @NonNull AppCompatActivity ctx , @DrawableRes int iconRes , @StringRes int titleRes , @StringRes int subtitleRes , @StringRes int lblMin , @StringRes int lblMax )
    {
        final LayoutInflater inflater = LayoutInflater.from(ctx);
        // Built from the slider layout instead of through createOptionRow, so the row gets none of
        // its switch or chevron handling. The save-state and layout-param steps are repeated for
        // the same reasons as in createOptionRow.
        final LinearLayout row = ( LinearLayout ) inflater.inflate ( R.layout.item_settings_slider , null , false);
        row.setLayoutParams( new LinearLayout.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT ) );
        row.setSaveFromParentEnabled ( false );

        ((ImageView) row.findViewById ( R.id.imageViewRight ) ).setImageResource ( iconRes );

        final Typeface typeface = OrbitUtils.getAppTypeface(ctx);

        TextView titleTV = row.findViewById(R.id.textViewLeft);
        titleTV.setText(titleRes);
        if (typeface != null) titleTV.setTypeface(typeface);

        // Unlike the createOptionRow wrappers, a subtitle resource of 0 means no subtitle here.
        if (subtitleRes != 0) {
            TextView subTV = row.findViewById(R.id.textViewRight);
            subTV.setText(subtitleRes);
            if (typeface != null) subTV.setTypeface(typeface);
            subTV.setVisibility(View.VISIBLE);
        }

        // style the seek bar value + labels with the app typeface
        TextView valueTV = row.findViewById(R.id.sliderValue);
        if (typeface != null) valueTV.setTypeface(typeface);

        TextView lblMinTV = row.findViewById(R.id.sliderMin);
        TextView lblMaxTV = row.findViewById(R.id.sliderMax);
        // lblMin and lblMax must be real string resources, because setText(int) has no case for an
        // id of 0.
        lblMinTV.setText(lblMin);
        lblMaxTV.setText(lblMax);
        if (typeface != null) { lblMinTV.setTypeface(typeface); lblMaxTV.setTypeface(typeface); }

        // configure Seek bar

        SeekBar seekBar = ( SeekBar ) row.findViewById ( R.id.seekBar );

        // Math.max(1, 4) is always 4, so the bar runs from 0 to 4, giving five positions;
        // bindSeekBar later turns each position into its label.
        int max = Math.max ( 1, 4 );

        seekBar.setMax ( max );

        return row;
    }

    @NonNull
    public static LinearLayout createSwitchRow ( Context ctx, @DrawableRes int iconRes, @StringRes int titleRes, @StringRes int subtitleRes )
    {
        // Same as createOptionRowFromRes, except that the switch is shown in place of
        // imageViewLeft and a tap on the row flips it.
        return createOptionRow ( ctx, iconRes, ctx.getString ( titleRes ), ctx.getString ( subtitleRes ), true, false );
    }

    @NonNull
    public static LinearLayout createTextRow ( @DrawableRes int iconRes, @StringRes int titleRes, Context ctx, String value )
    {
        // The value becomes the subtitle; a null or empty value leaves the subtitle view as the
        // layout sets it.
        return createOptionRow ( ctx, iconRes, ctx.getString ( titleRes ), value, false, false );
    }

    /** Same as tintIcon, as the settings category screen names it. */
    public static void applyAccent ( View row, int tintColor )
    {
        tintIcon ( row, tintColor );
    }

    /**
     * Styles a row's icon: fixed size and padding, a translucent circle in
     * the tint colour behind it, and the tint applied to the icon itself.
     */
    public static void tintIcon ( View row, int tintColor )
    {
        // Rows without an imageViewRight view are left untouched.
        android.widget.ImageView iv = row.findViewById ( R.id.imageViewRight);
        if ( iv == null ) return;

        android.content.Context ctx = row.getContext();
        // The icon gets 38 dp and 8 dp padding, truncated to whole pixels. At density 3 that is a
        // 114 px box with 24 px padding on each side, leaving 66 px for the glyph.
        float density = ctx.getResources().getDisplayMetrics().density;
        int sizePx = ( int ) (38 * density);
        int padPx = ( int ) (8 * density);

        android.view.ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // The size is applied only when the view already has layout params; padding and tint are
        // applied either way.
        if ( lp != null ) {
            lp.width = sizePx;
            lp.height = sizePx;
            iv.setLayoutParams(lp);
        }
        iv.setPadding(padPx, padPx, padPx, padPx);
        iv.setScaleType ( android.widget.ImageView.ScaleType.FIT_CENTER );

        android.graphics.drawable.Drawable bg =
                ctx.getDrawable ( R.drawable.circle_pulse );
        if ( bg != null ) {
            // mutate gives this icon its own drawable state, so tinting it does not change the
            // circle behind other rows that load the same resource.
            android.graphics.drawable.Drawable mutable = bg.mutate();
            // Keeps the tint's RGB and forces the alpha to 0x24, about 14% opacity; a tint of
            // 0xFF3366CC gives a circle of 0x243366CC.
            mutable.setTint ( (tintColor & 0x00FFFFFF) | 0x24000000 );
            iv.setBackground ( mutable );
        }
        // The glyph itself gets the tint unchanged, as a colour filter.
        iv.setColorFilter ( tintColor );
    }

    /**
     * Applies the typeface to every TextView under the given view.
     */
    public static void setTypefaceRecursive ( View v, Typeface typeface )
    {
        // Buttons, EditTexts and other TextView subclasses match the first branch. Any ViewGroup
        // is walked child by child, depth first, and all other views are skipped.
        if ( v instanceof TextView )
            ((TextView) v).setTypeface(typeface);
        else if ( v instanceof ViewGroup ) {
            ViewGroup vg = (ViewGroup) v;
            for ( int i = 0; i < vg.getChildCount(); i++ )
                setTypefaceRecursive ( vg.getChildAt(i) , typeface );
        }
    }

    /**
     * Same traversal as {@link #setTypefaceRecursive} but carries each
     * TextView's existing bold/italic flag forward, so applying the app
     * typeface doesn't flatten a bold text into regular weight.
     */
    public static void setTypefaceKeepStyle ( View v, Typeface typeface )
    {
        // A null typeface makes this a no-op, whereas setTypefaceRecursive would pass the null on
        // to every TextView.
        if ( v == null || typeface == null ) return;
        if ( v instanceof TextView ) {
            TextView tv = (TextView) v;
            // The style is read from the current typeface, for example Typeface.BOLD, and a
            // TextView with no typeface counts as normal. setTypeface(Typeface, int) then picks
            // that style from the new family, synthesising it when the family has no such variant.
            int style = tv.getTypeface() != null ? tv.getTypeface().getStyle() : Typeface.NORMAL;
            tv.setTypeface(typeface, style);
        } else if ( v instanceof ViewGroup ) {
            ViewGroup vg = (ViewGroup) v;
            for ( int i = 0; i < vg.getChildCount(); i++ )
                setTypefaceKeepStyle ( vg.getChildAt(i), typeface );
        }
    }

    public static void showHint ( LinearLayout row )
    {
        // The chevron view must be a TextView in this layout; it becomes a visible chip showing
        // the soon_hint string.
        TextView hint = row.findViewById(R.id.chevron);
        hint.setText(R.string.soon_hint);
        hint.setBackgroundResource(R.drawable.chip_bg);
        hint.setTextColor(row.getContext().getColor(R.color.dim_white_80));
        hint.setVisibility(View.VISIBLE);
    }

    public static void addDividers ( ViewGroup container )
    {
        Context ctx = container.getContext();
        // The child count is taken once, before any insertion. Walking down from the last child
        // puts one divider before each child except the first, so children A, B, C become A,
        // divider, B, divider, C. Zero or one child gets no dividers. Calling this twice treats
        // the first dividers as items and adds more between them.
        int childCount = container.getChildCount();

        // Iterate from the bottom up so that adding views doesn't shift indices
        for ( int i = childCount - 1; i > 0; i-- ) {
            View divider = new View(ctx);
            // Divider height comes from the divider thickness dimension
            int height = ctx.getResources().getDimensionPixelSize(R.dimen.divider_thickness);

            LinearLayout.MarginLayoutParams lp =
                    new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height
                    );
            // The same start margin is applied on both sides, insetting the divider from the row
            // edges.
            int start_margin = ctx.getResources (). getDimensionPixelSize ( R.dimen.start_margin );

            lp.setMarginStart(start_margin);
            lp.setMarginEnd(start_margin);
            divider.setLayoutParams(lp);

            divider.setBackgroundResource(R.drawable.divider);

            // Insert the divider above the item at index i
            container.addView ( divider, i );
        }
    }

    /** One radio button laid out the same way everything else in this file is. */
    public static void addRadioOption ( RadioGroup group, Typeface typeface, String label, Object tag, boolean checked )
    {
        // Inflated with the group as parent but not attached, so the button gets RadioGroup layout
        // params from the item layout before addView.
        RadioButton rb = (RadioButton) LayoutInflater.from(group.getContext()).inflate(R.layout.item_radio_option, group, false);
        rb.setText(label);
        rb.setTag(tag);
        rb.setTypeface(typeface);
        group.addView(rb);
        // The button is checked after it joins the group, so the RadioGroup records it as the
        // checked button and unchecks any earlier one.
        if ( checked ) rb.setChecked(true);
    }

    // -- Window insets ------------------------------------------------------

    /**
     * Installs the window insets listener on a view and requests insets.
     */
    public static void applyInsetsListener ( View root )
    {
        // This replaces any insets listener already set on root.
        ViewCompat.setOnApplyWindowInsetsListener ( root, new ConfigurableCallbacks(10) );
        // Requesting insets makes the new listener run on the next layout pass instead of waiting
        // for the next insets change.
        ViewCompat.requestApplyInsets ( root );
    }

    /**
     * Installs an insets listener that adds the insets to the paddings the
     * two given views have now, then requests insets.
     */
    public static void applyPaddingFrom (
            View target,
            @Nullable View orientationStart, @Nullable View bottomStart )
    {
        // The base paddings are read once, before any insets are applied, and handed to the
        // listener. Left and top come from orientationStart, left and bottom from bottomStart, and
        // a null view contributes zeros.
        int adoptLeft = orientationStart == null ? 0 : orientationStart.getPaddingLeft();
        int adoptTop  = orientationStart == null ? 0 : orientationStart.getPaddingTop();
        int keepLeft  = bottomStart == null ? 0 : bottomStart.getPaddingLeft();
        int keepBottom = bottomStart == null ? 0 : bottomStart.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener ( target, new PaddingInsetsListener(
                orientationStart, adoptLeft, adoptTop,
                bottomStart, keepLeft, keepBottom ) );
                ViewCompat.requestApplyInsets ( target );
    }

    // -- Style binder: key-value toggle group ----------------------------

    /**
     * Shows the sort choice stored in {@code alpha_date_list}
     * (true = alphabetical) on a pair of option buttons and their checks.
     */
    public static void bindAlphaDateToggle (
            Context ctx, View btnAlpha, View btnDateModified,
            ImageView checkAlpha, ImageView checkDate )
    {
        // An unset preference counts as alphabetical.
        boolean isAlpha = MainActivity.getPrefs ( ctx ).getBoolean ( "alpha_date_list", true );
        btnAlpha.setSelected ( isAlpha );
        btnDateModified.setSelected ( ! isAlpha );
        int visCheck = View.VISIBLE;
        // INVISIBLE rather than GONE keeps the hidden check's space, so the two buttons keep their
        // layout when the choice flips.
        checkAlpha.setVisibility ( isAlpha ? visCheck : View.INVISIBLE );
        checkDate.setVisibility ( ! isAlpha ? visCheck : View.INVISIBLE );
    }

    // -- Style binder: seek bars ------------------------------------------

    /**
     * Shows the label for the seek bar's current position and keeps it
     * updated as the bar moves.
     */
    public static void bindSeekBar ( View row, LabelProvider labels, IndexListener listener)
    {
        SeekBar seekBar = row.findViewById ( R.id.seekBar );

        TextView valueText = row.findViewById ( R.id.sliderValue );

        // The label is set once from the current progress before the listener exists, so it is
        // correct before the first move.
        valueText.setText ( labels.describe ( seekBar.getProgress () ) );

        // This replaces any change listener already on the bar; the given labels and listener are
        // handed on to PulseSeekListener.
        seekBar.setOnSeekBarChangeListener ( new PulseSeekListener ( valueText, labels, listener, 2 ) );
    }


    /**
     * Card background in the app's pulse colour with a thin border.
     */
    public static void applyCardBackground ( Context ctx, View card )
    {
        GradientDrawable bg = androidx.datastore.preferences.protobuf.g_2.m ( 1 );
        bg.setColor ( OrbitUtils.getPulseColor ( ctx ) );
        // The border width is the divider thickness, and the fill is the pulse colour from
        // OrbitUtils.
        bg.setStroke ( ctx.getResources ().getDimensionPixelSize ( R.dimen.divider_thickness ), ctx.getColor ( R.color.border_translucent ) );
        card.setBackground ( bg );
    }

    /**
     * Enables or disables a settings row: dims it and enables or disables
     * the row, its title, its switch and its seek bar.
     */
    public static void setRowEnabled(ViewGroup row, boolean enabled) {
        // The row must contain a textViewLeft view, because the label is used without a null
        // check; the switch and the seek bar are optional.
        row.setEnabled(enabled);
        row.setClickable(enabled);
        // Disabled rows are dimmed to 45% opacity, and enabling restores full opacity.
        row.setAlpha(enabled ? 1f : 0.45f);
        TextView label = row.findViewById(R.id.textViewLeft);
        label.setEnabled(enabled);
        SwitchCompat sw = row.findViewById(R.id.toggleSwitch);
        if (sw != null) sw.setEnabled(enabled);
        SeekBar sb = row.findViewById(R.id.seekBar);
        if (sb != null) sb.setEnabled(enabled);
    }
}
