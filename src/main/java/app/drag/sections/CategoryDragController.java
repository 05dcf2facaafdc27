/*
 * Turns an ordered list of categories into the rows of an arc section and tracks the touch and
 * drag state laid over those rows. rebuildViews() clears all drag state, then gives each category
 * a header row followed by a placeholder row or up to two rows of three app cells. Every row is
 * tagged with its category's title, so alpha, highlight and lookup can find all the rows of one
 * category by that title. Touches on headers and app cells go to onSectionTouch(), which arms a
 * delayed long-press on the main-thread handler. reset() and endDrag() undo every visual and
 * parent-scroll change a drag may have made, and moveCategory() reorders the list and asks the
 * fragment to refresh.
 */
package app.drag.sections;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.x_2;
import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.R;
import app.category.view.AppInfo;
import app.category.view.CategoriesFragment;
import app.category.view.PendingResult;
import app.color2.ClickActionListener;
import app.color2.OrbitUtils;
import app.icons.IconBadge;
import app.evviro.callbacks.UiTaskRunnable;
import app.solvania.ScreenMetrics;

import zennotec.launcher.evviro.ui.categories.arc.ArcSectionLayout;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

/**
 * Builds the category headers and app cells of the arc section and handles the
 * long-press arming, highlighting and reordering of categories.
 *
 * The long-press is armed from the touches fed in by the section's children;
 * coordinates are converted into the section's own frame so that movement is
 * measured the same way whichever child received the press.
 */
public final class CategoryDragController {

    public final Context context;
    public final ArcSectionLayout sectionLayout;
    public final RelativeLayout dragContainer;
    /**
     * Receives refreshCategories() after moveCategory() reorders the list.
     */
    public final CategoriesFragment categoryListener;

    /**
     * Order here is the on-screen order of categories; titles act as keys, and every lookup
     * returns the first title that matches.
     */
    public final ArrayList<PendingResult> categories;
    /**
     * Read only by rebuildViews(), so a change shows only after the next rebuild.
     */
    public boolean editMode;

    /**
     * Fixed at construction; computeSizes() divides it into three columns.
     */
    public final int availableWidth;
    public int columnWidth;
    public int rowHeight;
    public int appIconSize;
    public final int rowMinHeight;
    public final int sectionHeight;
    public final int gapSize;
    public final int edgeInset;
    /**
     * Checked on each axis separately in onSectionTouch().
     */
    public final int touchSlop;
    public final int longPressTimeout;

    /**
     * Runs the delayed long-press; cancelling it needs the same runnable instance, which
     * pendingLongPress keeps.
     */
    public final Handler mainHandler;
    public final x_2 refreshTask;

    // --- Drag session state ---
    public boolean longPressArmed;
    /** Where the press started, in the section's coordinates. */
    public float touchDownX, touchDownY;
    /** The section child that received the current press. */
    public LinearLayout pressedLayout;
    /** The cell currently shown in its lifted state. */
    public AppCellView pressedCell;
    public ImageView dragImage;
    public float dragOffsetX, dragOffsetY;
    /**
     * animateCell() glides a lifted cell onto the vacated slot only while this is 1.
     */
    public int dragStage; // 0 when no drag is running
    /**
     * reset() turns off this row's drop highlight before dropping the reference.
     */
    public CategoryRowView dropTargetRow;
    /**
     * When true, reset() also turns off section interception and unlocks the enclosing pagers.
     */
    public boolean interceptingTouches;
    /** The category header being dragged; its category is faded while lifted. */
    public CategoryRowView hiddenRow;
    /** The category whose bounds the section currently highlights. */
    public String highlightedCategory;
    /** The slot cell of the app being dragged (hidden while dragging). */
    public AppCellView hiddenCell;
    /** Icon pack name the cells were built with. */
    public String iconCacheKey;
    /**
     * reset() sets this back to zero.
     */
    public int pendingTapCount;
    /**
     * Holds the one long-press runnable currently posted, so later events can remove it.
     */
    public UiTaskRunnable pendingLongPress;
    /**
     * autoScrollStep() stops reposting itself once this is false.
     */
    public boolean dragActive;
    /** Set once the finger has passed the touch slop since the drag began; until then a lift is a tap. */
    public boolean moved;
    /** Set once the drag has moved past feedbackSlop and closed the app's popup. */
    public boolean feedbackSent;
    public final float feedbackSlop;
    /** The app cell the dragged app hovers over, glided onto the vacated slot. */
    public AppCellView hoverCell;
    /** Within this distance of the top or bottom edge a drag scrolls the section. */
    public final int autoScrollEdge;
    /** -1 scrolling up, 1 down, 0 not scrolling. */
    public int autoScrollDirection;
    /**
     * A single instance, so removeCallbacks() in endDrag() matches what autoScrollStep() posted.
     */
    public final Runnable autoScrollRunnable = this::autoScrollStep;

