/*
 * Builds and skins the chrome for one page slot inside a ConstraintLayout. setRole clears the
 * previous children and state and builds a layout for the role's ordinal: an outer menu rail over
 * a ring layer for ordinals 0 and 4, or an inflated hub layout with a wheel and button over two
 * ring layers for ordinals 1 and 3. It then calls refreshTheme, which applies the active theme or
 * falls back to applyTint. While attached, the view holds one local broadcast receiver for
 * "slot_chrome_apply_change", registered on attach and dropped on detach. The button's scale
 * combines two inputs: pulseLevel, set by setButtonPulse, and animProgress, driven by
 * animateProgress.
 */
package zennotec.launcher.evviro.ui.pages;


import app.orbit.callbacks.AppBroadcastReceiver;

import app.solvania.ScreenMetrics;
import app.solvania.PageOrderClickListener;
import app.solvania.ChromeTouchListener;
import app.solvania.ChromeAnimationListener;
import app.solvania.SlotPosition;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.customs.HubRingsView;
import zennotec.launcher.evviro.ui.customs.HubWheelView;

import app.launcher.premium.ThemeArtworkSetter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.launcher.recent.PulseRingView;
import app.launcher.recent.MenuButtonView;

import app.home.DispatchTask;

import app.color2.OrbitUtils;

public class SlotChromeView extends ConstraintLayout
{

    /**
     * Button pulse level, kept in 0..1 by setButtonPulse and only used for scaling when no rail
     * exists; setRole resets it to 0.
     */
    public float pulseLevel;
    /**
     * Current progress value; animateProgress starts its animator from here, and setRole resets it
     * to 0.
     */
    public float animProgress;
    /**
     * The running progress animator, cancelled when a new animation starts or the role changes.
     */
    public ValueAnimator progressAnimator;
    /**
     * Null until setRole runs; refreshTheme and applyTint do nothing while it is null.
     */
    public SlotPosition role;
    /**
     * Wheel image from the inflated hub layout; stays null for rail roles and for roles that build
     * nothing.
     */
    public ImageView wheel;
    /** Outer rail chrome — only set for the rail-style slot roles. */
    public MenuButtonView rail;
    /** Ring background layer for the inflated hub slots. */
    public HubRingsView rings;
    /**
     * Set by setupInnerSlot from the ids it is given, so it can be null if the inflated layout
     * lacks that id.
     */
    public ImageView buttonImage;    // the button ImageView (for press pulse + tap)
    public View buttonContainer;     // the touch target wrapping the button (for tap)
    /**
     * Non-null exactly while a receiver is registered, which keeps onAttachedToWindow from
     * registering a second one.
     */
    public AppBroadcastReceiver chromeReceiver;

    public SlotChromeView( Context context, AttributeSet attrs )
    {
        super( context, attrs );

    }

    /**
     * Pins the view to the parent's top-start corner and offsets it by margins
     * so its centre lands on ({@code centerX}, {@code centerY}). A positive
     * {@code size} is used for both width and height; otherwise the current
     * size (or the layout size) is kept.
     */
    public static void centerViewAt( View view, float centerX, float centerY, int size )
    {
        // Only ConstraintLayout params are handled; any other parent layout leaves the view
        // untouched.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if ( !( layoutParams instanceof ConstraintLayout.LayoutParams ) )
            return;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
        int width;
        // Width falls back in order: the explicit size, then the measured width, then the width in
        // the layout params.
        if ( size > 0 )
            width = size;
        else if ( view.getWidth() > 0 )
            width = view.getWidth();
        else
            width = params.width;
        int height = size;
        if ( size <= 0 )
        {
            if ( view.getHeight() > 0 )
                height = view.getHeight();
            else
                height = params.height;
        }
        // If neither dimension resolves to a positive value, the params are left unchanged.
        // Example: centre (100, 80) with size 40 gives marginStart 80 and topMargin 60.
        if ( width > 0 && height > 0 )
        {
            params.width = width;
            params.height = height;
            params.startToStart = 0;
            params.topToTop = 0;
            // Setting -1 clears the other edge constraints, so only the start and top constraints
            // to the parent (id 0) decide the position.
            params.endToEnd = -1;
            params.bottomToBottom = -1;
            params.topToBottom = -1;
            params.bottomToTop = -1;
            params.setMarginStart( Math.round( centerX - width / 2f ) );
            params.topMargin = Math.round( centerY - height / 2f );
            view.setLayoutParams( params );
        }
    }

