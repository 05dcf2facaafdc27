package zennotec.launcher.evviro.ui.pages;

import app.home.ActionClickListener2;

import app.solvania.PageKind;
import app.solvania.SlotSwapClickListener;
import app.solvania.PageOrder;
import app.solvania.PageOrderClickListener;
import app.solvania.SlotPosition;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.evviro.R;

/**
 * Page Manager.
 *
 * <p>Shows the 5 page slots, each with its page icon, page name and slot
 * role, plus a swap button on every slot except the centre one, and a
 * classic-home toggle.
 *
 * <p>When the two-column resource flag is set the slots are laid out in a
 * grid: the centre slot (index 2) takes the whole first row and the other
 * four fill the two rows below. Otherwise the slots stack vertically, 1 per row.
 */
public class PageManagerActivity extends AppCompatActivity
{
    public static final int DEFAULT_SLOT = 0;

    public FrameLayout pageContainer;

    /** Height of one slot row in pixels. */
    public int slotSize;

    /** The 5 inflated slot views, indexed by slot index. */
    public final View[] slotViews = new View[5];

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        LauncherHelpers.applyScreenOrientation( this );
        setContentView( R.layout.manage_slots );

        OrientationViews.applyInsetsListener( findViewById( android.R.id.content ) );
        OrientationViews.applyMaxWidth( findViewById( R.id.pageManagerToolbar ) );

        OrientationViews.setToolbarTitle( this, getString( R.string.title_page_manager ), null );
        findViewById( R.id.pageManagerSave ).setOnClickListener(
            new PageOrderClickListener( 2, this ) );

        // Classic-home toggle row.
        View classicRow = findViewById( R.id.pageManagerClassicRow );
        SwitchCompat classicSwitch = findViewById( R.id.pageManagerClassicSwitch );
        // Layouts without the row or the switch skip the toggle entirely.
        if ( classicRow != null && classicSwitch != null ) {
            // With no stored value the switch starts checked.
            boolean enabled = getApplicationContext().getSharedPreferences( "Mypref", MODE_PRIVATE )
                .getBoolean( "orbit_classic_home_enabled", true );
            classicSwitch.setChecked( enabled );
            classicRow.setOnClickListener(
                new ActionClickListener2( this, 14, classicSwitch ) );
        }

        slotSize = getResources().getDimensionPixelSize( R.dimen.page_single_height );
        // Two-column grid or single column, chosen by a resource flag.
        // For the single-column path we size the FrameLayout height here; for the
        // grid path GridLayout sizes each cell itself.
        boolean grid = getResources().getBoolean( R.bool.orbit_use_two_column_chooser );

        pageContainer = findViewById( R.id.pageContainer );
        ViewGroup.LayoutParams cp = pageContainer.getLayoutParams();
        cp.height = grid
            ? ViewGroup.LayoutParams.WRAP_CONTENT
            : slotSize * 5;
        pageContainer.setLayoutParams( cp );

        // Grid path: build a GridLayout child of pageContainer, then add
        // each slot card with a cell spec. Single-column path: add the cards
        // straight into the FrameLayout with explicit margins.
        GridLayout grid_container = null;
        if ( grid )
        {
            grid_container = new GridLayout( this );
            grid_container.setColumnCount( 2 );
            pageContainer.addView( grid_container, new FrameLayout.LayoutParams
                ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

            // Extra spacing below the save bar and above the save button in the grid layout.
            View saveBar = findViewById( R.id.pageManagerSaveBar );
            // The instanceof check guards the cast. A save bar whose params carry no margins keeps
            // its spacing.
            if ( saveBar != null && saveBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ) {
                Object sbml = saveBar.getLayoutParams();
                ( (ViewGroup.MarginLayoutParams) sbml ).bottomMargin =
                    getResources().getDimensionPixelSize( R.dimen.chooser_row_gap_grid );
            }
            View saveButton = findViewById( R.id.pageManagerSave );
            if ( saveButton != null && saveButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ) {
                Object tbml = saveButton.getLayoutParams();
                ( (ViewGroup.MarginLayoutParams) tbml ).topMargin =
                    getResources().getDimensionPixelSize( R.dimen.chooser_row_gap_grid );
            }
        }

        // 4 dp vertical breathing room between stacked cards.
        int margin = Math.round( 4 * getResources().getDisplayMetrics().density );
        // 12 dp horizontal breathing room so slot cards don't run
        // edge-to-edge against the screen.
        int hMargin = Math.round( 12 * getResources().getDisplayMetrics().density );

        LayoutInflater inflater = LayoutInflater.from( this );
        for ( int i = 0; i < 5; i++ )
        {
            // Passing the parent with attachToRoot false lets the card's layout attributes resolve
            // against it. The params are then replaced and the view is added by hand.
            View slot = inflater.inflate( R.layout.orbit_hub_flipper, grid ? grid_container : pageContainer, false );

            if ( grid )
            {
                // The centre slot (index 2) spans both columns of row 0.
                // Slots 1 and 3 go to row 1, slots 0 and 4 to row 2; slots
                // below index 2 take column 0, the others column 1.
                boolean isCenter = ( i == 2 );
                // Example: i=1 and i=3 give |i-2| = 1, so row 1. i=0 and i=4 give 2, so row 2.
                int row = isCenter ? 0 : ( ( Math.abs( i - 2 ) == 1 ) ? 1 : 2 );
                int column = isCenter ? 0 : ( i >= 2 ? 1 : 0 );
                int columnSpan = isCenter ? 2 : 1;
                GridLayout.LayoutParams gp = new GridLayout.LayoutParams
                    ( GridLayout.spec( row ), GridLayout.spec( column, columnSpan, 1f ) );
                gp.width = 0;             // distribute column width evenly
                // At density 2.625 the 4 dp margin rounds from 10.5 to 11 px, so a 200 px slot row
                // gives a 178 px card with 11 px above and below it.
                gp.height = slotSize - margin * 2;
                gp.setMargins( hMargin, margin, hMargin, margin );
                slot.setLayoutParams( gp );
                grid_container.addView( slot );
            } else
            {
                // Lay the cards out vertically with explicit margins.
                // 12 dp horizontal inset is set on leftMargin / rightMargin
                // so slot cards don't run edge-to-edge.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                    ( ViewGroup.LayoutParams.MATCH_PARENT, slotSize - margin * 2 );
                // Card i runs from i*slotSize + margin to (i+1)*slotSize - margin. Neighbouring
                // cards sit 2*margin apart and all five fit the slotSize*5 container height: with
                // slotSize 200 and margin 8, card 1 spans 208 to 392.
                lp.topMargin = i * slotSize + margin;
                lp.leftMargin = hMargin;
                lp.rightMargin = hMargin;
                slot.setLayoutParams( lp );
                pageContainer.addView( slot );
            }
            // Stored before renderPage(i) below, which looks the view up in slotViews.
            slotViews[i] = slot;

            // The centre slot (index 2) is locked: it shows the lock marker
            // instead of the swap button. All other slots show the swap button.
            boolean activeSlot = ( i == 2 );
            slot.findViewById( R.id.slotActiveLock ).setVisibility(
                activeSlot ? View.VISIBLE : View.GONE );
            View swap = slot.findViewById( R.id.slotSwapBtn );
            swap.setVisibility( activeSlot ? View.GONE : View.VISIBLE );

            // Wire the swap button to the first slot on the same side.
            // When no such slot exists, hide the button.
            if ( !activeSlot )
            {
                int fromIdx = i;
                int targetSlot = -1;
                for ( int cand = 0; cand < 5; cand++ )
                    if ( PageOrder.onSameSide( fromIdx, cand ) )
                    { targetSlot = cand; break; }
                // targetSlot stays -1 when no candidate matched.
                if ( targetSlot < 0 )
                    swap.setVisibility( View.GONE );
                else
                    swap.setOnClickListener(
                        new SlotSwapClickListener( this, fromIdx, targetSlot ) );
            }

            renderPage( i );
        }
    }