    /**
     * Starts true; reset() runs its first step only after something sets this to false, then sets
     * it back to true.
     */
    public boolean layoutPending = true;

    public CategoryDragController(Context context, ArcSectionLayout sectionLayout,
               RelativeLayout dragContainer, CategoriesFragment categoryListener,
               int availableWidth) {
        this.categories = new ArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.refreshTask = new x_2(23, this);
        this.context = context;
        this.sectionLayout = sectionLayout;
        this.dragContainer = dragContainer;
        this.categoryListener = categoryListener;
        this.iconCacheKey = OrbitUtils.getIconPackName(context);
        this.availableWidth = availableWidth;
        this.rowMinHeight = dp(38);
        // computeSizes() reads context and availableWidth, so it has to run after both are
        // assigned.
        computeSizes();
        this.sectionHeight = dp(72);
        this.gapSize = dp(12);
        this.edgeInset = dp(20);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.feedbackSlop = dp(12);
        this.autoScrollEdge = dp(48);
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();

        // Registers the controller with the section as its drag delegate, as the last step, once
        // every field is set.
        sectionLayout.setDragDelegate(this);
    }


    // region state

    public int indexOfCategory(String name) {
        // Linear search by title; null or an absent name gives -1, and with duplicate titles the
        // first one wins.
        if (name == null) return -1;
        for (int i = 0; i < categories.size(); i++) {
            if (name.equals(categories.get(i).title)) return i;
        }
        return -1;
    }

    /**
     * Same search as indexOfCategory(), but returns the category itself or null.
     */
    public PendingResult findCategory(String name) {
        if (name == null) return null;
        for (PendingResult cat : categories) {
            if (name.equals(cat.title)) return cat;
        }
        return null;
    }

    // endregion

    // region sizing & building

    /** The category name of a section child, or null for any other view. */
    public static String categoryNameOf(View v) {
        // The header, the app rows and the empty placeholder all report the same title, which lets
        // setCategoryAlpha() and highlightCategory() treat them as one group.
        if (v instanceof CategoryRowView) return ((CategoryRowView) v).getCategoryName();
        if (v instanceof AppRowView) return ((AppRowView) v).getCategoryName();
        if (v instanceof SectionHeaderView) return ((SectionHeaderView) v).getCategoryName();
        return null;
    }