    /**
     * Prefers the rail, then the touch container, then the button image; returns null if the role
     * built none of them.
     */
    public View getButtonAnchor()
    {
        if ( rail != null )
            return rail;
        if ( buttonContainer != null )
            return buttonContainer;
        return buttonImage;
    }

    /**
     * With no rail, the radius is half the anchor's width. For example, a 96 px wide container
     * gives 48. Before layout the width is 0, so the result is 0.
     */
    public float getButtonRadiusPx()
    {
        if ( rail != null )
            return rail.getButtonRadius();
        View anchor = buttonContainer != null ? buttonContainer
                      : ( buttonImage != null ? buttonImage : null );

        return anchor == null ? 0f : anchor.getWidth() / 2f;
    }

    public MenuButtonView getRail()
    {
        return rail;
    }

    public SlotPosition getRole()
    {
        return role;
    }

    public ImageView getWheel()
    {
        return wheel;
    }

    // ── Setup ──────────────────────────────────────────────────────

    public final void setRole( SlotPosition role )
    {
        this.role = role;
        // Dropping every child and every reference means no view from the previous role survives
        // into the new layout.
        removeAllViews();
        wheel = null;
        rail = null;
        rings = null;
        buttonImage = null;
        buttonContainer = null;
        // The old animator is cancelled so its updates do not reach the new layout.
        if ( progressAnimator != null )
        {
            progressAnimator.cancel(); progressAnimator = null;
        }
        pulseLevel = 0f;
        animProgress = 0f;

        // role must already be assigned, because the setup methods read this.role. Ordinal 2, and
        // any other ordinal, builds no children but still gets refreshTheme.
        switch ( role.ordinal() )
        {
            case 0 :
            case 4 :
                setupOuterSlot( role.facesLeft() );
                break;
            case 1 :
                setupInnerSlot( R.layout.slot_chrome_active, R.id.slotPillButton, R.id.slotPillButtonTouch );
                break;
            case 3 :
                setupInnerSlot( R.layout.slot_chrome_flip, R.id.slotFlipButton, R.id.slotFlipButtonTouch );
                break;
            default :
                break;
        }

        // Apply the theme (or the stock tint) on top of what was just built.
        refreshTheme();
    }

    /**
     * Adds the ring background layer to this slot, with its delta from the
     * centre slot (index 2).
     *
     * @param slot the slot role whose index gives the delta.
     */
    private void addRings( SlotPosition slot )
    {
        // The delta is the slot index minus the centre index. For example, index 0 gives -2 and
        // index 4 gives +2.
        rings = new HubRingsView( getContext(), null );
        rings.setSlotDelta( slot.index - 2 );

        ConstraintLayout.LayoutParams rp = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        // Inserting at child index 0 keeps the rings beneath every view added later.
        addView( rings, 0, rp );
    }

    /**
     * Same delta as addRings, but the view is not kept in a field, so refreshTheme does not
     * invalidate it.
     */
    private void addAltRings( SlotPosition slot )
    {
        PulseRingView ring = new PulseRingView( getContext() );
        ring.setSlotDelta( slot.index - 2 );

        ConstraintLayout.LayoutParams rp = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        addView( ring, 0, rp );
    }

