/*
 * Serves as one gesture listener for several screens; the type chosen at construction decides both
 * the class of the target and how each callback acts. A callback casts the target to the class its
 * type expects, so a mismatched type and target pair fails with a ClassCastException at that cast.
 * Types 0 and 6 to 9 claim the down event. Long presses mostly open settings, choosers, menus or
 * the face picker, and single taps hide menus or open weather, alarms, time zones or
 * notifications. Type 4 reacts to an upward fling, types 2 and 3 react in onSingleTapUp, and types
 * with no case keep the default listener behaviour.
 */
package app.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.UserHandle;
import android.provider.AlarmClock;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import app.category.view.ResultHandler;
import app.clockface.AnalogClockView;
import app.clockface.BadgeRingView;
import app.clockface.ClassicClockFace;
import app.clockface.OrbitClockView;
import app.badge2.NotificationUtils;
import app.drag.sections.CategoryDragListener;
import app.icon.ArcGridLayout;
import app.icon.GridListener;
import app.icon.ItemMenu;
import app.launcher.recent.PopupMenuHelper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsPage;
import zennotec.launcher.evviro.ui.activities.QuickSettingsActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.categories.arc.ArcSectionLayout;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;
import app.launcher.recent.ItemInfo;
import orbit.timezone.TimeZonePicker;