    /**
     * Example at density 3 with availableWidth 900: columnWidth is max(144, 300) = 300.
     * appIconSize is then clamped between 84 and 264 px, and a 150 px icon outside left-align mode
     * gives rowHeight 150 + 90 = 240.
     */
    public void computeSizes() {
        // Size app icons from the per-launcher app-icon-size.
        columnWidth = Math.max(dp(48), availableWidth / 3);
        int available = ScreenMetrics.getAvailableWidth(context);
        float percent = OrbitUtils.getHomeAppsSize(context);
        float widthPercent = percent * available / 100f;
        TypedValue value = new TypedValue();
        context.getResources().getValue(2131165929, value, true);
        float floatRes = value.getFloat();
        // A resource value of zero or less falls back to a factor of 0.72.
        float scale = widthPercent * (floatRes > 0 ? floatRes : 0.72f);
        int calcIcon = Math.round(ScreenMetrics.readFloatResource(context, 2131166053) * scale);
        appIconSize = Math.max(dp(28), Math.min(calcIcon, columnWidth - dp(12)));
        // Extra row room so the name fits under the icon (icon + label + paddings).
        int labelExtra = context.getResources().getBoolean(R.bool.left_align_mode) ? 8 : 30;
        rowHeight = appIconSize + dp(labelExtra);
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, dp(38) is 104.5 and becomes 105.
     */
    public int dp(int v) {
        return Math.round(v * context.getResources().getDisplayMetrics().density);
    }

    public void rebuildViews() {
        // Clears drag and highlight state first, so nothing keeps pointing at views that are about
        // to be removed.
        reset();
        // Reloads the icon pack name, so the new cells load icons from the current pack.
        iconCacheKey = OrbitUtils.getIconPackName(context);

        sectionLayout.removeAllViews();
        int n = categories.size();
        for (int i = 0; i < n; i++) {
            PendingResult cat = categories.get(i);
            boolean isFirst = (i == 0);
            boolean isLast = (i == n - 1);
            // Every header but the first draws a divider above itself.
            boolean divider = !isFirst;

            // Header / action row.
            CategoryRowView header = new CategoryRowView(context, rowMinHeight);
            header.category = cat;
            Typeface headerTypeface = OrbitUtils.getAppTypeface(header.getContext());
            OrbitUtils.getColor3(header.getContext());
            int headerTextColor = OrbitUtils.getColor4Text(header.getContext());
            TextView headerLabel = header.labelView;
            headerLabel.setText(cat.title);
            headerLabel.setTypeface(headerTypeface);
            headerLabel.setTextColor(headerTextColor);
            headerLabel.setShadowLayer(15f, 0f, 0f, OrbitUtils.getColor1(header.getContext()));
            // The add and remove buttons show only in edit mode; up is hidden on the first
            // category and down on the last, so a move past either end is never offered.
            header.addButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            header.removeButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            header.upButton.setVisibility(editMode && !isFirst ? View.VISIBLE : View.GONE);
            header.downButton.setVisibility(editMode && !isLast ? View.VISIBLE : View.GONE);
            header.setShowDivider(divider);
            header.setPadding(0, dp(18), 0, dp(6));
            // In edit mode, each of the four buttons gets its own action code (0–3); outside edit
            // mode the whole header is clickable with code 4 instead.
            if (editMode) {
                header.getRemoveButton().setOnClickListener(new SectionClickListener(this, cat, 0));
                header.getAddButton().setOnClickListener(new SectionClickListener(this, cat, 1));
                header.getUpButton().setOnClickListener(new SectionClickListener(this, cat, 2));
                header.getDownButton().setOnClickListener(new SectionClickListener(this, cat, 3));
            } else {
                header.setOnClickListener(new SectionClickListener(this, cat, 4));
            }
            // Feed header touches to the long-press arming.
            header.setOnTouchListener(new SectionTouchListener(this, 1));
            sectionLayout.addView(header);

            // Apps as a grid of icon cells, three per row.
            ArrayList<AppInfo> apps = cat.items;
            int count = apps.size();
            // Example: 10 apps show five app cells and a "+5" cell; 6 apps fill all six cells with
            // no overflow; 4 apps give one full row and a second row with one app and two empty
            // cells; 0 apps give the placeholder.
            boolean showSeeAll = count > 6;
            int totalSlots = showSeeAll ? 5 : Math.min(count, 6); // leaves a cell for "+N"
            String section = cat.title;

            if (totalSlots == 0) {
                // Empty category: a title and a hint under the header.
                final SectionHeaderView emptyRow = new SectionHeaderView(context);
                emptyRow.setOrientation(LinearLayout.VERTICAL);
                emptyRow.setGravity(Gravity.CENTER);
                emptyRow.setMinimumHeight(rowHeight);
                Typeface tf = OrbitUtils.getAppTypeface(context);
                int textColor = OrbitUtils.getColor4Text(context);
                TextView title = new TextView(context);
                title.setText(R.string.cat_empty_title);
                title.setTypeface(tf);
                title.setTextColor(textColor);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                title.setGravity(Gravity.CENTER);
                title.setAlpha(0.75f);
                emptyRow.addView(title);
                TextView hint = new TextView(context);
                hint.setText(R.string.cat_empty_hint);
                hint.setTypeface(tf);
                hint.setTextColor(textColor);
                hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                hint.setGravity(Gravity.CENTER);
                hint.setAlpha(0.5f);
                LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                hintLp.topMargin = Math.round(4 * emptyRow.getResources()
                        .getDisplayMetrics().density);
                hintLp.gravity = Gravity.CENTER_HORIZONTAL;
                hint.setLayoutParams(hintLp);
                emptyRow.addView(hint);
                // Tags the placeholder with the title, so highlight and alpha changes include it.
                emptyRow.setSection(section);
                emptyRow.setPadding(0, dp(2), 0, dp(6));
                emptyRow.setOnClickListener(new SectionClickListener(this, cat, 5));
                sectionLayout.addView(emptyRow);
            } else {
                // At most two rows of three cells per category.
                for (int rowIndex = 0; rowIndex < 2; rowIndex++) {
                    int baseIdx = rowIndex * 3;
                    // The first row always shows; the second only when it holds
                    // apps or the overflow cell.
                    if (rowIndex > 0 && baseIdx >= totalSlots && !showSeeAll) break;
                    AppRowView appRow = new AppRowView(context, rowHeight, appIconSize);
                    appRow.section = section;
                    appRow.firstIndex = baseIdx;
                    appRow.setPadding(0, dp(2), 0, dp(6));
                    for (int c = 0; c < 3; c++) {
                        int idx = baseIdx + c;
                        AppCellView cell = (AppCellView) appRow.getChildAt(c);
                        // The overflow cell can only be the sixth position, and only when there
                        // are more than six apps.
                        if (showSeeAll && idx == 5) {
                            // Example: 8 apps hide 8 - 5 = 3 and the cell reads "+3".
                            int hiddenCount = count - 5;
                            cell.kind = CellKind.OVERFLOW;
                            cell.app = null;
                            cell.section = section;
                            // Position -1 marks a cell that holds no app.
                            cell.position = -1;
                            cell.setVisibility(View.VISIBLE);
                            ShapeableImageView icon = cell.iconView;
                            icon.setVisibility(View.VISIBLE);
                            icon.setImageDrawable(null);
                            int accent = OrbitUtils.getColor3(cell.getContext());
                            GradientDrawable background = androidx.datastore.preferences.protobuf.g_2.m(1);
                            // A dark fill at alpha 51 of 255, with a 1dp ring in the accent color
                            // at alpha 153.
                            background.setColor(Color.argb(51, 0, 0, 0));
                            background.setStroke(Math.round(1 * cell.getResources().getDisplayMetrics().density),
                                    Color.argb(153, Color.red(accent), Color.green(accent), Color.blue(accent)));
                            icon.setBackground(background);
                            TextView countView = cell.overflowCount;
                            countView.setVisibility(View.VISIBLE);
                            countView.setText("+" + hiddenCount);
                            countView.setTextColor(accent);
                            countView.setTypeface(OrbitUtils.getAppTypeface(cell.getContext()), Typeface.BOLD);
                            // Matches computeSizes(), which leaves little label room in left-align
                            // mode.
                            int labelVisibility = cell.getResources().getBoolean(R.bool.left_align_mode)
                                    ? View.GONE : View.VISIBLE;
                            TextView nameView = cell.label;
                            nameView.setVisibility(labelVisibility);
                            nameView.setText(2131953367);
                            nameView.setTextColor(OrbitUtils.getColor4Text(cell.getContext()));
                            nameView.setTypeface(OrbitUtils.getAppTypeface(cell.getContext()));
                            cell.setOnClickListener(new SectionClickListener(this, cat, 6));
                            // No press feedback on the overflow cell.
                            cell.setOnTouchListener(null);
                        } else if (idx < totalSlots) {
                            // idx is below totalSlots, which is never more than apps.size(), so
                            // this index is in range.
                            AppInfo app = apps.get(idx);
                            String iconPack = iconCacheKey;
                            cell.kind = CellKind.APP;
                            cell.app = app;
                            cell.section = section;
                            cell.position = idx;
                            cell.setVisibility(View.VISIBLE);
                            ShapeableImageView icon = cell.iconView;
                            icon.setVisibility(View.VISIBLE);
                            icon.setBackground(null);
                            // The cell is cleared first, so nothing from an earlier use shows
                            // while the icon loads.
                            icon.setImageDrawable(null);
                            cell.overflowCount.setVisibility(View.GONE);
                            // The handle is resolved once and used for both the icon load and the
                            // badge.
                            UserHandle handle = OrbitUtils.resolveUserHandle(cell.getContext(), app.user);
                            OrbitUtils.applyShapeAppearance(cell.getContext(), icon);
                            OrbitUtils.loadShortcutIcon(cell.getContext(), app.packageName, app.className, iconPack,
                                    cell.iconView, handle);
                            int labelVisibility = cell.getResources().getBoolean(R.bool.left_align_mode)
                                    ? View.GONE : View.VISIBLE;
                            TextView nameView = cell.label;
                            nameView.setVisibility(labelVisibility);
                            String packageName = app.packageName;
                            String labelText = app.label;
                            // Falls back to the package name when the app has no label.
                            if (labelText == null) {
                                labelText = packageName;
                            }
                            nameView.setText(labelText);
                            nameView.setTypeface(OrbitUtils.getAppTypeface(cell.getContext()));
                            nameView.setTextColor(OrbitUtils.getColor4Text(cell.getContext()));
                            IconBadge.applyBadgeForPackage(cell.iconFrame, icon, packageName, handle);
                            cell.setOnClickListener(new ClickActionListener(this, 20, cell));
                            // Only app cells feed the long-press arming; the overflow and empty
                            // cells have no touch listener.
                            cell.setOnTouchListener(new SectionTouchListener(this, 0));
                        } else {
                            cell.kind = CellKind.EMPTY;
                            cell.app = null;
                            cell.section = section;
                            cell.position = -1;
                            // INVISIBLE rather than GONE, so the empty cell still holds its column
                            // and the cells before it keep their positions.
                            cell.setVisibility(View.INVISIBLE);
                            ShapeableImageView icon = cell.iconView;
                            icon.setImageDrawable(null);
                            icon.setBackground(null);
                            cell.overflowCount.setVisibility(View.GONE);
                            cell.label.setText("");
                            cell.setOnClickListener(null);
                            cell.setOnTouchListener(null);
                        }
                    }
                    // Taps on the row outside the cells.
                    SectionClickListener rowTap = new SectionClickListener(this, cat, 7);
                    appRow.setOnClickListener(rowTap);
                    sectionLayout.addView(appRow);
                }
            }
        }
        // One layout request after every child has been added.
        sectionLayout.requestLayout();
    }

    /** Re-applies the badges of the app cells already on screen, in place,
     * without rebuilding the section. */
    public void refreshAppIcons() {
        // Walks only the app rows and updates badges in place; icons and labels stay as they are.
        for (int row = 0; row < sectionLayout.getChildCount(); row++) {
            View rowView = sectionLayout.getChildAt(row);
            if (!(rowView instanceof AppRowView)) continue;
            AppRowView appRow = (AppRowView) rowView;
            for (int c = 0; c < appRow.getColumns(); c++) {
                AppCellView cell = (AppCellView) appRow.getChildAt(c);
                // Overflow and empty cells have no app and are skipped.
                if (cell.getApp() == null || cell.kind != CellKind.APP) continue;
                AppInfo app = cell.app;
                if (app == null) continue;
                FrameLayout frame = cell.iconFrame;
                UserHandle handle = OrbitUtils.resolveUserHandle(cell.getContext(), cell.app.user);
                IconBadge.applyBadgeForPackage(frame, cell.iconView, app.packageName, handle);
            }
        }
    }

    /** Sets the alpha of every section child belonging to one category. */
    public void setCategoryAlpha(String name, float alpha) {
        // Null is a no-op; otherwise every row tagged with the name, header and placeholder
        // included, gets the alpha.
        if (name == null) return;
        for (int i = 0; i < sectionLayout.getChildCount(); i++) {
            View row = sectionLayout.getChildAt(i);
            if (name.equals(categoryNameOf(row))) {
                row.setAlpha(alpha);
            }
        }
    }

    /** Moves the section highlight over the children of the given category,
     * or hides it when the name is null or the category has no children. */
    public void highlightCategory(String name) {
        // Returns early when the target category is unchanged, so the reveal animation does not
        // restart.
        if (name == null ? highlightedCategory == null
                : name.equals(highlightedCategory)) return;
        highlightedCategory = name;
        if (name == null) {
            // Hides the highlight with an animation only when it is showing.
            if (sectionLayout.highlightActive) {
                sectionLayout.highlightActive = false;
                sectionLayout.animateRevealTo(0f);
            }
            return;
        }
        // Spans the union of the category's rows; a header at 0–120 and app rows at 120–360 and
        // 360–600 give 0–600.
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < sectionLayout.getChildCount(); i++) {
            View row = sectionLayout.getChildAt(i);
            if (name.equals(categoryNameOf(row))) {
                top = Math.min(top, row.getTop());
                bottom = Math.max(bottom, row.getBottom());
            }
        }
        // When no row matched, top stays at MAX_VALUE and bottom at MIN_VALUE, so this test
        // catches a category with no rows.
        if (bottom <= top) {
            // Category not present in the current layout: drop any existing highlight.
            if (sectionLayout.highlightActive) {
                sectionLayout.highlightActive = false;
                sectionLayout.animateRevealTo(0f);
            }
            return;
        }
        // An active highlight is redrawn only when its bounds moved; an inactive one is revealed
        // at the new bounds.
        boolean boundsChanged = top != sectionLayout.highlightTop || bottom != sectionLayout.highlightBottom;
        sectionLayout.highlightTop = top;
        sectionLayout.highlightBottom = bottom;
        if (sectionLayout.highlightActive) {
            if (boundsChanged) sectionLayout.invalidate();
        } else {
            sectionLayout.highlightActive = true;
            sectionLayout.animateRevealTo(1f);
        }
    }