    // ── Lifecycle ──────────────────────────────────────────────────

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Cancel out the parent's padding with negative margins so the
        // chrome reaches the parent's edges.
        if ( !( ScreenMetrics.readFloatResource( getContext(), R.dimen.live_memory_alt_arc_radius ) <= 0f )
            && getParent() instanceof View )
        {
            View parent = (View) getParent();
            int paddingLeft = parent.getPaddingLeft();
            int paddingTop = parent.getPaddingTop();
            int paddingRight = parent.getPaddingRight();
            int paddingBottom = parent.getPaddingBottom();
            if ( paddingLeft != 0 || paddingTop != 0 || paddingRight != 0 || paddingBottom != 0 )
            {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if ( layoutParams instanceof ViewGroup.MarginLayoutParams )
                {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    // Margins are only set, and a new layout only requested, when they differ from
                    // the negated padding.
                    if ( params.leftMargin != -paddingLeft || params.topMargin != -paddingTop
                        || params.rightMargin != -paddingRight || params.bottomMargin != -paddingBottom )
                    {
                        params.setMargins( -paddingLeft, -paddingTop, -paddingRight, -paddingBottom );
                        setLayoutParams( params );
                    }
                }
            }
        }
        // Re-attaching without an intervening detach keeps the existing receiver.
        if ( chromeReceiver != null )
            return;
        chromeReceiver = new AppBroadcastReceiver( 5, this );
        LocalBroadcastManager.getInstance( getContext() ).registerReceiver( chromeReceiver,
                                                              new IntentFilter( "slot_chrome_apply_change" ) );
        // Re-skinning on attach picks up any theme change broadcast while the view was detached.
        refreshTheme();
    }

    @Override
    public final void onDetachedFromWindow()
    {
        if ( chromeReceiver != null )
        {
            // Any exception from unregistering is ignored, and the field is cleared either way so
            // the next attach registers again.
            try
            {
                LocalBroadcastManager.getInstance( getContext() ).unregisterReceiver( chromeReceiver );
            } catch ( Exception e ) {}
            chromeReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        super.onSizeChanged( w, h, oldw, oldh );
        HubWheelView.fitWheel( wheel, w, h );
        // The translation is updated only when the width changed. wheelOffset is a fraction of the
        // width: for example, 0.25 with a width of 400 gives 100 px.
        if ( wheel != null && role != null && w != oldw )
            wheel.setTranslationX( (float) role.wheelOffset * w );
    }

    // ── Theme skinning ───────────────────────────────────────────────

    /**
     * Re-skins the slot: loads the themed rail artwork when a rail is shown,
     * then applies the active theme, or the stock tint when no theme is active.
     */
    public final void refreshTheme()
    {

        Context context = getContext();
        if ( context == null || role == null )
            return;

        // The hub ring layer is redrawn on every refresh; the alt ring layer is not held and is
        // not redrawn here.
        if ( rings != null )
            rings.invalidate();

        ThemeManager themeManager = ThemeManager.getInstance( context );

        // Themed rail background and rail button artwork.
        if ( rail != null )
        {
            // The rail background asset depends on which side the role faces.
            String backgroundSlug = role.facesLeft() ? "outer_hud_left.png" : "outer_hud_right.png";
            String backgroundUrl = themeManager.getAssetUrl( backgroundSlug );
            // The background and button artwork are requested at different sizes, 512x2048 and
            // 256x256, and each goes to its own ThemeArtworkSetter mode.
            ThemeManager.loadImageInto( context, backgroundUrl, rail, R.id.image, 512, 2048, new ThemeArtworkSetter( rail, 0 ) );
            String buttonSlug = "outer_hud_button.png";
            String buttonUrl = themeManager.getAssetUrl( buttonSlug );
            ThemeManager.loadImageInto( context, buttonUrl, rail, R.id.button, 256, 256, new ThemeArtworkSetter( rail, 1 ) );
        }

        // An active theme takes over completely, and the stock tint below is skipped.
        if ( themeManager.isThemeActive() )
        {

            themeManager.applyPanelTheme( context, role, this );
            return;
        }

        // No active theme: fall back to the stock tint.
        applyTint( context );
    }

    /**
     * Tints the stock slot artwork with the user's colours and hides the
     * side panels. Used when no theme is active.
     *
     * @param context used to read the tint / accent colours.
     */
    public final void applyTint( Context context )
    {
        if ( context == null || role == null )
            return;

        // INNER_LEFT uses the left-hand view ids, every other role the right-hand ones.
        boolean isDefaultFlip = role == SlotPosition.INNER_LEFT;

        // The stock pill artwork is cleared whichever side is chosen.
        ImageView pill = findViewById( isDefaultFlip ? R.id.slotPillLeft : R.id.slotPillRight );
        if ( pill != null )
            pill.setImageDrawable( null );

        ImageView innerPanel = findViewById( isDefaultFlip ? R.id.slotLeftInnerPanel : R.id.slotRightInnerPanel );
        int tint = OrbitUtils.getTintColor( context );
        if ( innerPanel != null )
        {
            // The colour filter is applied to the drawable, but the panel is then hidden.
            if ( innerPanel.getDrawable() != null )
                innerPanel.getDrawable().setColorFilter( tint, PorterDuff.Mode.MULTIPLY );

            innerPanel.setVisibility( View.GONE );
        }

        ImageView accentPanel = findViewById(
            isDefaultFlip ? R.id.slotLeftOuterPanel : R.id.slotRightOuterPanel );
        int accentColor = OrbitUtils.getAccentColor( context );
        if ( accentPanel != null )
        {
            if ( accentPanel.getDrawable() != null )
                accentPanel.getDrawable().setColorFilter( accentColor, PorterDuff.Mode.MULTIPLY );

            accentPanel.setVisibility( View.GONE );
        }

        // Wheel background takes the accent colour.
        if ( wheel != null && wheel.getBackground() != null )
        {
            int wheelColor = OrbitUtils.getAccentColor( context );
            wheel.getBackground().setColorFilter( wheelColor,
                                                  PorterDuff.Mode.MULTIPLY );
        }
        ImageView bottomBarIcon = findViewById( R.id.mesh_hub_bottom_bar_icon );
        if ( bottomBarIcon != null && bottomBarIcon.getDrawable() != null )
            bottomBarIcon.getDrawable().setColorFilter( OrbitUtils.getAccentColor( context ), PorterDuff.Mode.MULTIPLY );

        // The button image takes the tint colour, while the wheel, the bottom bar icon and the
        // outer panel take the accent colour.
        if ( buttonImage != null )
        {
            buttonImage.setColorFilter( OrbitUtils.getTintColor( context ), PorterDuff.Mode.MULTIPLY );
        }
    }

    // ── Host setup ────────────────────────────────────

    private void setupOuterSlot( boolean isLeft )
    {
        // Ring layer underneath, then the outer menu rail on top.
        addAltRings( role );

        rail = new MenuButtonView( getContext() );
        rail.setTag( "OUTER_HUD_" + role.name() );
        addView( rail, new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        if ( rail != null )
        {
            // The arc radius keeps its fractional pixel value, while the button offset is rounded
            // to whole pixels.
            float radiusPx = getResources().getDimension( R.dimen.outer_rail_arc_radius );
            float railOffsetPx = getResources().getDimensionPixelSize( R.dimen.outer_rail_button_offset );

            rail.arcRadius = radiusPx;
            rail.buttonOffset = railOffsetPx;
            rail.leftSide = isLeft;
            rail.invalidate();
        }

    }

    private void setupInnerSlot( int layoutRes, int buttonId, int touchId )
    {
        // Both ring layers under the inflated hub layout.
        addRings( role );
        // Both ring layers are inserted at child index 0, so the alt ring ends up beneath the hub
        // rings and the inflated layout sits on top of both.
        addAltRings( role );

        LayoutInflater.from( getContext() ).inflate( layoutRes, this, true );

        wheel = findViewById( R.id.slotWheel );

        // These lookups search the whole inflated tree, so a layout without the given ids leaves
        // the fields null.
        buttonImage = findViewById( buttonId );
        buttonContainer = findViewById( touchId );

        if ( buttonImage != null )
        {
            if ( !( ScreenMetrics.readFloatResource( getContext(), R.dimen.live_memory_alt_arc_radius ) <= 0f ) )
            {
                // Position the button once the layout has been measured.
                final SlotPosition hSlot = role;
                // Posting defers the positioning until after the current layout pass, when sizes
                // are known.
                post(
                    new DispatchTask( this, 18, hSlot ) );
            }
        }
    }

    // ── Progress animation ─────────────────────────────────────────

    public final void animateProgress( float target, long duration, boolean overshoot )
    {
        // Cancelling first means animProgress holds the value where the previous animation
        // stopped, so the new one continues smoothly from there.
        if ( progressAnimator != null )
            progressAnimator.cancel();
        float from = animProgress;
        // With no distance to cover, no animator is created. Any previous animator has already
        // been cancelled, so progress stays where it is.
        if ( from == target )
            return;
        progressAnimator = ValueAnimator.ofFloat( from, target );
        progressAnimator.setDuration( duration );
        // The overshoot tension of 2.2 briefly carries the value past the target. For example, a
        // run from 0 to 1 goes above 1 before settling.
        progressAnimator.setInterpolator( overshoot ? new OvershootInterpolator( 2.2f ) : new DecelerateInterpolator() );
        progressAnimator.addUpdateListener( new ChromeAnimationListener( this ) );
        progressAnimator.start();
    }

    public void setButtonPulse( float level )
    {
        // Clamps the level to 0..1. For example, -0.5 becomes 0 and 1.3 becomes 1.
        level = ( level < 0 ) ? 0 : ( ( level > 1 ) ? 1 : level );
        if ( rail != null )
        {
            // The rail applies the pulse itself; pulseLevel is not changed on this path.
            rail.setButtonPulse( level );

            return;
        }

        // Without a rail the pulse scales the button image.
        pulseLevel = level;
        updateButtonScale();
    }

    public final void updateButtonScale()
    {
        if ( buttonImage == null )
            return;
        // Pulse enlarges the button, progress shrinks it slightly.
        float scale = ( 1f - animProgress * 0.13f ) * ( pulseLevel * 0.14f + 1f );
        buttonImage.setScaleX( scale );
        buttonImage.setScaleY( scale );
    }

    // ── Click bindings ─────────────────────────────────────────────

    public final void bindMenuClick( int defaultHubIcon, View.OnClickListener listener )
    {
        // Rail roles route the listener through the rail's menu button, and their icon is left
        // untouched.
        if ( rail != null )
        {
            // Outer menu button hub option
            rail.setOnMenuClickListener( new PageOrderClickListener( 0, listener ) );

            return;
        }

        // Keep the themed button artwork when a theme is active.
        boolean activeTheme = getContext() != null && ThemeManager.getInstance( getContext() ).isThemeActive();
        // An icon id of 0 keeps the current artwork; so does an active theme.
        if ( buttonImage != null && defaultHubIcon != 0 && !activeTheme )
        {
            buttonImage.setImageResource( defaultHubIcon );
        }
        // The touch container is preferred as the tap target, with the button image as the
        // fallback.
        View tap = buttonContainer != null ? buttonContainer : buttonImage;
        if ( tap != null )
        {
            tap.setOnClickListener( new PageOrderClickListener( 1, listener ) );
            tap.setClickable( true );
            tap.setOnTouchListener( new ChromeTouchListener( this ) );
        }
    }

    public SlotChromeView( Context context )
    {
        super( context );

    }
}