public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final int type;
    /**
     * Cast per type: TouchHandler for 0, WeatherFragment for 1, SwipeTouchListener for 2,
     * ArcGridLayout for 3, QuickSettingsActivity for 4, ArcSectionLayout for 5, and
     * ClassicClockFace, OrbitClockView, BadgeRingView and AnalogClockView for 6 to 9.
     */
    public final Object target;

    public GestureHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        switch (this.type) {
            case 0:
                return true;
            case 6:
                return true;
            case 7:
                return true;
            case 8:
                return true;
            case 9:
                return true;
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent e2, float v, float v1) {
        switch (this.type) {
            case 4:
                if (motionEvent == null || e2 == null) return false;
                // Android y grows downward, so a negative difference is an upward swipe. For
                // example, a fling from y 800 to y 600 gives -200, which passes when the vertical
                // velocity is also above 100 in size.
                float swipeDY = e2.getY() - motionEvent.getY();
                // A fast upward fling opens the settings page
                if (!(Math.abs(swipeDY) > 100 && Math.abs(v1) > 100 && swipeDY < 0)) return false;
                QuickSettingsActivity qsAct = (QuickSettingsActivity) this.target;
                qsAct.startActivity(new Intent(qsAct, SettingsPage.class));
                qsAct.closeWithTransition();
                return true;
            default:
                return super.onFling(motionEvent, e2, v, v1);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        switch (this.type) {
            case 0:
                TouchHandler touchHandler = (TouchHandler) this.target;
                try {
                    // Gives haptic feedback on the static home layout, then stores the
                    // skip_vault_once flag before starting the quick settings screen. Any
                    // exception is printed and swallowed so it does not escape the gesture
                    // callback.
                    HomeFragment.homeLayout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    SharedPreferences prefs = MainActivity.getPrefs(touchHandler.fragment.context);
                    prefs.edit().putBoolean("skip_vault_once", true).apply();
                    Intent intent = new Intent(touchHandler.fragment.context, QuickSettingsActivity.class);
                    touchHandler.fragment.startActivity(intent);
                    // getActivity is null once the fragment is detached, so the slide-in
                    // transition is applied only when an activity exists.
                    if (touchHandler.fragment.getActivity() != null) {
                        touchHandler.fragment.getActivity().overridePendingTransition(R.anim.settings_page_slide_in, 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            case 1:
                WeatherFragment weatherFragment = (WeatherFragment) this.target;
                if (weatherFragment.getContext() != null) {
                    com.google.android.gms.internal.play_billing.i.B(weatherFragment.getContext(), new AppListHolder(1, weatherFragment));
                }
                return;
            case 2:
                try {
                    ((SwipeTouchListener) this.target).owner.showAppChooser();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            case 3:
                ArcGridLayout arcGrid = (ArcGridLayout) this.target;
                GridListener listener = arcGrid.gridListener;
                if (listener == null) return;
                float rawX = e.getX();
                float rawY = e.getY();
                float cellW = arcGrid.cellWidth;
                // Without a positive cell size no cell can be computed, so the press is ignored.
                if (cellW <= 0 || arcGrid.cellHeight <= 0) return;
                // Map the touch point to a grid cell
                int row = (int) Math.floor((rawY - arcGrid.getPaddingTop()) / arcGrid.cellHeight);
                // Worked example: with padding top 20, cell height 100 and y 250, the row is
                // floor(230 / 100) = 2. With grid left 10, an arc offset of 20 for that row, cell
                // width 100 and x 330, the column is floor(300 / 100) = 3. A row or column outside
                // the grid leaves cell at -1, and the press is dropped.
                int cell = -1;
                if (row >= 0 && row < arcGrid.rows) {
                    int col = (int) Math.floor((rawX - arcGrid.gridLeft - arcGrid.computeArcOffset(row, 1)) / cellW);
                    if (col >= 0 && col < arcGrid.columns) {
                        cell = col;
                    } else {
                        cell = -1;
                    }
                } else {
                    row = -1;
                }
                // Only a free cell inside the grid goes further; a press on an occupied cell does
                // nothing.
                if (cell < 0 || !arcGrid.isCellFree(cell, row)) return;
                int[] loc = new int[2];
                int[] coords = new int[] {cell, row};
                arcGrid.getLocationOnScreen(loc);
                int px = coords[0];
                int py = coords[1];
                // The screen coordinates are the touch position plus the grid's position on
                // screen, and they anchor the popup at the finger.
                int screenX = (int) e.getX() + loc[0];
                int screenY = (int) e.getY() + loc[1];
                FreeformFragment freeform = (FreeformFragment) listener;
                // The column goes into pendingX and the row into pendingY on the fragment before
                // either the popup or the toolbar appears.
                freeform.pendingX = px;
                freeform.pendingY = py;
                // Classic style builds a popup in which each entry is bound to a FragmentAction
                // with its own type on the fragment, and that popup needs a context and an added
                // fragment. Otherwise the toolbar is shown.
                if (freeform.classicStyle) {
                    Context ctx = freeform.getContext();
                    if (ctx != null && freeform.isAdded()) {
                        ItemMenu popup = new ItemMenu(ctx);
                        popup.anchorX = screenX;
                        popup.anchorY = screenY;
                        popup.addItem(freeform.getString(R.string.res_0x7f1503cc_folder_new), freeform.getTintedDrawable(R.drawable.drag_folder), new FragmentAction(freeform, 3));
                        popup.addItem(freeform.getString(R.string.res_0x7f1503d3_icon_context_widget), freeform.getTintedDrawable(R.drawable.widget), new FragmentAction(freeform, 4));
                        popup.addItem(freeform.getString(R.string.res_0x7f1503cd_folder_rename), freeform.getTintedDrawable(R.drawable.icon_edit), new FragmentAction(freeform, 5));
                        popup.addItem(freeform.getString(R.string.res_0x7f1503ce_folder_sort_color), freeform.getTintedDrawable(R.drawable.ic_palette), new FragmentAction(freeform, 6));
                        popup.addItem(freeform.getString(R.string.res_0x7f1503cf_folder_sort_name), freeform.getTintedDrawable(R.drawable.ic_sort), new FragmentAction(freeform, 9));
                        popup.show();
                        popup.addItem(freeform.getString(R.string.res_0x7f1506d9_settings_title), freeform.getTintedDrawable(R.drawable.ic_settings), new FragmentAction(freeform, 10));
                        popup.setCancelable(true);
                        return;
                    }
                    return;
                }
                freeform.showToolbar();
                return;
            case 5:
                ArcSectionLayout sectionLayout = (ArcSectionLayout) this.target;
                CategoryDragListener sectionListener = sectionLayout.listener;
                // Without a listener the long press is ignored; otherwise the listener is cast to
                // ResultHandler and its fragment shows the action sheet.
                if (sectionListener == null) return;
                ((ResultHandler) sectionListener).fragment.showActionSheet();
                return;
            case 6:
                // Types 6 to 9 all open the centre face picker from the view's own context.
                ClassicClockFace clockTop = (ClassicClockFace) this.target;
                CentreFacePickerActivity.launch(clockTop.getContext());
                return;
            case 7:
                OrbitClockView orbitTop = (OrbitClockView) this.target;
                CentreFacePickerActivity.launch(orbitTop.getContext());
                return;
            case 8:
                BadgeRingView ringTop = (BadgeRingView) this.target;
                CentreFacePickerActivity.launch(ringTop.getContext());
                return;
            case 9:
                AnalogClockView analogTop = (AnalogClockView) this.target;
                CentreFacePickerActivity.launch(analogTop.getContext());
                return;
            default:
                super.onLongPress(e);
                return;
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        switch (this.type) {
            case 0:
                // A type 0 tap closes any open popup menu and is reported as handled.
                PopupMenuHelper.hideMenu();
                return true;
            case 1:
                WeatherFragment weatherFragment = (WeatherFragment) this.target;
                if (weatherFragment.getContext() != null) {
                    OrbitWeatherActivity.launch(weatherFragment.getContext());
                }
                return true;
            case 6:
                ClassicClockFace clockFrame = (ClassicClockFace) this.target;
                // If no app handles the alarm list or the launch is refused, the exception is
                // swallowed and the tap still counts as handled.
                Intent alarmIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(268435456);
                try {
                    clockFrame.getContext().startActivity(alarmIntent);
                } catch (ActivityNotFoundException e2) {
                } catch (SecurityException e3) {
                }
                return true;
            case 7:
                OrbitClockView orbitFrame = (OrbitClockView) this.target;
                TimeZonePicker.show(orbitFrame.getContext());
                return true;
            case 8:
                float tapX = e.getX();
                float tapY = e.getY();
                BadgeRingView badgeView = (BadgeRingView) this.target;
                Context ctx = badgeView.getContext();
                // State 0 opens the unread badge screen, and the extra flag is added only when the
                // context is not an Activity.
                if (badgeView.state == 0) {
                    Intent badgeIntent = new Intent(ctx, UnreadNotificationBadge.class);
                    if (!(ctx instanceof Activity)) badgeIntent.addFlags(268435456);
                    ctx.startActivity(badgeIntent);
                } else {
                    ItemInfo notif = null;
                    // The latest notification is read while holding cacheLock and is opened only
                    // after the lock is released.
                    synchronized (NotificationUtils.cacheLock) {
                        notif = NotificationUtils.latest;
                    }
                    // Only state 2 opens the notification, and only when one exists and the tap
                    // lies inside the text layer's bounds. Other states do nothing but still
                    // report the tap as handled.
                    if (badgeView.state == 2 && notif != null && badgeView.textLayer.textBounds.contains(tapX, tapY)) {
                        badgeView.openNotification((String) notif.packageName, null, (UserHandle) notif.user);
                    }
                }
                return true;
            case 9:
                AnalogClockView analogFrame = (AnalogClockView) this.target;
                Intent alarmIntent2 = new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(268435456);
                try {
                    analogFrame.getContext().startActivity(alarmIntent2);
                } catch (ActivityNotFoundException e2) {
                } catch (SecurityException e3) {
                }
                return true;
            default:
                return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        switch (this.type) {
            case 2:
                // A type 2 tap turns off the static sEnabled flag, refreshes the widget list and
                // gives key feedback. When the flag is already off, the tap is left unconsumed.
                if (WidgetPageFragment.sEnabled) {
                    WidgetPageFragment.sEnabled = false;
                    SwipeTouchListener listener2 = (SwipeTouchListener) this.target;
                    if (listener2.owner.widgetAdapter != null) {
                        listener2.owner.widgetAdapter.notifyDataSetChanged();
                    }
                    listener2.owner.recyclerView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    return true;
                }
                return false;
            case 3:
                ArcGridLayout tapGrid = (ArcGridLayout) this.target;
                GridListener listener3 = tapGrid.gridListener;
                // Returns true even without a listener; with one, the tap leaves edit mode if it
                // is active.
                if (listener3 == null) return true;
                FreeformFragment freeform = (FreeformFragment) listener3;
                if (freeform.isEditActive()) {
                    freeform.setEditMode(false);
                }
                return true;
            default:
                return super.onSingleTapUp(e);
        }
    }
}