    /** Repaint a single slot's icon + name + role badge. */
    public final void renderPage( int slotIndex )
    {
        // slotIndex must be 0–4, the slot must already be inflated, and PageOrder must return a
        // non-null page for it.
        PageKind page = PageOrder.getInstance( this ).pageAt( slotIndex );
        View slot = slotViews[slotIndex];
        ImageView icon = slot.findViewById( R.id.slotIcon );
        int iconRes;
        // Icons and names follow PageKind declaration order. Reordering the constants changes the
        // mapping, and adding one reaches the AssertionError.
        switch ( page.ordinal() )
        {
            case 0:  iconRes = R.drawable.ic_apps_grid;        break;
            case 1:  iconRes = R.drawable.settings_showmenu;   break;
            case 2:  iconRes = R.drawable.ic_dashboard;        break;
            case 3:  iconRes = R.drawable.settings_lock_icon;  break;
            case 4:  iconRes = R.drawable.ic_page_outer_right; break;
            default: throw new AssertionError( "unhandled page " + page );
        }
        icon.setImageResource( iconRes );
        TextView name = slot.findViewById( R.id.slotName );
        int nameRes;
        switch ( page.ordinal() )
        {
            case 0:  nameRes = R.string.mesh_hub_page_top;         break;
            case 1:  nameRes = R.string.mesh_hub_page_outer_left;  break;
            case 2:  nameRes = R.string.mesh_hub_page_inner_left;  break;
            case 3:  nameRes = R.string.mesh_hub_page_inner_right; break;
            case 4:  nameRes = R.string.mesh_hub_page_outer_right; break;
            default: throw new AssertionError( "unhandled page " + page );
        }
        name.setText( nameRes );
        TextView role = slot.findViewById( R.id.slotRole );
        SlotPosition sp = SlotPosition.fromIndex( slotIndex );
        int roleRes;
        // The role text follows the slot's position, not the page currently placed in it, and
        // depends on SlotPosition declaration order.
        switch ( sp.ordinal() )
        {
            case 0:  roleRes = R.string.slot_role_outer_left;  break;
            case 1:  roleRes = R.string.slot_role_inner_left;  break;
            case 2:  roleRes = R.string.slot_role_inner_right; break;
            case 3:  roleRes = R.string.slot_role_outer_right; break;
            case 4:  roleRes = R.string.slot_role_outer_flip;  break;
            default: throw new AssertionError( "unhandled role " + sp );
        }
        role.setText( roleRes );
    }

    /** Press-feedback pulse — briefly scales the slot down and back up. */
    public final void playPressPulse( int slotIndex )
    {
        View slot = slotViews[slotIndex];
        // Cancelling first makes a repeated press restart the pulse from 0.97 instead of competing
        // with the running animation. Scaling uses the view's pivot, which is its centre unless
        // changed.
        slot.animate().cancel();
        slot.setScaleX( 0.97f );
        slot.setScaleY( 0.97f );
        slot.animate().scaleX( 1f ).scaleY( 1f )
            .setDuration( 220 ).start();
    }
}
