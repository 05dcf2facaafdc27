/*
 * Reacts to layout changes for five different owners, chosen by kind, keeping values that depend
 * on measured view bounds up to date. For a FreeformFragment it recomputes a top offset from the
 * status bar height, the wallpaper plate rectangle and the page dots bounds. For a carousel it
 * posts a refresh only when the bounds changed, and for the two theme activities it reacts to
 * width changes. For the dialer it derives a key size from the panel height. Most branches compare
 * against the last stored value before updating, to skip redundant work.
 */
package app.home;

import android.graphics.RectF;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.icon.ArcGridLayout;
import app.statusbar.StatusBarMetrics;
import app.tasks2.TaskRunner;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;
import zennotec.launcher.evviro.ui.activities.ThemesActivity;
import zennotec.launcher.evviro.ui.dialer.DialerActivity;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    // 0=FreeformFragment, 1=CarouselLayoutManager, 2=ThemeCatalogActivity,
    // 3=ThemesActivity, other=DialerActivity
    public final int kind;
    /**
     * Cast to the type that matches kind in onLayoutChange, so a mismatched pair fails with
     * ClassCastException on the first layout.
     */
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind   = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(
            View v, int newLeft, int newTop, int newRight, int newBottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            // ══════════ FreeformFragment — top inset, wallpaper plate and dots ═══════════
            case 0: {
                FreeformFragment f2 = (FreeformFragment) target;
                if (f2.gridLayout != null && f2.rootFrame != null && f2.isAdded()) {
                    int[] loc0 = new int[2];
                    f2.rootFrame.getLocationOnScreen(loc0);
                    float rootTy = 0f;
                    View fragView = f2.getView();
                    if (fragView != null && fragView.getParent() instanceof View)
                        rootTy = ((View) fragView.getParent()).getTranslationY();
                    // The root's screen top with the parent's current translationY removed, so a
                    // sliding parent does not change the computed inset.
                    int rootOnScreen = Math.round(loc0[1] - rootTy);
                    int sbH = StatusBarMetrics.getStatusBarHeight(f2.requireContext());
                    // The part of the status bar that overlaps the root; for example, a 72 px bar
                    // with the root at 30 px gives 42, and a root below the bar gives 0.
                    int iconYOff = Math.max(0, sbH - rootOnScreen);
                    int saved = f2.dp(26) + iconYOff;
                    // The value is stored in savedIndex, and a BackgroundTask is posted only when
                    // it changes, so repeated layouts do not post again.
                    if (saved != f2.savedIndex) {
                        f2.savedIndex = saved;
                        f2.gridLayout.post(new BackgroundTask(f2, saved, 0));
                    }
                }
                // Recompute the wallpaper plate in grid-local space.
                ArcGridLayout az = f2.gridLayout;
                if (az == null || f2.wallpaperView == null) return;
                float cellW = az.getCellWidth();
                float cellH = az.getCellHeight();
                // Cell sizes are zero before the grid is measured, so plate and dots are left
                // alone until then.
                if (cellW <= 0 || cellH <= 0) return;

                float pad = f2.dp(4);
                // The plate covers four cells from column 0 of row 6. It reaches pad beyond both
                // sides and sits pad inside the row at top and bottom. For example, with pad 8 and
                // cellH 100 it is 84 px tall.
                float frameLeft = az.columnX(0, 6) - pad;
                float frameTop  = az.rowY(6) + pad;
                float inset     = pad * 2f;
                f2.wallpaperView.setPlate(new RectF(frameLeft, frameTop,
                        cellW * 4f + frameLeft + inset, cellH + frameTop - inset));

                // Position dots indicator above the grid
                float dotsCY = az.getPaddingTop() - f2.dp(26) / 2f;
                float density = f2.wallpaperView.density;
                // The indicator is 36 by 4 pixels scaled by density and centered horizontally; for
                // example, density 2 gives a 72 × 8 rect.
                float dotW = 36f * density, dotH = density * 4f;
                RectF next = new RectF(
                        az.getWidth() / 2f - dotW / 2f,
                        dotsCY - dotH / 2f,
                        az.getWidth() / 2f + dotW / 2f,
                        dotsCY + dotH / 2f);
                // Only a first or changed rect triggers invalidate, so layout passes that change
                // nothing do not redraw.
                if (!f2.wallpaperView.indicatorValid || !f2.wallpaperView.indicatorBounds.equals(next)) {
                    f2.wallpaperView.indicatorBounds.set(next); f2.wallpaperView.indicatorValid = true;
                    f2.wallpaperView.invalidate();
                }
                return;
            }
            // ══════════ CarouselLayoutManager — refresh on bounds change ════════════════
            case 1: {
                CarouselLayoutManager cm1 = (CarouselLayoutManager) target;
                // Posting TaskRunner action 7 runs it after the current layout pass instead of
                // inside it.
                if (newLeft != oldLeft || newTop != oldTop || newRight != oldRight || newBottom != oldBottom)
                    v.post(new TaskRunner(7, cm1));
                return;
            }
            // ══════════ ThemeCatalogActivity — width change ═════════════════════════════
            case 2: {
                int newW = newRight - newLeft;
                ThemeCatalogActivity f3 = (ThemeCatalogActivity) target;
                // Hero images are repositioned only when the width changes; height-only changes
                // are ignored.
                if (newW != oldRight - oldLeft) f3.positionHeroImages(newW);
                return;
            }
            // ══════════ ThemesActivity — themes grid column width ═══════════════════════
            case 3: {
                ThemesActivity f4 = (ThemesActivity) target;
                int newWidth = newRight - newLeft;
                int oldWidth = oldRight - oldLeft;
                // Skips unchanged widths as well as zero or negative ones.
                if (newWidth != oldWidth && newRight > newLeft) {
                    int cols2 = f4.themeGrid.getColumnCount();
                    int margin2h = f4.getResources().getDimensionPixelSize(
                            R.dimen.theme_collection_gutter) / 2;
                    for (int ci = 0; ci < f4.themeGrid.getChildCount(); ci++) {
                        View cell = f4.themeGrid.getChildAt(ci);
                        GridLayout.LayoutParams clp = (GridLayout.LayoutParams) cell.getLayoutParams();
                        // Each cell gets its column's share minus a full gutter. For example,
                        // width 1000, 3 columns and a 24 px gutter give 333 - 24 = 309; the max
                        // keeps it at least 1.
                        int cellW = Math.max(1, newWidth / cols2 - margin2h * 2);
                        if (clp.width != cellW) {
                            clp.width = cellW;
                            cell.setLayoutParams(clp);
                        }
                    }
                }
                return;
            }
            // ══════════ DialerActivity — key size from panel height ═════════════════════
            default: {
                DialerActivity f5 = (DialerActivity) target;
                if (f5.secondaryPanel == null || f5.dialpadPanel == null) return;
                // The inner height of the secondary panel; it is zero before measurement, which
                // returns early.
                int panelH2 = f5.secondaryPanel.getHeight()
                        - f5.secondaryPanel.getPaddingTop()
                        - f5.secondaryPanel.getPaddingBottom();
                if (panelH2 <= 0) return;
                int margin2v = 0;
                if (f5.dialpadPanel.getChildCount() > 0
                        && f5.dialpadPanel.getChildAt(0).getLayoutParams()
                        instanceof LinearLayout.LayoutParams) {
                    margin2v = ((LinearLayout.LayoutParams)
                            f5.dialpadPanel.getChildAt(0).getLayoutParams()).topMargin;
                }
                // The height left after four row margins and the actions bar is split over five
                // key rows. For example, panel 1000, margin 10 and actions 200 give 760 and
                // btnSize 152.
                int available = panelH2 - (margin2v * 4)
                        - f5.getResources().getDimensionPixelSize(R.dimen.dialer_actions_height);
                int btnSize = available / 5;
                if (btnSize <= 0) return;
                final int digitMax2 = f5.computeKeySize();
                // The size is capped by computeKeySize and kept in panelWidth, so later layouts
                // with the same size do no resizing.
                int sz = Math.min(btnSize, digitMax2);
                if (sz == f5.panelWidth) return;
                f5.panelWidth = sz;
                f5.sizeKeypad(sz);
                f5.sizeCallButton(sz);
                return;
            }
        }
    }
}
