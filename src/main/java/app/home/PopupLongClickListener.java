package app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.color.ClickHandler;
import app.launcher.recent.DragStartListener;
import app.launcher.recent.PopupDismissListener;
import app.launcher.recent.PopupMenuHelper;
import app.solvania.ScreenMetrics;
import app.color2.OrbitUtils;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.lang.ref.WeakReference;

/**
 * A long press on a preview shows a one-item popup at the stored touch point, then notifies the
 * bubble tracker.
 */
public final class PopupLongClickListener implements View.OnLongClickListener {
    public final String shortcutId;
    public final float[] location; // [X position, Y position]
    public final PreviewHolder item;


    public final CategoryAdapter owner;

    /**
     * packageName and activityName are accepted but not stored.
     */
    public PopupLongClickListener(CategoryAdapter owner, PreviewHolder item, float[] location, String shortcutId, String packageName, String activityName) {
        this.owner = owner;
        this.item = item;
        this.location = location;
        this.shortcutId = shortcutId;
    }


    @Override
    public final boolean onLongClick(View view) {
        CategoryAdapter owner = this.owner;
        Context context = (Context) owner.data;
        // The popup needs an Activity. The bubble tracker below is notified either way.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;


            PreviewHolder holder = this.item;
            LinearLayout layout = holder.previewParent;
            float popupX = this.location[0]; // X position (screen based)
            float popupY = this.location[1]; // Y position (screen based)


            String shortcutId = this.shortcutId;
            DispatchTask task = new DispatchTask(owner, 3, holder);

            // Alignment constants
            final int CENTER_HORIZONTAL = 8388659; // Gravity.START | Gravity.TOP

            // Case-insensitive check: the settings and DIY shortcuts never get the popup.
            if (!shortcutId.equalsIgnoreCase("orbit_settings_shortcut") && !shortcutId.equalsIgnoreCase("orbit_diy_shortcut")) {
                int screenWidth = ScreenMetrics.getCappedWidth(activity);
                int screenHeight_p = (int) activity.getResources().getDisplayMetrics().heightPixels;

                // Hide soft keyboard
                OrbitUtils.hideKeyboard(activity);

                LinearLayout popupLayout = new LinearLayout(activity);

                // Menu item setup
                Drawable menuIcon = activity.getResources().getDrawable(2131230979, null); // Resource ID hardcoded

                View menuItem = PopupMenuHelper.createMenuItem(activity, menuIcon, 2131953320, false, false);

                popupLayout.addView(menuItem);
                popupLayout.setBackground(PopupMenuHelper.createMenuBackground(activity));
                popupLayout.setOrientation(LinearLayout.VERTICAL);
                popupLayout.setOnDragListener(new DragStartListener());

                // Set click action
                menuItem.setOnClickListener(new ClickHandler(task, activity));

                // Determine popup size (60% of screen width)
                int popupWidth = (60 * screenWidth) / 100;

                // Height based on number of menu items (6% of screen height per item)
                int itemCount = popupLayout.getChildCount();
                // Integer division runs before multiplying. For example, a 2400 px screen with one
                // item gives 144.
                int popupHeight = ((6 * screenHeight_p) / 100) * itemCount;

                popupLayout.setOrientation(LinearLayout.VERTICAL);

                // Layout settings
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(popupWidth, popupHeight);
                popupLayout.setLayoutParams(layoutParams);

                // Pivot points for animation/transform (start from top-left)
                popupLayout.setPivotX(0f);
                popupLayout.setPivotY(0f);

                // Boundary checks
                int widthDifference = (60 * screenWidth) / 100;

                // Check horizontal boundary (adjust X if pops off screen to the right)
                if (popupX + widthDifference > (float) activity.getResources().getDisplayMetrics().widthPixels) {
                    // For example, width 1080 with a touch at 800: 800 + 648 > 1080, so x becomes
                    // 152.
                    popupX = popupX - widthDifference;
                    popupLayout.setPivotX((float) screenWidth);
                }

                // Check vertical boundary (adjust Y if pops off screen to the bottom)
                if ((popupY + (float) popupHeight) > (float) screenHeight_p) {
                    // Opens above the touch point when the popup would pass the bottom edge.
                    popupY = popupY - (float) popupHeight;
                    popupLayout.setPivotY((float) screenHeight_p);
                }

                // Hide any existing menu, then show the new one
                PopupMenuHelper.hideMenu();

                // Create new PopupWindow
                PopupMenuHelper.menuPopup = new PopupWindow(popupLayout, popupWidth, popupHeight, true);

                // Show anchored to the preview view
                PopupMenuHelper.menuPopup.showAtLocation(layout, CENTER_HORIZONTAL, (int) popupX, (int) popupY);

                // Simple animation setup (scale up from 0 to 1)
                popupLayout.setScaleY(0f);
                popupLayout.setScaleX(0f);

                // Animate scale X and Y simultaneously (300ms)
                popupLayout.animate().scaleX(1f).setDuration(300L);
                popupLayout.animate().scaleY(1f).setDuration(300L);

                // Post follow-up tasks once the scale animation has run
                new Handler().postDelayed(new StartupTaskRunnable(8), 300L);
                new Handler().postDelayed(new StartupTaskRunnable(9), 300L);

                // Keep a weak reference to the shown popup
                PopupMenuHelper.anchorRef = new WeakReference(PopupMenuHelper.menuPopup);

                // Add dismiss listener
                PopupMenuHelper.menuPopup.setOnDismissListener(new PopupDismissListener());

                // Record show time and schedule auto-hide (3000ms delay)
                PopupMenuHelper.lastDelay = SystemClock.uptimeMillis();
                long hideDelay = 3000L;

                // One hide task is created once and reused.
                if (PopupMenuHelper.pendingHideTask == null) {
                    PopupMenuHelper.pendingHideTask = new StartupTaskRunnable(10);
                }

                // Post delayed hide task
                Handler handler = PopupMenuHelper.uiHandler;
                // Removed before reposting, so repeated long presses restart the 3 s timer instead
                // of stacking hides.
                handler.removeCallbacks(PopupMenuHelper.pendingHideTask);
                handler.postDelayed(PopupMenuHelper.pendingHideTask, hideDelay);
            }
        }


        // Notify the tracker of the long-pressed item
        ItemTouchHelper bubble = (ItemTouchHelper) owner.dialog;
        // The dialog field may be null.
        if (bubble != null) {
            bubble.startDrag(this.item);
        }

        // Always consumes the long press, even when no popup is shown.
        return true;
    }
}