    // endregion

    // region cell press feedback

    /** Animates a cell into or out of its lifted state; while an app is being
     * dragged, the lifted cell glides over the vacated slot instead. */
    public void animateCell(final AppCellView cell, boolean lifted) {
        // Cancelling first makes the new animation start from the cell's current values, not from
        // a half-finished target.
        cell.animate().cancel();
        // The glide applies only in drag stage 1, when a slot has been vacated and the hovered
        // cell holds an app.
        if (lifted && dragStage == 1 && hiddenCell != null
                && cell.getKind() == CellKind.APP) {
            // Translate onto the vacated slot instead of scaling in place.
            int[] a = new int[2];
            int[] b = new int[2];
            cell.getLocationOnScreen(a);
            hiddenCell.getLocationOnScreen(b);
            // Screen location already includes the current translation, so it is added back.
            // Example: a cell laid out at x 80 and translated 20 reads 100; with the slot at 300,
            // dx is 220, which puts the cell at 80 + 220 = 300.
            float dx = (b[0] - a[0]) + cell.getTranslationX();
            float dy = (b[1] - a[1]) + cell.getTranslationY();
            cell.animate().translationX(dx).translationY(dy)
                    .scaleX(0.92f).scaleY(0.92f).alpha(0.95f)
                    .setDuration(160).start();
            return;
        }
        // Not lifted returns the cell to its slot at full size; lifted shrinks it to 90% and fades
        // it to 75% in place.
        cell.animate()
                .translationX(0f)
                .translationY(0f)
                .scaleX(lifted ? 0.9f : 1f)
                .scaleY(lifted ? 0.9f : 1f)
                .alpha(lifted ? 0.75f : 1f)
                .setDuration(140)
                .start();
    }

