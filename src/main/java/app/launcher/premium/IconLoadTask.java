/*
 * Runs one of three icon jobs chosen by kind, and each branch casts the untyped fields
 * differently. Kind 0 picks four preview apps, loads their icons for two packs and posts an
 * IconResultPoster to a view. Kind 1 works out which components and labels the studio grid should
 * show for a pack. It then posts a kind-2 task carrying the same request id to the studio's main
 * handler. Kind 2, or any other kind, drops itself if a newer request exists, reuses or rebuilds
 * the grid cells, and starts an IconStyleTask only when the render-settings signature changed.
 */
package app.launcher.premium;

import app.backup.BillingManager;
import app.badge3.WallpaperPickUtils;
import app.color2.IconStyleTask;
import app.color2.OrbitUtils;
import app.color2.RecentAppComparator;
import app.home.SortComparator;
import app.icon2.LaunchableApps;
import app.icon2.PackageGroup;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.IconStudioActivity;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class IconLoadTask implements Runnable {
   public final Object target;
   public final Object context;
   public final Object values;
   public final Object label;
   public final Object config;
   public final int requestId;
   public final int sizeDp;
   public final Object key;
   public final int kind;

   // Kind 2: applies the resolved components and labels to the studio grid on the main thread.
   public IconLoadTask(IconStudioActivity studio, int requestId, List components, ArrayList labels, int sizeDp, String pack, BillingManager prefs, String bigIcon) {
      // Fields map by position: components go into context, labels into values, pack into label,
      // prefs into config and bigIcon into key, which is where the default branch reads them.
      this.kind = 2;
      this.target = studio;
      this.requestId = requestId;
      this.context = components;
      this.values = labels;
      this.sizeDp = sizeDp;
      this.label = pack;
      this.config = prefs;
      this.key = bigIcon;
   }

   /**
    * General constructor; kind selects the branch of run and decides how each Object field is cast
    * there.
    */
   public IconLoadTask(Object target, Context context, Object values, Object label, Object config, int requestId, int sizeDp, Object key, int kind) {
      this.kind = kind;
      this.target = target;
      this.context = context;
      this.values = values;
      this.label = label;
      this.config = config;
      this.requestId = requestId;
      this.sizeDp = sizeDp;
      this.key = key;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            // Picks four preview apps and loads their icons for both packs of the dialog.
            AppEntryBuilder config = (AppEntryBuilder) this.target;
            boolean isOrbit = "orbit_pack".equals(config.packageName)
                  || "orbit_pack".equals(config.targetPackage);
            Context c = (Context) this.context;
            List<ComponentName> pool = LaunchableApps.queryLaunchers(c);
            ArrayList<ComponentName> ordered = new ArrayList<>();
            String[] knownPackages = PremiumThemeHelper.knownAppPackages;
            // Takes the first twelve entries of knownAppPackages in order and adds the first
            // launcher found for each; the array must hold at least twelve entries, and a package
            // with no launcher is skipped.
            for (int i = 0; i < 12; i++) {
               String knownPkg = knownPackages[i];
               for (ComponentName cn : pool) {
                  if (cn.getPackageName().equals(knownPkg)) {
                     ordered.add(cn);
                     break;
                  }
               }
            }
            // Everything not matched above follows, sorted by SortComparator, so known apps stay
            // at the front of ordered.
            ArrayList<ComponentName> remaining = new ArrayList<>(pool);
            remaining.removeAll(ordered);
            Collections.sort(remaining, new SortComparator(22));
            ordered.addAll(remaining);
            int count = 4;
            ArrayList<ComponentName> chosen = new ArrayList<>();
            // For the orbit pack, apps for which hasCachedIcon is true are taken first; the next
            // loop fills free places from ordered in order, skipping ones already chosen, so fewer
            // than four result only when fewer than four launchers exist.
            if (isOrbit) {
               for (ComponentName cn : ordered) {
                  if (chosen.size() >= count) break;
                  if (WallpaperPickUtils.hasCachedIcon(c, cn.getPackageName())) chosen.add(cn);
               }
            }
            for (ComponentName cn : ordered) {
               if (chosen.size() >= count) break;
               if (!chosen.contains(cn)) chosen.add(cn);
            }
            // Both packs get icons for the same chosen apps so the two rows line up; the second
            // call passes null where the first passes config.iconPack.
            ArrayList firstIcons = PremiumThemeHelper.loadAppEntries(c, chosen, config.packageName, config.priority, config.iconPack);
            ArrayList secondIcons = PremiumThemeHelper.loadAppEntries(c, chosen, config.targetPackage, config.targetVersion, null);
            BottomSheetDialog adp = (BottomSheetDialog) this.label;
            IconItemHolder h1 = (IconItemHolder) this.config;
            int n = this.sizeDp;
            IconItemHolder h2 = (IconItemHolder) this.key;
            ((View) this.values).post(new IconResultPoster(adp, h1, firstIcons, this.requestId, n, h2, secondIcons));
            return;
         }
         case 1: {
            // Resolves which components to preview for the pack and their labels, off the main thread.
            IconStudioActivity studio = (IconStudioActivity) this.target;
            Context ctx = (Context) this.context;
            String pack = (String) this.values;
            BillingManager prefs = (BillingManager) this.label;
            ArrayList<ComponentName> currentList = (ArrayList) this.config;
            int reqId = this.requestId;
            int gridW = this.sizeDp;
            String bigIcon = (String) this.key;
            List<ComponentName> sorted = currentList;
            // The current list is kept as is for the default app pack or when it is empty, and
            // also below when buildGroup returns null.
            if (!BillingManager.isDefaultApp(pack) && !currentList.isEmpty()) {
               PackageGroup openGroup = LaunchableApps.buildGroup(ctx, pack);
               if (openGroup != null) {
                  String bridgeApp;
                  // Custom packs take the bridge app from prefs.fallback; other packs use
                  // default_app, which turns the exclusion check below off.
                  if (BillingManager.isCustomPack(pack)) {
                     bridgeApp = (String) prefs.fallback;
                  } else {
                     bridgeApp = "default_app";
                  }
                  boolean isBridge = "default_app".equals(bridgeApp);
                  List<ComponentName> popular = studio.sortedComponents(ctx, openGroup);
                  ArrayList<ComponentName> excluded = new ArrayList<>();
                  ArrayList<ComponentName> normal = new ArrayList<>();
                  // Collects at most two excluded and two normal components; with a bridge every
                  // component counts as normal, so it stops after two, otherwise it waits for both
                  // lists to fill or for popular to run out.
                  for (ComponentName cn : popular) {
                     boolean skip = !isBridge && LaunchableApps.isExcluded(ctx, bridgeApp, cn);
                     if (skip) {
                        if (excluded.size() < 2) excluded.add(cn);
                     } else {
                        if (normal.size() < 2) normal.add(cn);
                     }
                     if ((isBridge || excluded.size() >= 2) && normal.size() >= 2) break;
                  }
                  // Remaining places out of eight go to the group: two excluded and two normal
                  // leave 8 - 2 - 2 = 4, a bridge leaves 8 - 0 - 2 = 6; since each list holds at
                  // most two, this is at least four.
                  int spotsForGroup = Math.max(0, 8 - excluded.size() - normal.size());
                  ArrayList<ComponentName> topGroup = new ArrayList<>();
                  // Keeps the current list's order for components whose package belongs to the
                  // group.
                  for (ComponentName cn : currentList) {
                     if (topGroup.size() >= spotsForGroup) break;
                     if (openGroup.packages.contains(cn.getPackageName())) topGroup.add(cn);
                  }
                  // Tops up from every launcher in the group that is neither taken nor hidden, in
                  // the order RecentAppComparator gives.
                  if (topGroup.size() < spotsForGroup) {
                     Set<String> hidden = studio.hiddenPackages;
                     ArrayList<ComponentName> filler = new ArrayList<>();
                     for (ComponentName cn : (List<ComponentName>) LaunchableApps.queryLaunchers(ctx)) {
                        if (openGroup.packages.contains(cn.getPackageName()) && !topGroup.contains(cn) && !hidden.contains(cn.getPackageName())) {
                           filler.add(cn);
                        }
                     }
                     Collections.sort(filler, new RecentAppComparator(studio, ctx, 1));
                     for (ComponentName cn : filler) {
                        if (topGroup.size() >= spotsForGroup) break;
                        topGroup.add(cn);
                     }
                  }
                  // Final order is group components, then excluded, then normal, at most eight in
                  // all.
                  ArrayList<ComponentName> orderedList = new ArrayList<>(topGroup);
                  orderedList.addAll(excluded);
                  orderedList.addAll(normal);
                  sorted = orderedList;
               }
            }
            // Labels follow the order of sorted, so index i of labels names component i of the
            // grid.
            ArrayList<String> labels = new ArrayList<>();
            for (ComponentName cn : sorted) {
               labels.add(studio.labelForPackage(ctx, cn.getPackageName()));
            }
            studio.mainHandler.post(new IconLoadTask(studio, reqId, sorted, labels, gridW, pack, prefs, bigIcon));
            return;
         }
         default: {
            IconStudioActivity s = (IconStudioActivity) this.target;
            // A newer request changes requestCounter, so results of an older one, or for an
            // activity that is gone, are dropped here.
            if (s.requestCounter.get() != this.requestId || s.isGone()) return;
            List<ComponentName> list = (List)
            this.context;
            int n = list.size();
            int bigIconSize = s.iconSizePx(this.sizeDp);
            ArrayList<ShapeableImageView> cellImages = s.iconTargets;
            ArrayList<TextView> cellLabels = s.pendingLayouts;
            ArrayList<String> labels = (ArrayList<String>) this.values;
            boolean rebuiltCells = false;
            // Existing cells are reused only when their count matches the new list;
            // savedScrollIndex holds the last icon size in pixels here.
            if (n > 0 && cellImages.size() == n) {
               int oldSize = s.savedScrollIndex;
               if (bigIconSize != oldSize) {
                  s.savedScrollIndex = bigIconSize;
                  // Resize the cells but keep their visual size, then animate back to full scale.
                  for (ShapeableImageView cell : cellImages) {
                     ViewGroup.LayoutParams cp = cell.getLayoutParams();
                     float oldVisual = cp.width * cell.getScaleX();
                     cp.width = bigIconSize;
                     cp.height = bigIconSize;
                     cell.setLayoutParams(cp);
                     // For example, a 96 px cell at scale 1 resized to 120 px starts at scale 0.8,
                     // so it looks unchanged before the 240 ms animation.
                     float s2 = oldVisual /
                           (float) bigIconSize;
                     cell.setScaleX(s2);
                     cell.setScaleY(s2);
                     cell.animate().scaleX(1f).scaleY(1f).setDuration(240L).setInterpolator(IconStudioActivity.easeInOutInterpolator).start();
                  }
               }
            } else {
               // Otherwise the grid is cleared and one column is built per component; rebuiltCells
               // forces an icon load below because the new views are empty.
               s.savedScrollIndex = bigIconSize;
               s.gridLayout.removeAllViews();
               cellImages.clear();
               cellLabels.clear();
               rebuiltCells = true;
               for (int i = 0; i < n; i++) {
                  LinearLayout col = new LinearLayout(s);
                  col.setOrientation(LinearLayout.VERTICAL);
                  col.setGravity(Gravity.CENTER_HORIZONTAL);
                  // Four columns: component 5 sits in row 1, column 1; width 0 with weight 1
                  // shares each row evenly.
                  android.widget.GridLayout.LayoutParams lp = new android.widget.GridLayout.LayoutParams(GridLayout.spec(i / 4), GridLayout.spec(i % 4, 1f));
                  lp.width = 0;
                  lp.bottomMargin = s.dpToPx(8.0f);
                  col.setLayoutParams(lp);
                  FrameLayout frame = new FrameLayout(s);
                  ShapeableImageView iconView = new ShapeableImageView(s, null, 0);
                  iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                  frame.addView(iconView, new FrameLayout.LayoutParams(bigIconSize, bigIconSize, Gravity.CENTER));
                  int pad = s.iconSizePx(4);
                  col.addView(frame, new LinearLayout.LayoutParams(pad, pad));
                  TextView labelView = new TextView(s);
                  // Kind 1 builds one label per component, so labels.get(i) stays in range.
                  labelView.setText(labels.get(i));
                  labelView.setSingleLine(true);
                  labelView.setEllipsize(TextUtils.TruncateAt.END);
                  labelView.setGravity(Gravity.CENTER);
                  // Unit 2 is scaled pixels, so the 11 size follows the user's font scale.
                  labelView.setTextSize(2, 11.0f);
                  labelView.setTextColor(s.getColor(R.color.orbit_home_text_question));
                  labelView.setTypeface(OrbitUtils.getAppTypeface(s));
                  labelView.setPadding(s.dpToPx(2.0f), s.dpToPx(4.0f), s.dpToPx(2.0f), 0);
                  // The label spans the column width (-1) and wraps its height (-2).
                  col.addView(labelView, new LinearLayout.LayoutParams(-1, -2));
                  s.gridLayout.addView(col);
                  cellImages.add(iconView);
                  cellLabels.add(labelView);
               }
            }
            s.updateStatusMessage();
            String pack = (String) this.label;
            BillingManager prefs = (BillingManager) this.config;
            String iconShape = (String) prefs.mask;
            String bgShape = (String) prefs.inset;
            String tileShape = (String) prefs.scope;
            boolean useShadow = prefs.gloss;
            String cutoutMode = (String) prefs.fallback;
            String renderStyle = (String) prefs.iconShape;
            String keys = (String) this.key;
            // Signature of the current render settings; icons are only reloaded when it changes.
            StringBuilder sb = new StringBuilder();
            sb.append(pack);
            sb.append('|');
            sb.append(iconShape);
            sb.append('|');
            sb.append(bgShape);
            sb.append('|');
            sb.append(tileShape);
            sb.append('|');
            sb.append(useShadow);
            sb.append('|');
            sb.append(cutoutMode);
            sb.append('|');
            sb.append(renderStyle);
            sb.append('|');
            sb.append(keys);
            sb.append('|');
            // The component list is part of the key, so a change in which apps are shown also
            // triggers a reload.
            sb.append(list);
            String key = sb.toString();
            // pendingTitle holds the last key; a rebuild reloads even with an equal key because
            // new cells have no images yet.
            if (rebuiltCells || !key.equals(s.pendingTitle)) {
               s.pendingTitle = key;
               Context appCtx = s.getApplicationContext();
               // Each load gets a new taskCounter value, passed to IconStyleTask with shallow
               // copies of the cell lists, so a later rebuild clearing the studio's lists does not
               // change what this load holds.
               int thisTask = s.taskCounter.incrementAndGet();
               ArrayList<ShapeableImageView> imgsCopy = new ArrayList<>(cellImages);
               ArrayList<TextView> lblsCopy = new ArrayList<>(cellLabels);
               String finalPack = pack;
               List<ComponentName> finalList = list;
               s.ioExecutor.execute(new IconStyleTask(s, (List<ComponentName>) finalList, imgsCopy, thisTask, appCtx, finalPack, prefs, keys, lblsCopy,
                     labels));
            }
            return;
         }
      }
   }
}
