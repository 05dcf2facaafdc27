/*
 * Builds a settings screen where the user picks one of 15 background options, shown as sectioned
 * groups in a scrolling list, along with a dim-intensity slider and a row of pause-after choices.
 * onCreateView reads stored preferences to find initialSelection, builds every row, and attaches
 * shared listener classes that hold a reference to this fragment. From then on, selectedIndex
 * tracks the user's pick while initialSelection keeps the stored one. Each change of selection
 * runs updateItemStates, reorderSections and updateApplyButton, which all read these two indexes
 * and the per-option view arrays. Animated previews are started and stopped as they scroll in and
 * out of view, and are stopped in onPause.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.animation.view.BackgroundPrefs;
import app.animation.view.IdleAwareView;
import color.ColorUtils;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.SeekBarProgressListener;
import app.color2.OrbitUtils;

public class BackgroundSettingsFragment extends Fragment {

    // Stored background style for each option index
    public static final int[] modeOrder = {0, 2, 1, 3, 4, 5, 6, 0, 0, 0, 0, 7, 8, 9, 10};
    // Title and summary string resources, indexed by option
    public static final int[] titleResIds = {2131951915, 2131951912, 2131951903, 2131951904, 2131951913, 2131951914,
            2131951907, 2131951908, 2131951916, 2131951909, 2131951902, 2131951911, 2131951906, 2131951910, 2131951905};
    public static final int[] summaryResIds = {2131951898, 2131951895, 2131951886, 2131951887, 2131951896, 2131951897,
            2131951890, 2131951891, 2131951899, 2131951892, 2131951885, 2131951894, 2131951889, 2131951893, 2131951888};

    // Section groups, in display order
    public static final BackgroundSection[] sectionGroups = {
        new BackgroundSection(2131951936, 2131951937, false, new int[]{0, 7}),
        new BackgroundSection(2131951938, 0,          false, new int[]{8}),
        new BackgroundSection(2131951933, 2131951939, true,  new int[]{1, 6, 2, 3, 4, 5, 9}),
        new BackgroundSection(2131951934, 2131951935, true,  new int[]{11, 12, 13, 14, 10})
    };

    /**
     * pauseSeconds and pauseLabels are parallel by index, and 0 seconds is the "never" choice.
     * updatePauseButtons highlights the entry equal to pauseAfterSeconds, so a stored value not in
     * this list highlights no chip.
     */
    public static final int[]    pauseSeconds  = {15, 30, 60, 120, 300, 0};
    public static final String[] pauseLabels    = {"15s", "30s", "1m", "2m", "5m", "never"};

    public View          topBar;
    public NestedScrollView scrollView;
    public LinearLayout  listContainer;
    public View          headerView;
    public ImageView     backButton;
    public TextView      saveButton;
    public LinearLayout  customSection;
    public LinearLayout  secondarySection;
    public TextView      primaryToggleText;
    public SeekBar       primaryIntensitySeek;
    public LinearLayout  tertiarySection;
    public TextView      pageZoomText;
    public LinearLayout  pauseOptions;
    /**
     * Current pause-after value in seconds, read from BackgroundPrefs in onCreateView with a
     * default of 60.
     */
    public int                    pauseAfterSeconds;
    public Typeface      typeface;
    /**
     * Set from the "embedded" argument. When true, the top bar is hidden and no back-button
     * listener is attached.
     */
    public boolean       embedded;
    /**
     * Option index derived from stored preferences. The header, the current-option badge and the
     * save button's enabled state all compare against it.
     */
    public int initialSelection;
    /**
     * Option the user has picked on this screen. It starts equal to initialSelection and is
     * changed by selectOption.
     */
    public int selectedIndex;
    public View            header;

    /**
     * itemViews holds the clickable view of each option, while itemRows holds the view actually
     * placed in listContainer. For previewed options that is the card itself; for compact options
     * it is their shared group, so several options share one itemRows entry. All four arrays are
     * sized 15 to match the option indexes.
     */
    public final View[]          itemViews      = new View[15];
    public final View[]          itemRows       = new View[15];
    public final ImageView[]     checkIcons     = new ImageView[15];
    public final TextView[]      itemLabels     = new TextView[15];
    // Animated previews, per option
    public final IdleAwareView[] previewViews        = new IdleAwareView[15];
    /**
     * Backgrounds and text views of the six pause chips, indexed like pauseSeconds. The drawables
     * are kept so updatePauseButtons can recolour them in place.
     */
    public final GradientDrawable[]     pauseBackgrounds = new GradientDrawable[6];
    public final TextView[]             pauseViews       = new TextView[6];

    /**
     * Inflates a heading row and sets its title. It shows the summary line only when summaryRes is
     * non-zero, then inserts the row at rowIdx. It returns the next free index: the post-increment
     * passes the old value to addView, so inserting at 5 returns 6.
     */
    public final int addRow(int rowIdx, int titleRes, int summaryRes) {
        View row = LayoutInflater.from(requireContext()).inflate(2131558685, listContainer, false);
        TextView title = row.findViewById(2131363408);
        title.setText(titleRes);
        if (typeface != null) title.setTypeface(typeface);
        if (summaryRes != 0) {
            TextView desc = row.findViewById(2131363407);
            desc.setText(summaryRes);
            if (typeface != null) desc.setTypeface(typeface);
            desc.setVisibility(View.VISIBLE);
        }
        listContainer.addView(row, rowIdx++);
        return rowIdx;
    }

    public final int resolveColor(int colorRes) {
        return requireContext().getColor(colorRes);
    }

    /**
     * Options 0, 7, 8, 1 and 6 are never disabled. Every other option is disabled unless
     * OrbitUtils.isTopWidgetAllowed returns true.
     */
    public final boolean isOptionDisabled(int i) {
        if (i == 0 || i == 7 || i == 8) return false; // always available
        return !(i == 1 || i == 6 || OrbitUtils.isTopWidgetAllowed(requireContext()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // embedded is false when there are no arguments or when the key is absent.
        embedded = getArguments() != null && getArguments().getBoolean("embedded", false);
        View root = inflater.inflate(2131558544, container, false);
        typeface = OrbitUtils.getAppTypeface(requireContext());
        BackgroundPrefs prefs = BackgroundPrefs.getInstance(requireContext());

        // Determine initial selection
        SharedPreferences styleSp    = requireContext().getSharedPreferences("orbit_background_prefs", Context.MODE_PRIVATE);
        // An unset mode defaults to 1, which takes the final branch and maps the stored style.
        int                               bgMode     = styleSp.getInt("key_background_mode", 1);
        boolean                           isLive     = styleSp.getBoolean("key_neural_background", false);
        boolean                           isAurora   = styleSp.getBoolean("key_aurora_background", false);
        // In mode 2 the live flag wins over the aurora flag (options 9 and 10). Otherwise
        // BackgroundPrefs decides, and any of its modes other than 1 falls back to option 8.
        if (bgMode == 2) {
            if (isLive)    initialSelection = 9;
            else if (isAurora) initialSelection = 10;
            else {
                int assignedMode = prefs.getBgMode();
                if (assignedMode == 1) {
                    int ordinal = prefs.getBgStyle();
                    // Map the stored style back to its option index
                    if (ordinal == 0) {
                        // Style 0 is handled before the search because modeOrder[0] is also 0, and
                        // the loop would otherwise return option 0 instead of 8.
                        initialSelection = 8;
                    } else {
                        // A style missing from modeOrder leaves option 8. For example, style 3
                        // matches modeOrder[3] and gives option 3, while style 2 matches
                        // modeOrder[1] and gives option 1.
                        int found = 8;
                        for (int p = 0; p < 15; p++) {
                            if (modeOrder[p] == ordinal) { found = p; break; }
                        }
                        initialSelection = found;
                    }
                } else {
                    initialSelection = 8;
                }
            }
        } else if (bgMode == 0) {
            // Mode 0 maps directly to option 7, without consulting the stored style.
            initialSelection = 7;
        } else {
            // Map the stored style back to its option index, or default to 0
            int storedStyle = prefs.getBgStyle();
            // The loop takes the first match, so stored style 0 gives option 0 rather than 7
            // through 10, and an unknown style also gives 0.
            int found = 0;
            for (int p = 0; p < 15; p++) {
                if (modeOrder[p] == storedStyle) {
                    found = p;
                    break;
                }
            }
            initialSelection = found;
        }
        selectedIndex = initialSelection;

        // Initialize views
        header = root.findViewById(2131362722);
        topBar = root.findViewById(2131362724);
        backButton = root.findViewById(2131362026);
        scrollView = root.findViewById(2131362723);
        listContainer = root.findViewById(2131362717);
        headerView    = root.findViewById(2131362721);
        saveButton    = root.findViewById(2131362023);
        secondarySection = root.findViewById(2131362693);
        primaryToggleText = root.findViewById(2131363729);
        primaryIntensitySeek = root.findViewById(2131363376);
        tertiarySection = root.findViewById(2131362694);
        pageZoomText = root.findViewById(2131363749);
        pauseOptions = root.findViewById(2131362695);

        OrientationViews.applyMaxWidth(listContainer);

        // In embedded mode the whole top bar is hidden, so the back button gets no listener and
        // the header title keeps its default typeface.
        if (embedded) {
            topBar.setVisibility(View.GONE);
        } else {
            TextView headerTitle = header.findViewById(2131363741);
            if (typeface != null) headerTitle.setTypeface(typeface);
            backButton.setOnClickListener(new SettingsClickListener(this, 1));
        }
        if (typeface != null) saveButton.setTypeface(typeface);

        // Build flat list: loop over section groups, adding section header + option rows.
        // indexOfChild is called once to get the initial position; rowIdx advances sequentially.
        int rowIdx = listContainer.indexOfChild(headerView);

        // Intro row goes above the header card
        rowIdx = addRow(rowIdx, 2131951917, 0);
        // addRow inserted the intro row at the header card's old index, which pushed the card down
        // one place. The returned index therefore points at the card itself.
        rowIdx++; // step past the header card

        for (BackgroundSection section : sectionGroups) {
            // Every section gets a heading row. The second group's summary of 0 gives it a title
            // only.
            rowIdx = addRow(rowIdx, section.titleRes, section.summaryRes);

            if (section.previewed) {
                // Previewed sections use per-item full-width boxes (IdleAwareView preview)
                for (final int gi : section.modes) {
                    Context ctx = requireContext();
                    Resources r = getResources();
                    float d = r.getDisplayMetrics().density;
                    
                    FrameLayout item = new FrameLayout(ctx);
                    int previewHeight = r.getDimensionPixelSize(2131166749);
                    LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(-1, previewHeight);
                    itemLp.bottomMargin = r.getDimensionPixelSize(2131166751);
                    item.setLayoutParams(itemLp);
                    item.setBackgroundResource(2131231282);
                    item.setForeground(ctx.getDrawable(2131231284));
                    // Clipping to the outline makes the preview and its overlays follow the card
                    // background's shape, so its corners apply to the children as well.
                    item.setClipToOutline(true);
                    
                    // Background animation layer
                    IdleAwareView preview = BackgroundPrefs.getInstance(ctx).createView(ctx, modeOrder[gi]);
                    // The preview is built from the option's style via modeOrder. Only created
                    // previews are stored in previewViews, so a null result leaves the slot empty
                    // and the card shows a static gradient instead. Previews are not started here;
                    // updatePreviewVisibility starts them.
                    if (preview != null) {
                        preview.setIdleParkEnabled(false);
                        preview.setPreviewMode(true);
                        preview.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                        item.addView(preview);
                        previewViews[gi] = preview;
                    } else {
                        View bgFallback = new View(ctx);
                        bgFallback.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                        int o_1 = OrbitUtils.getColor1(requireContext());
                        int o_2 = OrbitUtils.getColor2(requireContext());
                        // The fallback gradient runs from bottom-left to top-right. It goes from
                        // the two app colours, each blended with opaque black, to plain black.
                        bgFallback.setBackground(new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                                new int[]{ColorUtils.blendColors(0.45f, o_1, 0xFF000000), ColorUtils.blendColors(0.7f, o_2, 0xFF000000), 0xFF000000}));
                        item.addView(bgFallback);
                    }
                    
                    // Overlay layer
                    View overlay = new View(ctx);
                    overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    overlay.setBackgroundResource(2131231285);
                    item.addView(overlay);
                    
                    // Text overlay container
                    FrameLayout textOverlay = new FrameLayout(ctx);
                    textOverlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    
                    // Title and summary in bottom-left
                    LinearLayout texts = new LinearLayout(ctx);
                    texts.setOrientation(LinearLayout.VERTICAL);
                    FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(-2, -2);
                    tp.gravity = Gravity.BOTTOM | Gravity.START;
                    tp.setMarginStart(r.getDimensionPixelSize(2131166786));
                    tp.bottomMargin = r.getDimensionPixelSize(2131166786);
                    // Reserve space at the end for the check icon
                    int checkAreaW = r.getDimensionPixelSize(2131166801) + r.getDimensionPixelSize(2131166785);
                    tp.setMarginEnd(checkAreaW);
                    texts.setLayoutParams(tp);

                    TextView tv1 = new TextView(ctx);
                    tv1.setText(titleResIds[gi]);
                    tv1.setTextColor(resolveColor(2131100503));
                    tv1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, r.getDimension(2131166798));
                    if (typeface != null) tv1.setTypeface(typeface);
                    texts.addView(tv1);

                    TextView tv2 = new TextView(ctx);
                    tv2.setText(summaryResIds[gi]);
                    tv2.setTextColor(resolveColor(2131100504));
                    tv2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, r.getDimension(2131166796));
                    if (typeface != null) tv2.setTypeface(typeface);
                    texts.addView(tv2);
                    
                    textOverlay.addView(texts);
                    
                    // Status badge pill at top-right
                    TextView statusBadge = new TextView(ctx);
                    statusBadge.setBackgroundResource(2131231235);
                    statusBadge.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, r.getDimension(2131166794));
                    statusBadge.setLetterSpacing(0.08f);
                    statusBadge.setGravity(Gravity.CENTER);
                    if (typeface != null) statusBadge.setTypeface(typeface);
                    int pH = r.getDimensionPixelSize(2131166787);
                    // Vertical badge padding is 3dp converted to pixels and rounded, so at density
                    // 2.0 it is 6px.
                    int pV = Math.round(3 * d);
                    statusBadge.setPadding(pH, pV, pH, pV);
                    FrameLayout.LayoutParams badgeP = new FrameLayout.LayoutParams(-2, -2);
                    badgeP.gravity = Gravity.TOP | Gravity.END;
                    badgeP.topMargin = r.getDimensionPixelSize(2131166787);
                    badgeP.setMarginEnd(r.getDimensionPixelSize(2131166787));
                    statusBadge.setLayoutParams(badgeP);
                    // For previewed cards the status badge acts as the option's label, and
                    // updateItemStates shows or hides it.
                    itemLabels[gi] = statusBadge;
                    textOverlay.addView(statusBadge);
                    
                    // Check icon at bottom-right
                    ImageView check = new ImageView(ctx);
                    int size = r.getDimensionPixelSize(2131166801);
                    FrameLayout.LayoutParams checkP = new FrameLayout.LayoutParams(size, size);
                    checkP.gravity = Gravity.BOTTOM | Gravity.END;
                    checkP.setMarginEnd(r.getDimensionPixelSize(2131166786));
                    checkP.bottomMargin = r.getDimensionPixelSize(2131166786);
                    check.setLayoutParams(checkP);
                    check.setBackgroundResource(2131231283);
                    int padding = r.getDimensionPixelSize(2131166788);
                    check.setPadding(padding, padding, padding, padding);
                    check.setColorFilter(resolveColor(2131100494));
                    check.setContentDescription(getString(2131952197));
                    // The check image is left empty here. updateItemStates sets it only on the
                    // selected card.
                    checkIcons[gi] = check;
                    textOverlay.addView(check);
                    
                    item.addView(textOverlay);
                    
                    // Previewed cards pass their option index with selector 1. Compact rows use
                    // selector 2, and pause chips pass seconds with selector 0.
                    item.setOnClickListener(new PauseOptionClickListener(this, gi, 1));

                    itemViews[gi] = item;
                    // Both arrays point at the card, so reorderSections inserts follow-on sections
                    // directly after this card.
                    itemRows[gi]  = item;
                    listContainer.addView(item, rowIdx++);
                }
            } else {
                // Other sections use compact lists with dividers
                Resources r = getResources();
                Context ctx = requireContext();
                LinearLayout group = new LinearLayout(ctx);
                group.setOrientation(LinearLayout.VERTICAL);
                group.setBackgroundResource(2131231241);
                int vPad = r.getDimensionPixelSize(2131166752);
                group.setPadding(0, vPad, 0, vPad);
                LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams(-1, -2);
                gp.bottomMargin = r.getDimensionPixelSize(2131166751);
                group.setLayoutParams(gp);

                for (int gi : section.modes) {
                    // Options 0, 7 and 8 each have their own icon, and any other index shares a
                    // fourth. With the shown sectionGroups, only those three reach this branch.
                    int iconRes = gi == 0 ? 2131230869 : gi == 7 ? 2131230928 : gi == 8 ? 2131230927 : 2131230879;
                    View row = OrientationViews.createOptionRowFromRes(requireContext(), iconRes, titleResIds[gi], summaryResIds[gi]);
                    row.setBackgroundResource(2131231271);
                    final ImageView iv = row.findViewById(2131363401);
                    // Compact rows always carry the check image. updateItemStates toggles its
                    // visibility rather than the image.
                    iv.setImageResource(2131230867);
                    iv.setColorFilter(resolveColor(2131100467));
                    iv.setContentDescription(getString(2131952197));
                    itemViews[gi]  = row;
                    checkIcons[gi] = iv;
                    itemLabels[gi] = row.findViewById(2131363400);
                    row.setOnClickListener(new PauseOptionClickListener(this, gi, 2));
                    group.addView(row);
                    // Every option in the group records the same group as its row. Sections for a
                    // selected compact option are therefore placed after the whole group, not
                    // between its rows.
                    itemRows[gi] = group;
                }
                OrientationViews.addDividers(group);
                // The group goes in as a single child, so rowIdx advances by one per compact
                // section.
                listContainer.addView(group, rowIdx++);
            }
        }

        // Style the header card
        headerView.setBackgroundResource(2131231241);
        View headerIcon = headerView.findViewById(2131363491);
        headerIcon.setVisibility(View.GONE);
        TextView sthTitle    = headerView.findViewById(2131363512);
        TextView sthSubtitle = headerView.findViewById(2131363511);
        if (typeface != null) {
            sthTitle.setTypeface(typeface);
            sthSubtitle.setTypeface(typeface);
        }
        // The header shows initialSelection, the stored choice, not the live selection.
        updateHeader();

        // Start and stop previews as they move in and out of view
        scrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
                        // Every scroll step re-checks all preview cards against the visible
                        // window.
                        updatePreviewVisibility();
                    }
                });

        Resources r = getResources();
        Context ctx = requireContext();

        // Extra section, shown only while option 6 is selected
        customSection = new LinearLayout(ctx);
        customSection.setOrientation(LinearLayout.VERTICAL);
        customSection.setBackgroundResource(2131231244);
        LinearLayout.LayoutParams csLp = new LinearLayout.LayoutParams(-1, -2);
        csLp.setMarginStart(r.getDimensionPixelSize(2131166786));
        csLp.setMarginEnd(r.getDimensionPixelSize(2131166786));
        csLp.bottomMargin = r.getDimensionPixelSize(2131166751);
        customSection.setLayoutParams(csLp);
        // The section starts hidden. reorderSections moves it next to option 6 whenever that
        // option is chosen.
        customSection.setVisibility(View.GONE);

        View clearRow = OrientationViews.createOptionRowFromRes(requireContext(), 2131230874, 2131951881, 2131951882);
        clearRow.setOnClickListener(new SettingsClickListener(this, 2));
        customSection.addView(clearRow);

        // It is appended after all sections, and the reorderSections call at the end of
        // onCreateView then places it.
        listContainer.addView(customSection);

        // Intensity slider
        TextView primaryHeading = header.findViewById(2131363728);
        if (typeface != null) {
            primaryHeading.setTypeface(typeface);
            primaryToggleText.setTypeface(typeface);
        }
        // The slider and its label both start from the stored dim intensity, and the label string
        // is formatted with that number.
        int primaryVal = OrbitUtils.getDimIntensity(requireContext());
        primaryIntensitySeek.setProgress(primaryVal);
        primaryToggleText.setText(getString(2131954054, primaryVal));
        primaryIntensitySeek.setOnSeekBarChangeListener(new SeekBarProgressListener(1, this));

        // Pause-after options
        float dp = getResources().getDisplayMetrics().density;
        TextView pageZoomHeading = header.findViewById(2131363747);
        TextView pageZoomDesc    = header.findViewById(2131363748);
        if (typeface != null) {
            pageZoomHeading.setTypeface(typeface);
            pageZoomDesc.setTypeface(typeface);
            pageZoomText.setTypeface(typeface);
        }
        // A missing key gives 60 seconds, which matches the 1m chip.
        pauseAfterSeconds = BackgroundPrefs.getInstance(requireContext()).getPrefs()
                .getInt("pause_after_seconds", 60);
        pauseOptions.removeAllViews();
        for (int i = 0; i < pauseSeconds.length; i++) {
            final int secs = pauseSeconds[i];
            TextView tv = new TextView(requireContext());
            tv.setText(pauseLabels[i]);
            if (typeface != null) tv.setTypeface(typeface);
            tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131166796));
            tv.setGravity(Gravity.CENTER);
            // Each chip has 7dp of vertical padding, converted to pixels and rounded.
            int pV = Math.round(7 * dp);
            tv.setPadding(0, pV, 0, pV);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setCornerRadius(getResources().getDimension(2131166776));
            pauseBackgrounds[i] = bg;
            tv.setBackground(bg);
            pauseViews[i] = tv;
            // Zero width with weight 1 makes the six chips split the row equally. Every chip after
            // the first gets a start gap.
            LinearLayout.LayoutParams pLp = new LinearLayout.LayoutParams(0, -2, 1f);
            if (i > 0) pLp.setMarginStart(getResources().getDimensionPixelSize(2131166788));
            tv.setLayoutParams(pLp);
            tv.setOnClickListener(new PauseOptionClickListener(this, secs, 0));
            pauseOptions.addView(tv);
        }
        // These run after all chips exist, because updatePauseButtons skips null entries.
        updatePauseButtons();
        updatePauseLabel();

        // The save button starts disabled, because selectedIndex still equals initialSelection.
        updateApplyButton();
        saveButton.setOnClickListener(new SettingsClickListener(this, 0));

        // Selection state and section placement are applied for the stored pick. Both methods rely
        // on the arrays filled above.
        updateItemStates();
        reorderSections();
        return root;
    }

    @Override
    public final void onPause() {
        for (IdleAwareView pv : previewViews) {
            // Only running previews are stopped. Null slots, from compact or fallback options, are
            // skipped.
            if (pv != null && pv.running) pv.stopAnimation();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The runnable is posted to the scroll view's message queue, so it runs after onResume
        // returns. The null check covers a resume without a created view.
        if (scrollView != null) scrollView.post(new ColorUpdateRunnable(this, 0));
    }

    public final void selectOption(int i) {
        // The disabled check comes before the equality test, so tapping a disabled option always
        // opens the dialog and leaves the selection unchanged.
        if (isOptionDisabled(i)) {
            OrbitUtils.showPrimeDialog(requireContext(), 0);
            return;
        }
        // Tapping the option that is already selected does nothing.
        if (i == selectedIndex) return;
        selectedIndex = i;
        updateItemStates();
        reorderSections();
        updateApplyButton();
    }

    public final void updateApplyButton() {
        // Save is enabled only while the pick differs from the stored one, so returning to the
        // stored option disables it again.
        saveButton.setEnabled(selectedIndex != initialSelection);
        // Animation and wallpaper options get a different button label
        boolean isSet = (selectedIndex >= 1 && selectedIndex <= 6)
                     || (selectedIndex >= 11 && selectedIndex <= 14)
                     || selectedIndex == 9 || selectedIndex == 10;
        // Options 0, 7 and 8 get the second label, and every other index gets the first.
        saveButton.setText(isSet ? 2131951880 : 2131953387);
    }

    public final void updatePauseButtons() {
        float dp = getResources().getDisplayMetrics().density;
        int accent  = resolveColor(2131100467);
        for (int i = 0; i < pauseSeconds.length; i++) {
            // Entries are null until onCreateView has built the chips.
            if (pauseBackgrounds[i] == null || pauseViews[i] == null) continue;
            // With pauseAfterSeconds at 120, only the 2m chip gets the filled background, the
            // 1.5dp accent stroke and accent text. The others get a transparent fill, a thin
            // neutral stroke and muted text.
            boolean active = (pauseSeconds[i] == pauseAfterSeconds);
            if (active) {
                pauseBackgrounds[i].setColor(resolveColor(2131100469));
                pauseBackgrounds[i].setStroke(Math.round(1.5f * dp), accent);
                pauseViews[i].setTextColor(accent);
            } else {
                pauseBackgrounds[i].setColor(0x00000000);
                pauseBackgrounds[i].setStroke(getResources().getDimensionPixelSize(2131166790), resolveColor(2131100500));
                pauseViews[i].setTextColor(resolveColor(2131100504));
            }
        }
    }

    public final void updateItemStates() {
        for (int i = 0; i < 15; i++) {
            boolean selected   = (i == selectedIndex);
            View row = itemViews[i];
            if (row != null) {
                row.setSelected(selected);
            }
            ImageView  iv      = checkIcons[i];
            if (iv != null) {
                iv.setSelected(selected);
                // For compact options 0, 7 and 8 the check is hidden with INVISIBLE, so it keeps
                // its space and the row width stays fixed. Previewed cards swap the image to none
                // instead.
                if (i == 0 || i == 7 || i == 8) {
                    iv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                } else {
                    iv.setImageResource(selected ? 2131230867 : 0);
                }
            }
            TextView lbl       = itemLabels[i];
            if (lbl != null) {
                // The label marks the stored option or a disabled one. When both hold, the
                // stored-option text and colour win.
                boolean isActive = (i == initialSelection);
                boolean isDisabled = isOptionDisabled(i);
                if (isActive || isDisabled) {
                    lbl.setVisibility(View.VISIBLE);
                    lbl.setText(isActive ? 2131953385 : 2131953440);
                    boolean isPreview = (i != 0 && i != 7 && i != 8);
                    // Previewed badges keep their own pill background and change only their
                    // colour. Compact labels also swap their background.
                    if (isPreview) {
                        lbl.setTextColor(resolveColor(isActive ? 2131100467 : 2131100495));
                    } else {
                        lbl.setBackgroundResource(isActive ? 2131231227 : 2131231234);
                        lbl.setTextColor(resolveColor(isActive ? 2131100467 : 2131100495));
                    }
                } else {
                    // Any option that is neither stored nor disabled has its label removed from
                    // layout.
                    lbl.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void reorderSections() {
        // The custom section appears only for option 6, the secondary section hides only for 0 and
        // 7, and the tertiary section shows for 1 through 6 and 11 through 14. Option 6 therefore
        // shows all three.
        boolean needsSecondary  = (selectedIndex == 6);
        boolean hideSecondary   = (selectedIndex == 0 || selectedIndex == 7);
        boolean needsTertiary   = (selectedIndex >= 1 && selectedIndex <= 6)
                               || (selectedIndex >= 11 && selectedIndex <= 14);
        View    selectedRow     = itemRows[selectedIndex];

        // The three sections are removed before the position is measured. Any of them placed above
        // the selected row would otherwise shift its index.
        listContainer.removeView(customSection);
        listContainer.removeView(secondarySection);
        listContainer.removeView(tertiarySection);

        int pos;
        // Sections are inserted just after the selected row or group. If that entry is null, they
        // go at the end.
        if (selectedRow != null) pos = listContainer.indexOfChild(selectedRow) + 1;
        else pos = listContainer.getChildCount();

        // Selecting option 3 leaves the custom section hidden at the end, and puts the secondary
        // and tertiary sections at pos and pos+1 after its card. Selecting 0 appends all three at
        // the end, and all are hidden.
        customSection.setVisibility(needsSecondary ? View.VISIBLE : View.GONE);

        // Sections that apply go right after the selected row, the rest at the end
        if (needsSecondary) listContainer.addView(customSection, pos++);
        else listContainer.addView(customSection);

        // Secondary before tertiary
        secondarySection.setVisibility(hideSecondary ? View.GONE : View.VISIBLE);
        if (!hideSecondary) listContainer.addView(secondarySection, pos++);
        else                listContainer.addView(secondarySection);

        tertiarySection.setVisibility(needsTertiary ? View.VISIBLE : View.GONE);
        // pos is not advanced here because this is the last insert.
        if (needsTertiary) listContainer.addView(tertiarySection, pos);
        else               listContainer.addView(tertiarySection);
    }

    public final void updateHeader() {
        TextView  title    = headerView.findViewById(2131363512);
        TextView  subtitle = headerView.findViewById(2131363511);
        ImageView icon     = headerView.findViewById(2131363507);
        // The title always follows initialSelection, so picking other options does not change the
        // header.
        title.setText(titleResIds[initialSelection]);
        // Options 0 and 7 share one subtitle, option 8 has another, and all others share a third.
        int subRes = initialSelection == 0 || initialSelection == 7
                ? 2131951931
                : initialSelection == 8
                ? 2131951932
                : 2131951930;
        subtitle.setText(subRes);

        // The accent colour tints the icon, and the icon backdrop uses the same RGB with its alpha
        // replaced by 0x24 (36 of 255, about 14%). mutate() gives the backdrop its own drawable
        // state, so the tint is not shared with other users of that drawable.
        int primaryColor = resolveColor(2131100467);
        int iconRes = initialSelection == 0 ? 2131230869
                : initialSelection == 7 ? 2131230928
                : initialSelection == 8 ? 2131230927
                : 2131230879;
        icon.setImageResource(iconRes);
        icon.setColorFilter(primaryColor);

        // Icon backdrop: the accent colour at low alpha
        headerView.findViewById(2131363506).getBackground().mutate().setTint((primaryColor & 0x00FFFFFF) | 0x24000000);
    }

    public final void updatePauseLabel() {
        // 0 or negative gives "never" and 45 gives "45s". 90 gives "1 min" because integer
        // division drops the remainder, and 300 gives "5 min".
        pageZoomText.setText(pauseAfterSeconds <= 0 ? "never"
                : pauseAfterSeconds < 60 ? pauseAfterSeconds + "s"
                : (pauseAfterSeconds / 60) + " min");
    }

    public final void updatePreviewVisibility() {
        // This guards calls made before the view exists.
        if (scrollView == null) return;
        int scrollY    = scrollView.getScrollY();
        int viewBottom = scrollY + scrollView.getHeight();
        for (int i = 0; i < 15; i++) {
            IdleAwareView preview = previewViews[i];
            View          row     = itemViews[i];
            if (preview == null || row == null) continue;
            int  rowTop     = row.getTop();
            int  rowBottom  = rowTop + row.getHeight();
            // A card counts as visible if any part of it overlaps the window from scrollY to
            // scrollY plus the scroll view height, using the row's top within its parent. With
            // scrollY 400 and height 1000, a card spanning 1350 to 1650 is visible, since 1650 >
            // 400 and 1350 < 1400.
            boolean visible = (rowBottom > scrollY) && (rowTop < viewBottom);
            // The running flag makes start and stop fire only on a change of visibility, not on
            // every scroll event.
            if (visible && !preview.running) preview.startAnimation();
            else if (!visible && preview.running) preview.stopAnimation();
        }
    }
}