    // endregion

    // region reorder (drag to move a category)

    /** The header row of the named category, or null if there is none. */
    public CategoryRowView findCategoryRow(String name) {
        // name must not be null, because equals is called on it.
        for (int i = 0; i < sectionLayout.getChildCount(); i++) {
            View v = sectionLayout.getChildAt(i);
            if (v instanceof CategoryRowView) {
                CategoryRowView crv = (CategoryRowView) v;
                if (name.equals(crv.getCategoryName())) return crv;
            }
        }
        return null;
    }

    /** Converts coordinates inside the source view into the section's coordinates. */
    public float[] toSectionCoords(LinearLayout source, float x, float y) {
        // Example: with the source at screen (40, 500), the section at (0, 300) and a touch at
        // (10, 20), the result is (50, 220).
        int[] sourceLoc = new int[2];
        source.getLocationOnScreen(sourceLoc);
        int[] sectionLoc = new int[2];
        sectionLayout.getLocationOnScreen(sectionLoc);
        return new float[] { x + sourceLoc[0] - sectionLoc[0],
                y + sourceLoc[1] - sectionLoc[1] };
    }

    /** Arms a long-press on down; movement past the touch slop, up or cancel
     * disarms it. */
    public void onSectionTouch(LinearLayout source, MotionEvent e) {
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Down positions are kept in section coordinates, so a later move on a different
                // child compares in the same frame.
                float[] target = toSectionCoords(source, e.getX(), e.getY());
                touchDownX = target[0];
                touchDownY = target[1];
                // Removes any earlier runnable first, so only one long-press is ever pending.
                if (pendingLongPress != null) {
                    mainHandler.removeCallbacks(pendingLongPress);
                    pendingLongPress = null;
                }
                pressedLayout = source;
                longPressArmed = true;
                pendingLongPress = new UiTaskRunnable(this, 11, source);
                // If no move, up or cancel removes it within longPressTimeout, the runnable runs
                // on the main thread with the pressed child.
                mainHandler.postDelayed(pendingLongPress, longPressTimeout);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once disarmed, further moves in the same gesture are ignored.
                if (!longPressArmed) break;
                target = toSectionCoords(source, e.getX(), e.getY());
                // Checks each axis against the slop, not the straight-line distance; with a slop
                // of 24, a move of 20 on both axes (about 28 diagonally) stays armed.
                if (Math.abs(target[0] - touchDownX) > touchSlop
                        || Math.abs(target[1] - touchDownY) > touchSlop) {
                    longPressArmed = false;
                    pressedLayout = null;
                    if (pendingLongPress != null) {
                        mainHandler.removeCallbacks(pendingLongPress);
                        pendingLongPress = null;
                    }
                }
                break;
            // Lifting or cancelling always disarms, whether or not the long-press has already run.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressArmed = false;
                pressedLayout = null;
                if (pendingLongPress != null) {
                    mainHandler.removeCallbacks(pendingLongPress);
                    pendingLongPress = null;
                }
                break;
        }
    }

    /**
     * True when any item other than the one at exceptIdx has the same package name; -1 checks
     * every item. Only package names are compared, so a matching package counts as a conflict
     * whatever its class or user.
     */
    public static boolean hasConflict(PendingResult result, AppInfo app, int exceptIdx) {
        if (app == null || app.packageName == null) return false;
        for (int i = 0; i < result.items.size(); i++) {
            if (i == exceptIdx) continue;
            if (app.packageName.equals(((AppInfo) result.items.get(i)).packageName)) return true;
        }
        return false;
    }

    /**
     * Example: with [A, B, C], moving C by -1 gives current 2 and target 1; removing C and
     * inserting it at 1 gives [A, C, B].
     */
    public void moveCategory(int delta, String name) {
        int current = indexOfCategory(name);
        int target = current + delta;
        // An unknown name or a target outside the list changes nothing and triggers no refresh.
        if (current < 0 || target < 0 || target >= categories.size()) return;

        categories.add(target, categories.remove(current));
        // Only the list changes here; the views are left for the fragment's refresh to rebuild.
        categoryListener.refreshCategories();
    }

    /**
     * Every step checks its own state before acting, so calling reset() when no drag is running
     * changes nothing.
     */
    public void reset() {
        if (!layoutPending) {
            layoutPending = true;
            // Runs once per drop of layoutPending to false, because the flag is set back to true
            // just above.
            com.bumptech.glide.c_2.f(com.bumptech.glide.c_2.a, null);
        }
        longPressArmed = false;
        pressedLayout = null;
        if (pendingLongPress != null) {
            mainHandler.removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
        pendingTapCount = 0;
        // Called with null, this hides the section highlight if one is showing.
        highlightCategory(null);
        if (pressedCell != null) {
            // The cell is animated back before the reference is dropped, so it does not stay
            // shrunk.
            animateCell(pressedCell, false);
            pressedCell = null;
        }
        if (dropTargetRow != null) {
            dropTargetRow.setDropHighlighted(false);
            dropTargetRow = null;
        }
        if (dragImage != null) {
            // The floating drag image lives in dragContainer, not in the section, so it is removed
            // from there.
            dragContainer.removeView(dragImage);
            dragImage = null;
        }
        if (hiddenCell != null) {
            // The vacated slot becomes visible again.
            hiddenCell.setVisibility(View.VISIBLE);
            hiddenCell = null;
        }
        if (hiddenRow != null) {
            // The dragged category's rows return to full opacity.
            setCategoryAlpha(hiddenRow.getCategoryName(), 1f);
            hiddenRow = null;
        }
        // Interception and the parent lock are undone only when they were turned on.
        if (interceptingTouches) {
            sectionLayout.setInterceptTouches(false);
            setParentScrollLocked(false);
        }
        interceptingTouches = false;
        dragActive = false;
        dragStage = 0;
    }

    /**
     * Ends a drag: the hovered cell goes back to its slot, auto-scroll stops and reset() clears
     * the rest.
     */
    public void endDrag() {
        // The hovered cell slides back before reset(), since reset() only handles pressedCell.
        if (hoverCell != null) {
            animateCell(hoverCell, false);
            hoverCell = null;
        }
        // A zero direction also makes any autoScrollStep() that is already queued return without
        // reposting.
        autoScrollDirection = 0;
        sectionLayout.removeCallbacks(autoScrollRunnable);
        moved = false;
        feedbackSent = false;
        // reset() runs last and clears the remaining drag state.
        reset();
    }

    /** A drop that changed nothing: the rows are rebuilt from the unchanged categories. */
    public void revertDrag() {
        // rebuildViews() calls reset() first, so this also ends the drag.
        rebuildViews();
    }

    /** One frame of auto-scroll, repeated while a drag holds the finger near an edge. */
    public void autoScrollStep() {
        // Each frame scrolls by 8dp (24 px at density 3) and posts itself again for the next
        // animation frame. It stops when the drag ends or the direction drops to 0.
        if (!dragActive || autoScrollDirection == 0) return;
        sectionLayout.scrollBy(0, autoScrollDirection * dp(8));
        sectionLayout.postOnAnimation(autoScrollRunnable);
    }

    // endregion

    /**
     * Locks or unlocks swiping of every enclosing pager and the direct parent's
     * touch interception.
     */
    public void setParentScrollLocked(boolean locked) {
        // Walks every ancestor, so a pager at any depth above the section is toggled.
        ViewParent parent = sectionLayout.getParent();
        while (parent != null) {
            if (parent instanceof ToggleSwipeViewPager) {
                ((ToggleSwipeViewPager) parent).setSwipeEnabled(!locked);
            } else if (parent instanceof ViewPager2) {
                ((ViewPager2) parent).setUserInputEnabled(!locked);
            }
            parent = parent.getParent();
        }
        // Only the direct parent is asked not to intercept; a ViewGroup passes this request on up
        // its own chain of parents.
        ViewParent directParent = sectionLayout.getParent();
        if (directParent != null) directParent.requestDisallowInterceptTouchEvent(locked);
    }

}
