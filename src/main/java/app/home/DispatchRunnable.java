/*
 * Runnable that performs one of many small deferred UI or status tasks, chosen by kind, on the
 * object passed as target. Most kinds cast target to one specific view, activity, fragment or
 * listener and call a method or two on it. Kinds 27 and 28 push alarm and Bluetooth flags to
 * StatusBarStore, kind 18 works out a storage-usage percentage, and any kind without its own case
 * treats target as a StateUpdate. Pairing a kind with a target of another type fails with
 * ClassCastException when the runnable runs.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.CoroutineWorker;

import app.color2.OrbitUtils;
import app.core.AppUtils;
import app.icon.BubbleMenuView;
import app.icons.IconBadge;
import app.orbit.ui.ProgressUpdater;
import app.orbit.ui.TopWidgetFragment;
import app.power.BaseReactorDrawable;
import app.retro.GlassSweepListener;
import app.statusbar.FlagSetter;
import app.statusbar.StateUpdate;
import app.statusbar.StatusBarStore;
import app.tasks.TaskDispatcher;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.SettingsPage;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;
import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;
import zennotec.launcher.evviro.ui.onboarding.OrbitDeviceView;
import zennotec.launcher.evviro.ui.orbitwidgets.DualClockArcView;
import zennotec.launcher.evviro.ui.orbitwidgets.ForecastArcView;
import zennotec.launcher.evviro.ui.orbitwidgets.NotificationArcView;
import zennotec.launcher.evviro.ui.orbitwidgets.SunMoonPathView;
import zennotec.launcher.evviro.ui.orbitwidgets.TopStyleLivePreview;
import zennotec.launcher.evviro.ui.retro.RetroGlassView;
import zennotec.launcher.evviro.ui.security.VaultSecurityActivity;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;
import zennotec.launcher.evviro.ui.settings.BackupActivity;

import com.google.android.material.imageview.ShapeableImageView;

import orbit.timezone.TimeZonePicker;

import java.io.File;
import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

	public DispatchRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

    @Override
    public final void run() {
        // Used only by kind 27.
        boolean ok = true;
		switch (kind) {
            case 27: {
                AlarmManager am = (AlarmManager) target;
                if (am != null) {
                    // The flag is false when there is no alarm manager, no next alarm clock, or
                    // the query throws.
                    try { if (am.getNextAlarmClock() == null) ok = false; } catch (Exception e) { ok = false; }
                } else {
                    ok = false;
                }
                // Alarm state goes to status flag 0.
                StatusBarStore.update(new FlagSetter(0, ok));
                return;
            }
            case 28: {
                BluetoothAdapter ba = (BluetoothAdapter) target;
                boolean bt = false;
                // A null adapter throws NullPointerException inside the try, so the flag stays
                // false.
                try { bt = ba.isEnabled(); } catch (Exception ignore) {}
                StatusBarStore.update(new FlagSetter(1, bt));
                return;
            }
            case 18: {
                TopWidgetFragment f = (TopWidgetFragment) target;
                Context ctx = f.context;
                boolean sdcardAvailable = false;
                try {
                    File[] ext = ctx.getExternalFilesDirs(null);
                    // A second entry from getExternalFilesDirs counts as removable storage. Totals
                    // are then read from Environment.getExternalStorageDirectory instead of the
                    // data partition.
                    if (ext != null && ext.length > 1 && ext[1] != null) sdcardAvailable = true;
                } catch (Exception ignore) {}
                long str = 0, sfa = 0;
                if (sdcardAvailable) {
                    try {
                        File sdcard = Environment.getExternalStorageDirectory();
                        StatFs sdstat = new StatFs(sdcard.getPath());
                        sfa = sdstat.getAvailableBlocksLong() * sdstat.getBlockSizeLong();
                        sdcard = Environment.getExternalStorageDirectory();
                        sdstat = new StatFs(sdcard.getPath());
                        str = sdstat.getBlockCountLong() * sdstat.getBlockSizeLong();
                    } catch (IllegalArgumentException e) {
                        sfa = 0;
                        sdcardAvailable = false;
                    }
                }
                long tir = 0, tia = 0;
                // Only one pair of readings is taken, and the other pair stays 0.
                if (!sdcardAvailable) {
                    File ip = Environment.getDataDirectory();
                    StatFs istat = new StatFs(ip.getPath());
                    tia = istat.getAvailableBlocksLong() * istat.getBlockSizeLong();
                    ip = Environment.getDataDirectory();
                    istat = new StatFs(ip.getPath());
                    tir = istat.getBlockCountLong() * istat.getBlockSizeLong();
                }
                // Each reading is scaled separately before the scaled values are summed.
                long mStorageTotal  = TopWidgetFragment.scaleMemory(str) + TopWidgetFragment.scaleMemory(tir);
                long mStorageFree   = TopWidgetFragment.scaleMemory(sfa) + TopWidgetFragment.scaleMemory(tia);
                // For example, a scaled total of 128 and free space of 91 give 37 used, and 3700 /
                // 128 = 28, since the long division happens before the value becomes a double; a
                // zero total gives 0.
                long mStorageUsed   = mStorageTotal - mStorageFree;
                // whole-number percentage
                double storagePct   = mStorageTotal > 0 ? mStorageUsed * 100L / mStorageTotal : 0.0;
                Activity act = f.getActivity();
                // The result is posted to the UI thread, and only while the fragment is still
                // attached.
                if (act != null && f.isAdded()) act.runOnUiThread(new ProgressUpdater(f, storagePct));
                return;
            }
			case 20: {
				CallbackDispatcher2 n = (CallbackDispatcher2) target;
				n.onQueryResult(null);
				return;
			}
			case 19: {
				TimeZonePicker h = (TimeZonePicker) target;
				h.search();
				return;
			}
			case 16: {
				DualClockArcView v = (DualClockArcView) target;
				v.updateContentDescription();
				return;
			}
			case 10: {
				HomeHostFragment v = (HomeHostFragment) target;
				v.syncHomeVisibility();
				return;
			}
			case 3: {
				int w = HomeFragment2.screenWidth;
				RelativeLayout v = (RelativeLayout) target;
				v.setVisibility(View.INVISIBLE);
				return;
			}
			case 4: {
				int w = HomeFragment2.screenWidth;
				ToggleSwipeViewPager v = (ToggleSwipeViewPager) target;
				v.setAlpha(1f);
				v.setScaleX(1f);
				v.setScaleY(1f);
				return;
			}
			case 14: {
				TaskDispatcher tkImmediate = (TaskDispatcher) target;
				NewsActivity activity = (NewsActivity) tkImmediate.target;
				if (activity.isActive()) {
					String currentCategory = activity.currentCategory;
					// Results for a category the user has since left are dropped.
					if (((String) tkImmediate.payload).equals(currentCategory)) {
						activity.applyResult(app.core.ColorUtils.partitionItems((ArrayList) tkImmediate.extra));
					}
				}
				return;
			}
			case 12: {
				BubbleMenuView v = (BubbleMenuView) target;
				v.dismiss();
				return;
			}
			case 13: {
				MediaWidgetActivity h = (MediaWidgetActivity) target;
				h.headerLayout.setAlpha(1f);
				// The header is made opaque before its children are animated in.
				MediaWidgetActivity.animateChildrenIn(h.headerLayout);
				return;
			}
			case 17: {
				TopStyleLivePreview cp = (TopStyleLivePreview) target;
				int style = cp.style;
				View previewContent = cp.contentView;
				// Styles 2, 3 and 4 each lay out their arc from its current size and then place
				// the summary text by the arc radius. Any other style, or a missing arc view, does
				// nothing.
				if (style == 2) {
					SunMoonPathView v = (SunMoonPathView) previewContent.findViewById(R.id.topSunMoonView);
					if (v != null) {
						v.layoutArc(v.getWidth(), v.getHeight());
						cp.alignArcText(v.arcRadius, 32f, R.id.topArcSunTimes);
					}
				} else if (style == 3) {
					NotificationArcView v = (NotificationArcView) previewContent.findViewById(R.id.topNotifArcView);
					if (v != null) {
						v.updateLayout(v.getWidth(), v.getHeight());
						cp.alignArcText(v.arcRadius, 48f, R.id.topArcNotifSummary);
					}
				} else if (style == 4) {
					ForecastArcView v = (ForecastArcView) previewContent.findViewById(R.id.topForecastArcView);
					if (v != null) {
						v.updateLayout(v.getWidth(), v.getHeight());
						cp.alignArcText(v.arcRadius, 50f, R.id.topArcForecastSummary);
					}
				}
				return;
			}
			case 7: {
				HomeFragment2 f = ((ActionClickListener) target).owner;
				// The same guard in kinds 5 to 9 skips the action once the fragment is detached or
				// has no app context.
				if (!f.isAdded() || f.appContext == null) return;
				Intent i = new Intent(f.appContext, NewsActivity.class);
				f.startActivity(i);
				return;
			}
			case 8: {
				HomeFragment2 f = ((ActionClickListener) target).owner;
				if (!f.isAdded() || f.appContext == null) return;
				Intent i = new Intent(f.appContext, MediaWidgetActivity.class);
				f.startActivity(i);
				return;
			}
			case 6: {
				HomeFragment2 f = ((ActionClickListener) target).owner;
				if (!f.isAdded() || f.appContext == null) return;
				Intent  i = new Intent(f.appContext, SettingsPage.class);
				f.startActivity(i);
				// DeferredAction2(2) runs on the main thread 400 ms after settings is launched.
				new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction2(2), 400L);
				return;
			}
			case 9: {
				HomeFragment2 f = ((ActionClickListener) target).owner;
				if (!f.isAdded() || f.appContext == null) return;
				FragmentManager fm = f.getChildFragmentManager();
				Fragment existing = fm.findFragmentById(R.id.fragment_container);
				// The flag is true when the container holds anything other than a WeatherFragment,
				// including nothing.
				boolean showing = !(existing instanceof WeatherFragment);
				HomeFragment2.showWeather(f, showing);
				return;
			}
			case 5: {
				HomeFragment2 f = ((CardLongClickListener) target).owner;
				if (!f.isAdded() || f.appContext == null) return;
				f.toggleFlashlight(true);
				OrbitUtils.rotateIcons(0f);
				return;
			}
			case 15: {
				OrbitDeviceView v = (OrbitDeviceView) target;
				v.resetMotion();
				return;
			}
			case 22: {
				RetroGlassView v = (RetroGlassView) target;
				// The sweep runs only while the phosphor theme is on, the view is running and it
				// has been laid out.
				if (v.phosphorTheme && v.running && v.getHeight() > 0) {
					if (BaseReactorDrawable.isPowerSaveActive(v.getContext())) {
						// In power-save mode there is no sweep. Removing the callback first keeps
						// only one hideRunnable pending, rescheduled 7 s out.
						v.removeCallbacks(v.hideRunnable);
						v.postDelayed(v.hideRunnable, 7000L);
					} else {
						View strip = v.strip;
						int h = v.getHeight();
						// The strip starts just above the top edge and ends at the bottom edge: a
						// 40 px strip in an 800 px view moves from -40 to 800 over 3.8 s.
						float start = -strip.getHeight();
						float end   = h;
						strip.setTranslationY(start);
						strip.setVisibility(View.VISIBLE);
						v.pulseAnimator = ObjectAnimator.ofFloat(strip, View.TRANSLATION_Y, start, end);
						v.pulseAnimator.setDuration(3_800L);
						v.pulseAnimator.setInterpolator(new LinearInterpolator());
						v.pulseAnimator.addListener(new GlassSweepListener(v));
						v.pulseAnimator.start();
					}
				}
				return;
			}
			case 24: {
				VaultSecurityActivity h = (VaultSecurityActivity) target;
				h.openPinScreen(1, R.string.cd_ok, 803);
				return;
			}
			case 25: {
				ArcReactorActivity h = (ArcReactorActivity) target;
				h.updatePreview();
				return;
			}
			case 26: {
				BackupActivity h = (BackupActivity) target;
				SettingsCategoryActivity.restartApp(h);
				return;
			}
			case 11: {
				DrawerRefreshReceiver h = (DrawerRefreshReceiver) target;
				h.fragment.suggestionsAdapter.notifyDataSetChanged();
				return;
			}
			case 0: {
				AnimItem it = (AnimItem) target;
				it.restore();
				// Unlike AnimListener's cancel path, this restores the item unconditionally and
				// then removes it.
				AnimDefaults.pendingAnimations.remove(it);
				return;
			}
			case 1: {
				ShapeableImageView img = (ShapeableImageView) target;
				if (img != null) img.setImageResource(R.drawable.primary_color);
				return;
			}
			case 2: {
				HomeFragment f = ((SettingsChangeReceiver2) target).fragment;
				ViewGroup container = HomeFragment.findContainerGroup();
				if (container == null) return;
				for (int i = 0; i < container.getChildCount(); i++) {
					View c = container.getChildAt(i);
					Object tag = c.getTag();
					// Only RelativeLayout tiles tagged HOME_APPS_STILL_TAG are processed.
					if (!"HOME_APPS_STILL_TAG".equals(tag) || !(c instanceof RelativeLayout item)) continue;
					String key = (String) item.getContentDescription();
					if (key != null && key.startsWith("FOLDER_APPS://")) {
						f.updateFolderBadge(item, key.substring("FOLDER_APPS://".length()));
					} else if (key != null && !key.isEmpty()) {
						Object userTag = item.getTag(R.id.user_tag);
						// A string user tag is resolved to a handle; otherwise the current process
						// user is used.
						UserHandle user = (userTag instanceof String up)
								? OrbitUtils.resolveUserHandle(f.context, up)
								: android.os.Process.myUserHandle();
						View badgeView = item.findViewWithTag("BADGE_VIEW");
						// Any old badge is hidden before the badge is applied again.
						if (badgeView != null) badgeView.setVisibility(View.GONE);
						ImageView fg = null;
						for (int j = 0; j < item.getChildCount(); j++) {
							View child = item.getChildAt(j);
							// The foreground icon is the first ImageView child not tagged
							// BADGE_VIEW; with none, no badge is applied.
							if (child instanceof ImageView && !"BADGE_VIEW".equals(child.getTag())) { fg = (ImageView) child; break; }
						}
						if (fg != null) {
							IconBadge.applyBadgeForPackage(item, fg, key, user);
						}
					}
				}
				// The bubble list is refreshed only when both the bubble adapter and its view
				// exist.
				if (f.bubbleAdapter != null && f.bubbleView != null) f.bubbleAdapter.notifyDataSetChanged();
				return;
			}
			default:
				// Any kind not handled above lands here, and target must then be a StateUpdate.
				StatusBarStore.update((StateUpdate) target);
				return;
		}
	}
}
