/*
 * Shows one home page as a grid of app shortcuts, folders, links, system app widgets and built-in
 * widgets, in a classic or an arc layout chosen by the "classic_style" argument. onCreate
 * registers the activity-result launchers. onCreateView builds the view tree around an
 * ArcGridLayout. onViewCreated reads the page's JSON file, drops hidden, private and dead-widget
 * items, clamps and de-overlaps the rest, saves if anything changed and renders. Every edit
 * changes the items list, then calls rebuildItems to redraw and savePage to persist. Adding a
 * widget goes addWidget, then bind, then configureWidget, then addPendingWidget, with
 * releasePendingWidget freeing the widget id on any failure.
 */
package app.home;

import androidx.activity.result.contract.ActivityResultContracts;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;
import android.util.SizeF;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.ui.customs.AppMenuBubble;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;
import zennotec.launcher.evviro.ui.pages.SlotChromeView;

import app.icon.AppItemView;
import app.icon.ArcGridLayout;
import app.icon.BadgedItemView;
import app.icon.BubbleMenuView;
import app.icon.DeferredPopupAction;
import app.icon.DragController;
import app.icon.GridItemView;
import app.icon.GridItemView2;
import app.icon.GridLayoutParams;
import app.icon.GridListener;
import app.icon.HomeGridItem;
import app.icon.IconLoader;
import app.icon.ItemFilter;
import app.icon.ItemListener;
import app.icon.ItemMenu;
import app.icon.FreeformPageStore;
import app.orbit.OrbitHelper;
import app.orbit.callbacks.OrbitKeyboardController;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.launcher.util.LauncherHelpers;
import app.launcher.recent.BubbleAnimUtils;
import app.launcher.recent.ContextMenuItem;
import app.net.CacheHelper;
import app.icons.TaggedHolder;
import app.media.MediaTrimUtils;
import app.solvania.PageKind;
import app.solvania.PageOrder;
import app.solvania.ScreenMetrics;
import app.solvania.SlotAction;
import app.solvania.SlotBands;
import app.solvania.SlotPosition;
import app.solvania.SlotWheelRegistry;
import app.weather.widget.WeatherWidgetView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import clock.ClockView;
import color.ColorUtils;
import android.app.Dialog;
import androidx.activity.result.ActivityResultLauncher;
import util.ColorMath;
import wallpaper.WallpaperView;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the grid's listener for drag, drop and long-press events. Its items list is the single
 * source of truth: views are always recreated from it rather than edited in place, except in
 * resizeItem.
 */
public class FreeformFragment extends Fragment implements GridListener, ItemListener {
  /**
   * Size choices as {columns, rows} pairs. The resize menu offers freeSizes for items that are not
   * full-width. addWidget tries classicSizes in this order when a classic page cannot fit the
   * requested span.
   */
  public static final int[][] freeSizes = new int[][]{{2, 2}, {4, 1}, {4, 2}, {4, 3}, {4, 4}};
  public static final int[][] classicSizes = new int[][]{{4, 2}, {2, 2}, {4, 1}, {4, 3}, {4, 4}};

  /**
   * Set when a preview overlay opens. onDestroyView clears it only when it still points at the
   * fragment being destroyed.
   */
  public static WeakReference<FreeformFragment> instanceRef = null;
  /**
   * Shared by every instance. A page counts as editing only when editMode is on and activeSlotId
   * equals that page's own id, so entering edit mode on one style leaves the other style
   * untouched.
   */
  public static boolean editMode = false;
  public static String activeSlotId = null;
  public View placeholderView;
  public boolean classicStyle;
  public boolean smallScreen;
  public FrameLayout rootFrame;
  public WallpaperView wallpaperView;
  public LinearLayout emptyState;
  public TextView titleView;
  public TextView subtitleView;
  public ActivityResultLauncher pickLauncher;
  public ActivityResultLauncher bindLauncher;
  public ActivityResultLauncher appPickLauncher;
  public ActivityResultLauncher bindRequestLauncher;
  public ActivityResultLauncher configureLauncher;
  /**
   * Zero means no widget id is allocated. Together with pendingProviderInfo, pendingCols and
   * pendingRows, it carries a widget through the bind and configure steps until addPendingWidget
   * or releasePendingWidget clears it.
   */
  public int pendingWidgetId = 0;
  public AppWidgetProviderInfo pendingProviderInfo;
  public int pendingCols = 1;
  public int pendingRows = 1;
  /**
   * Ordered list of everything on the page. In onViewCreated the order decides which item keeps
   * its spot when two overlap, because earlier items claim cells first.
   */
  public final ArrayList<HomeGridItem> items = new ArrayList<>();
  public String pendingId;
  public ArcGridLayout gridLayout;
  public SlotChromeView slotChrome;
  public int savedIndex = -1;
  public SlotPosition sideConfig;
  public FreeformPageStore persistence;
  /**
   * Five receivers that differ only by index. onViewCreated registers them with
   * LocalBroadcastManager and onDestroyView unregisters them.
   */
  public final SettingsChangeReceiver loadIconsReceiver = new SettingsChangeReceiver(this, 0);
  public final SettingsChangeReceiver mainChangesReceiver = new SettingsChangeReceiver(this, 1);
  public final SettingsChangeReceiver editOffReceiver = new SettingsChangeReceiver(this, 2);
  public final SettingsChangeReceiver badgesReceiver = new SettingsChangeReceiver(this, 3);
  public final SettingsChangeReceiver installedReceiver = new SettingsChangeReceiver(this, 4);
  public DragController dragController;
  public BubbleMenuView previewOverlay;
  public final FragmentAction layoutRunnable = new FragmentAction(this, 1);
  public int pendingX = -1;
  public int pendingY = -1;
  /**
   * Runs refreshRunnable and layoutRunnable. onDestroyView removes both so neither fires after the
   * views are dropped.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final DispatchRunnable2 refreshRunnable = new DispatchRunnable2(1, this);

  /**
   * Marks a cols by rows block as taken in a grid indexed [row][col]. Cells outside the grid are
   * skipped rather than throwing. The grid must have at least one row because grid[0] gives the
   * width. Example: col 3, cols 2 on a 4-wide grid marks only column 3.
   */
  public static void fillCells(boolean[][] grid, int col, int row, int cols, int rows) {
    for (int r = row; r < row + rows; r++) {
      for (int c = col; c < col + cols; c++) {
        if (r >= 0 && r < grid.length && c >= 0 && c < grid[0].length) {
          grid[r][c] = true;
        }
      }
    }
  }

  /**
   * The bounds test runs before any cell is read, so the loops never index outside the array.
   * Example: col 3, cols 2, maxCols 4 gives 3 + 2 = 5 > 4, so it returns false at once. Otherwise
   * it returns false on the first taken cell and true when the whole block is free.
   */
  public static boolean canPlace(boolean[][] grid, int col, int row, int cols, int rows, int maxCols, int maxRows) {
    if (col < 0 || row < 0 || col + cols > maxCols || row + rows > maxRows) {
      return false;
    }
    for (int r = row; r < row + rows; r++) {
      for (int c = col; c < col + cols; c++) {
        if (grid[r][c]) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * True only while some live fragment has its preview overlay open.
   */
  public static boolean hasLiveInstance() {
    FreeformFragment f = instanceRef != null ? instanceRef.get() : null;
    return f != null && f.previewOverlay != null;
  }

  @Override
  public final void onEditStart() {
    com.bumptech.glide.c_2.f(com.bumptech.glide.c_2.a, null);
    CacheHelper.dismissPopupAnimated();
  }

  @Override
  public final void setBoundItem(HomeGridItem item) {
    com.bumptech.glide.c_2.u();
    // A PopupWindow that is already showing only picks up changed touchable or focusable flags
    // after update(), so the flags are set first and update() is called last.
    PopupWindow pop = CacheHelper.currentPopup;
    if (pop != null && pop.isShowing()) {
      pop.setTouchable(true);
      pop.setFocusable(true);
      pop.update();
    }
  }

  /**
   * Builds the long-press menu by item type. Types 4 and 5 get a size menu. Type 1 gets the app
   * context menu plus a remove entry. Types 2 and 3 get an ItemMenu titled with the folder name or
   * the link label. Each menu's remove entry uses a different FragmentTask index.
   */
  @Override
  public final void onItemBound(HomeGridItem item, View view) {
    int type = item.type;
    if (type != 4 && type != 5) {
      if (type == 1) {
        FragmentActivity act = this.getActivity();
        String pkg = item.getPackageName();
        // An app item needs a live activity and a package name. Without either, no menu is shown.
        if (act == null || pkg == null || pkg.isEmpty()) {
          return;
        }

        ArrayList list = com.bumptech.glide.c_2.I(act, pkg, item.userHandle);
        String removeLbl = this.getString(2131953320);
        FragmentTask task = new FragmentTask(this, item, 7);
        list.add(new ContextMenuItem(2131230979, removeLbl, task, true));
        com.bumptech.glide.c_2.H(act, view, pkg, item.customLabel, list, false);
      } else {
        ItemMenu menu = new ItemMenu(this.requireContext());
        menu.anchor = view;
        if (item.type == 2) {
          String folderName = item.folderName != null ? item.folderName : "";
          // A null or empty folder name is shown as "Unnamed".
          String display = folderName.isEmpty() ? "Unnamed" : (item.folderName != null ? item.folderName : "");
          menu.title = display;
          menu.addItem(this.getString(2131952407), null, new FragmentTask(this, item, 2));
          menu.addItem(this.getString(2131952411), null, new FragmentTask(this, item, 3));
          menu.show();
        } else if (item.type == 3) {
          String title = item.customLabel != null ? item.customLabel : "";
          menu.title = title;
          menu.show();
        }

        menu.addRemoveOption(this.getString(2131953320), new FragmentTask(this, item, 4));
        menu.setCancelable(false);
      }
    } else {
      ItemMenu menu = new ItemMenu(this.requireContext());
      menu.anchor = view;
      menu.title = this.getString(2131952413);
      // Built-in widgets, and system widgets on the arc layout, are always full-width. They are
      // only offered the full column count with 1 or 2 rows. Example: 4 columns and rowSpan 2 give
      // "4 x 1" and "4 x 2   ✓".
      boolean wideOnly = item.type == 5 || item.type == 4 && !this.classicStyle;
      if (wideOnly) {
        int col = this.gridLayout.getColumns();

        for (int r = 1; r <= 2; r++) {
          boolean sel = item.rowSpan == r;
          String name = col + " x " + r + (sel ? "   ✓" : "");
          menu.addItem(name, null, new DelayedCall(this, item, col, r, 0));
        }
      } else {
        // Lists every freeSizes entry and puts a check mark on the one equal to the item's current
        // span.
        for (int i = 0; i < freeSizes.length; i++) {
          int c = freeSizes[i][0];
          int r = freeSizes[i][1];
          boolean sel = item.colSpan == c && item.rowSpan == r;
          String name = c + " x " + r + (sel ? "   ✓" : "");
          menu.addItem(name, null, new DelayedCall(this, item, c, r, 1));
        }
      }

      menu.show();
      menu.addRemoveOption(this.getString(2131953320), new FragmentTask(this, item, 6));
      menu.setCancelable(false);
    }
  }

  /**
   * mutate() gives the caller its own drawable state, so later tinting does not change other users
   * of the same resource. Returns null when the fragment is detached or the resource yields
   * nothing.
   */
  public final Drawable getTintedDrawable(int resId) {
    Context ctx = this.getContext();
    if (ctx == null) {
      return null;
    } else {
      Drawable drawable = ctx.getDrawable(resId);
      return drawable != null ? drawable.mutate() : null;
    }
  }

  /**
   * Only one overlay can exist: the call does nothing while previewOverlay is set. The source
   * rectangle is taken from the icon's on-screen position, and only for folder views
   * (GridItemView2). For other views the overlay gets a null rectangle.
   */
  public final void showReorderOverlay(HomeGridItem item) {
    if (this.previewOverlay == null) {
      ViewGroup root = (ViewGroup) this.getView();
      if (root != null) {
        View cellView = this.gridLayout.findViewFor(item);
        Rect cellRect = null;
        if (cellView instanceof GridItemView2) {
          cellRect = new Rect();
          GridItemView2 frame = (GridItemView2) cellView;
          int[] loc = new int[2];
          View iconView = frame.icon;
          iconView.getLocationOnScreen(loc);
          cellRect.set(loc[0], loc[1], loc[0] + iconView.getWidth(), loc[1] + iconView.getHeight());
        }
        this.previewOverlay =
            new BubbleMenuView(this.requireContext(), item, cellRect, new TaggedHandler(0, this));
        root.addView(this.previewOverlay,
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        instanceRef = new WeakReference<>(this);
      }
    }
  }

  /**
   * Precondition is a provider and a non-zero id from the bind step. If either is missing, or no
   * free span is found, the allocated id is released. Otherwise a type 4 item is created at the
   * first free span, keyed "package/class".
   */
  public final void addPendingWidget() {
    if (this.pendingProviderInfo != null && this.pendingWidgetId != 0) {
      if (this.gridLayout != null) {
        int[] pos = this.gridLayout.findFreeSpan(this.pendingCols, this.pendingRows);
        if (pos == null) {
          this.showToast(2131952405);
          this.releasePendingWidget();
          return;
        }
        int widgetId = this.pendingWidgetId;
        String pkg = this.pendingProviderInfo.provider.getPackageName();
        String cls = this.pendingProviderInfo.provider.getClassName();
        String key = pkg != null && cls != null ? ColorMath.concat(pkg, "/", cls) : null;
        HomeGridItem item =
            new HomeGridItem(
                UUID.randomUUID().toString(),
                4,
                pos[0],
                pos[1],
                this.pendingCols,
                this.pendingRows,
                key,
                null,
                System.currentTimeMillis());
        item.widgetId = widgetId;
        this.items.add(item);
        HomeGridItem added = this.items.get(this.items.size() - 1);
        // The pending fields are cleared before anything else can call releasePendingWidget.
        // Otherwise the id, now owned by the new item, would be deleted from the widget host.
        this.pendingWidgetId = 0;
        this.pendingProviderInfo = null;
        this.rebuildItems();
        this.savePage();
        // Posted so the task runs after the rebuilt grid has laid out the new widget's view.
        this.gridLayout.post(new FragmentTask(this, added, 5));
        return;
      }
    }
    this.releasePendingWidget();
  }

  /**
   * Builds the folder name dialog on top of a rounded translucent panel. A blank current name
   * means a new folder: the field starts empty and the title differs. Otherwise the field is
   * prefilled with the cursor at the end. doRename is shared by the OK button and the keyboard
   * action, so both take the same path.
   */
  public final void showAddMenu(HomeGridItem folderItem) {
    Context ctx = this.requireContext();
    String current = folderItem.folderName != null ? folderItem.folderName : "";
    CallbackDispatcher2 onRename = new CallbackDispatcher2(this, 0, folderItem);
    int accent = OrbitUtils.getColor3(ctx);
    int onSurface = OrbitUtils.getColor4Text(ctx);
    // trim() means a name made only of spaces is also handled as creating a new folder.
    boolean creating = current.trim().isEmpty();
    LinearLayout panel = new LinearLayout(ctx);
    panel.setOrientation(LinearLayout.VERTICAL);
    panel.setPadding(
        q4.OrbitUtils.dpToPx(ctx, 22), q4.OrbitUtils.dpToPx(ctx, 24), q4.OrbitUtils.dpToPx(ctx, 22), q4.OrbitUtils.dpToPx(ctx, 18));
    GradientDrawable panelBg = new GradientDrawable();
    panelBg.setCornerRadius((float) q4.OrbitUtils.dpToPx(ctx, 24));
    panelBg.setColor(ColorUtils.withAlpha(OrbitUtils.getFlatColor(ctx), 242));
    panelBg.setStroke(Math.max(1, q4.OrbitUtils.dpToPx(ctx, 1)), ColorUtils.withAlpha(accent, 85));
    panel.setBackground(panelBg);
    GradientDrawable chipBg = new GradientDrawable();
    chipBg.setShape(GradientDrawable.OVAL);
    chipBg.setColor(ColorUtils.withAlpha(accent, 26));
    chipBg.setStroke(Math.max(1, q4.OrbitUtils.dpToPx(ctx, 1)), ColorUtils.withAlpha(accent, 77));
    ImageView icon = new ImageView(ctx);
    icon.setBackground(chipBg);
    icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    icon.setImageDrawable(ctx.getDrawable(2131230878));
    icon.setColorFilter(ColorUtils.withAlpha(accent, 238));
    int iconPad = q4.OrbitUtils.dpToPx(ctx, 12);
    icon.setPadding(iconPad, iconPad, iconPad, iconPad);
    LinearLayout.LayoutParams iconLp =
        new LinearLayout.LayoutParams(q4.OrbitUtils.dpToPx(ctx, 46), q4.OrbitUtils.dpToPx(ctx, 46));
    iconLp.gravity = Gravity.CENTER_HORIZONTAL;
    icon.setLayoutParams(iconLp);
    panel.addView(icon);
    TextView title = new TextView(ctx);
    title.setText(creating ? 2131952402 : 2131952412);
    title.setGravity(Gravity.CENTER);
    title.setTextColor(ColorUtils.withAlpha(accent, 238));
    title.setTypeface(OrbitUtils.getAppTypeface(ctx));
    title.setTextSize(2, 15.0F);
    LinearLayout.LayoutParams titleLp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    titleLp.topMargin = q4.OrbitUtils.dpToPx(ctx, 14);
    panel.addView(title, titleLp);
    EditText nameInput = new EditText(ctx);
    StateListDrawable inputBg = new StateListDrawable();
    inputBg.addState(new int[]{android.R.attr.state_focused}, q4.OrbitUtils.createOutlinedBackground(ctx, accent, 153));
    inputBg.addState(new int[0], q4.OrbitUtils.createOutlinedBackground(ctx, accent, 64));
    nameInput.setBackground(inputBg);
    nameInput.setHint(2131952401);
    nameInput.setTextColor(onSurface);
    nameInput.setHintTextColor(ColorUtils.withAlpha(onSurface, 102));
    nameInput.setTypeface(OrbitUtils.getAppTypeface(ctx));
    nameInput.setTextSize(2, 15.0F);
    nameInput.setGravity(Gravity.CENTER_VERTICAL);
    nameInput.setMaxLines(1);
    nameInput.setInputType(8193);
    nameInput.setImeOptions(6);
    nameInput.setPadding(
        q4.OrbitUtils.dpToPx(ctx, 16), q4.OrbitUtils.dpToPx(ctx, 14), q4.OrbitUtils.dpToPx(ctx, 16), q4.OrbitUtils.dpToPx(ctx, 14));
    nameInput.setMinHeight(q4.OrbitUtils.dpToPx(ctx, 52));
    nameInput.setHighlightColor(ColorUtils.withAlpha(accent, 85));
    // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
    if (Build.VERSION.SDK_INT >= 29) {
      GradientDrawable cursor = new GradientDrawable();
      cursor.setShape(GradientDrawable.RECTANGLE);
      cursor.setColor(accent);
      cursor.setSize(Math.max(2, q4.OrbitUtils.dpToPx(ctx, 2)), 0);
      nameInput.setTextCursorDrawable(cursor);
    }
    if (!creating) {
      nameInput.setText(current);
      nameInput.setSelection(nameInput.getText().length());
    }
    LinearLayout.LayoutParams fieldLp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    fieldLp.topMargin = q4.OrbitUtils.dpToPx(ctx, 20);
    panel.addView(nameInput, fieldLp);
    Dialog dialog = new Dialog(ctx);
    dialog.requestWindowFeature(1);
    final BackgroundTask2 doRename = new BackgroundTask2(nameInput, dialog, onRename, 5);
    nameInput.setOnEditorActionListener(new EditorActionListener(1, doRename));
    LinearLayout buttons = new LinearLayout(ctx);
    buttons.setOrientation(LinearLayout.HORIZONTAL);
    buttons.setGravity(Gravity.END);
    TextView cancel =
        q4.OrbitUtils.createPillButton(
            ctx,
            ctx.getString(2131951972),
            0,
            ColorUtils.withAlpha(onSurface, 61),
            ColorUtils.withAlpha(onSurface, 204),
            new DeferredPopupAction(dialog, 0));
    TextView ok =
        q4.OrbitUtils.createPillButton(
            ctx,
            ctx.getString(2131953350),
            accent,
            0,
            ColorUtils.relativeLuminance(accent) > 0.5 ? -16053493 : Color.WHITE,
            doRename);
    buttons.addView(cancel);
    LinearLayout.LayoutParams okLp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, q4.OrbitUtils.dpToPx(ctx, 48));
    okLp.leftMargin = q4.OrbitUtils.dpToPx(ctx, 10);
    buttons.addView(ok, okLp);
    LinearLayout.LayoutParams buttonsLp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonsLp.topMargin = q4.OrbitUtils.dpToPx(ctx, 20);
    panel.addView(buttons, buttonsLp);
    dialog.setContentView(panel);
    Window dialogWindow = dialog.getWindow();
    if (dialogWindow != null) {
      dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // The dialog width is 86% of the capped screen width. Example: 1000 px gives 860 px. The
      // height wraps the panel.
      dialogWindow.setLayout((int) ((float) ScreenMetrics.getCappedWidth(ctx) * 0.86F),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      dialogWindow.setDimAmount(0.66F);
      dialogWindow.setSoftInputMode(20);
    }
    dialog.show();
    // The scale-in runs only when BubbleAnimUtils reports animations enabled. Otherwise the panel
    // appears at full alpha and scale.
    if (BubbleAnimUtils.animationsEnabled(ctx)) {
      panel.setAlpha(0.0F);
      panel.setScaleX(0.94F);
      panel.setScaleY(0.94F);
      panel.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(130L)
          .setInterpolator(new DecelerateInterpolator()).start();
    }

    // When a keyboard controller attaches, it is tied to the dialog's dismissal. Only when none
    // attaches is a DispatchTask posted to the field 90 ms later.
    OrbitKeyboardController rename = OrbitKeyboardController.attach(nameInput, null);
    if (rename != null) {
      dialog.setOnDismissListener(new DismissCallbackListener(rename, 2));
    }
    nameInput.requestFocus();
    if (rename == null) {
      nameInput.postDelayed(new DispatchTask(ctx, 8, nameInput), 90L);
    }
  }

  /**
   * Re-applies theme colours after a change. Each app, link and folder cell is re-bound in the
   * grid, app and link cells in the open overlay. The overlay's bubble fill and stroke, divider,
   * title and icon are recoloured from the flat and accent colours. Widget cells (GridItemView)
   * are not touched here.
   */
  public final void updateWallpaperTheme() {
    if (this.gridLayout != null && this.getContext() != null) {
      Context appCtx = this.requireContext()
          .getApplicationContext();

      for (int i = 0; i < this.gridLayout.getChildCount(); i++) {
        View child = this.gridLayout.getChildAt(i);
        if (child instanceof AppItemView) {
          ((AppItemView) child).bind(appCtx);
        } else if (child instanceof BadgedItemView) {
          ((BadgedItemView) child).updateContent(appCtx);
        } else if (child instanceof GridItemView2) {
          ((GridItemView2) child).bindItem(appCtx);
        }
      }
      BubbleMenuView pop = this.previewOverlay;
      if (pop != null) {
        Context bctx = pop.getContext()
            .getApplicationContext();
        int col = OrbitUtils.getColor3(pop.getContext());
        for (int i2 = 0; i2 < pop.grid.getChildCount(); i2++) {
          View bc = pop.grid.getChildAt(i2);
          if (bc instanceof AppItemView) {
            ((AppItemView) bc).bind(bctx);
          } else if (bc instanceof BadgedItemView) {
            ((BadgedItemView) bc).updateContent(bctx);
          }
        }

        pop.grid.setEmptyCellHintColor(col);
        AppMenuBubble arc = pop.bubble;
        Context actx = arc.getContext();
        int fc = ColorUtils.withAlpha(OrbitUtils.getFlatColor(actx), 242);
        arc.fillPaint.setColor(fc);
        int sc = ColorUtils.withAlpha(OrbitUtils.getColor3(actx), 85);
        arc.strokePaint.setColor(sc);
        arc.invalidate();
        pop.divider.setBackgroundColor(ColorUtils.withAlpha(col, 51));
        pop.titleView.setTextColor(ColorUtils.withAlpha(col, 238));
        pop.titleView.setTypeface(OrbitUtils.getAppTypeface(pop.getContext()));
        pop.iconView.setColorFilter(col);
      }
    }
  }

  /**
   * Cells are cleared with the item's current position and span before the item leaves the list,
   * because clearCells reads those fields.
   */
  public final void removeItem(HomeGridItem item) {
    this.gridLayout.clearCells(item.col, item.row, item.colSpan, item.rowSpan);
    this.items.remove(item);
    this.rebuildItems();
    this.savePage();
  }

  /**
   * Throws away every child view and recreates one per item, so each caller only needs to change
   * items first. Items with an unknown type reach continue and get no view. In edit mode each cell
   * shows its close badge, stops taking clicks and wobbles. Outside edit mode the wobble is
   * cancelled and the rotation reset to 0.
   */
  public final void rebuildItems() {
    if (this.gridLayout == null) {
      return;
    }
    this.gridLayout.removeAllViews();
    Context ctx = this.requireContext()
        .getApplicationContext();

    for (HomeGridItem item : this.items) {
      int type = item.type;
      ViewGroup cell;
      if (type == 1) {
        AppItemView appCell = new AppItemView(this.requireContext());
        cell = appCell;
        if (this.classicStyle) {
          appCell.setIconScale(1.0F);
        }
        appCell.boundItem = item;
        appCell.bind(ctx);
        appCell.updateIcon();
        appCell.setOnClickListener(new ActionClickListener2(appCell, 9, ctx));
        appCell.setOnLongClickListener(new LongClickHandler(this, item, appCell, 0));
        // Each branch reads edit state per item from the shared static fields. A toggle from
        // setEditMode therefore shows on every cell after one rebuild.
        boolean dragMode = this.isEditActive();
        FragmentTask closeCb = new FragmentTask(this, item, 9);
        appCell.iconApplied = dragMode;
        appCell.setClickable(!dragMode);
        ImageView close = appCell.badgeView;
        close.setVisibility(dragMode ? View.VISIBLE : View.GONE);
        close.setOnClickListener(dragMode ? new ViewClickHandler(6, closeCb) : null);
        appCell.updateIcon();
        View ic = appCell.iconView;
        if (dragMode) {
          if (appCell.animator == null || !appCell.animator.isRunning()) {
            // Wobble: ±2.5 degrees, 300 ms each way, reversing forever. The start delay comes from
            // the view's hash. Example: a hash of 1234 gives a 34 ms delay, which keeps
            // neighbouring icons out of step.
            appCell.animator = ObjectAnimator.ofFloat(ic, "rotation", -2.5F, 2.5F);
            appCell.animator.setDuration(300L);
            appCell.animator.setRepeatCount(-1);
            appCell.animator.setRepeatMode(ValueAnimator.REVERSE);
            appCell.animator.setStartDelay(Math.abs(appCell.hashCode()) % 300L);
            appCell.animator.start();
          }
        } else {
          if (appCell.animator != null) {
            appCell.animator.cancel();
            appCell.animator = null;
          }
          // Rotation is reset explicitly because cancelling an ObjectAnimator leaves the view at
          // whatever angle it had reached.
          ic.setRotation(0.0F);
        }
      } else if (type == 2) {
        GridItemView2 folderCell = new GridItemView2(this.requireContext());
        cell = folderCell;
        folderCell.boundItem = item;
        folderCell.bindItem(ctx);
        folderCell.setOnClickListener(new ActionClickListener2(this, 3, item));
        folderCell.setOnLongClickListener(new LongClickHandler(this, item, folderCell, 1));
        boolean dragMode = this.isEditActive();
        FragmentTask folderCb = new FragmentTask(this, item, 10);
        folderCell.skipBadges = dragMode;
        folderCell.setClickable(!dragMode);
        ImageView close = folderCell.badge;
        close.setVisibility(dragMode ? View.VISIBLE : View.GONE);
        close.setOnClickListener(dragMode ? new ViewClickHandler(7, folderCb) : null);
        folderCell.updateBadgeCount();
        View ic2 = folderCell.icon;
        if (dragMode) {
          if (folderCell.rotationAnimator == null || !folderCell.rotationAnimator.isRunning()) {
            folderCell.rotationAnimator = ObjectAnimator.ofFloat(ic2, "rotation", -2.5F, 2.5F);
            folderCell.rotationAnimator.setDuration(300L);
            folderCell.rotationAnimator.setRepeatCount(-1);
            folderCell.rotationAnimator.setRepeatMode(ValueAnimator.REVERSE);
            folderCell.rotationAnimator.setStartDelay(Math.abs(folderCell.hashCode()) % 300L);
            folderCell.rotationAnimator.start();
          }
        } else {
          if (folderCell.rotationAnimator != null) {
            folderCell.rotationAnimator.cancel();
            folderCell.rotationAnimator = null;
          }
          ic2.setRotation(0.0F);
        }
      } else if (type == 3) {
        BadgedItemView linkCell = new BadgedItemView(this.requireContext());
        cell = linkCell;
        linkCell.boundItem = item;
        linkCell.labelView.setText(item.customLabel != null ? item.customLabel : "");
        ShapeableImageView ic3 = linkCell.iconView;
        IconLoader.showIcon(ctx, linkCell.boundItem, ic3);
        OrbitUtils.applyShapeAppearance(ctx, ic3);
        linkCell.setOnClickListener(new ViewClickHandler(8, linkCell));
        linkCell.setOnLongClickListener(new LongClickHandler(this, item, linkCell, 2));
        boolean dragMode = this.isEditActive();
        FragmentTask linkCb = new FragmentTask(this, item, 11);
        linkCell.setClickable(!dragMode);
        ImageView close = linkCell.closeButton;
        close.setVisibility(dragMode ? View.VISIBLE : View.GONE);
        close.setOnClickListener(dragMode ? new ViewClickHandler(9, linkCb) : null);
        if (dragMode) {
          if (linkCell.animator == null || !linkCell.animator.isRunning()) {
            linkCell.animator = ObjectAnimator.ofFloat(ic3, "rotation", -2.5F, 2.5F);
            linkCell.animator.setDuration(300L);
            linkCell.animator.setRepeatCount(-1);
            linkCell.animator.setRepeatMode(ValueAnimator.REVERSE);
            linkCell.animator.setStartDelay(Math.abs(linkCell.hashCode()) % 300L);
            linkCell.animator.start();
          }
        } else {
          if (linkCell.animator != null) {
            linkCell.animator.cancel();
            linkCell.animator = null;
          }
          ic3.setRotation(0.0F);
        }
      } else if (type == 4) {
        GridItemView widgetCell = new GridItemView(this.requireContext(), item);
        cell = widgetCell;
        widgetCell.setOnWidgetLongPress(new WidgetPickerCallback(this, 6));
        // A system widget gets a host view only when the secondary widget host exists and the id
        // still has provider info. Otherwise, or when createView throws, the cell stays without
        // widget content and the error is swallowed.
        if (MyApplication.widgetHostSecondary != null) {
          AppWidgetProviderInfo info = AppWidgetManager
              .getInstance(this.requireContext())
              .getAppWidgetInfo(item.widgetId);
          if (info != null) {
            Context ctx2 = this.requireContext()
                .getApplicationContext();
            // Host views are created from the application context wrapped in the device default
            // theme.
            ContextThemeWrapper tctx =
                new ContextThemeWrapper(ctx2, android.R.style.Theme_DeviceDefault);
            try {
              AppWidgetHostView view =
                  MyApplication.widgetHostSecondary.createView(tctx, item.widgetId, info);
              view.setAppWidget(item.widgetId, info);
              widgetCell.removeAllViews();
              widgetCell.addView(view,
                  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
              widgetCell.rebuildIcon();
            } catch (Throwable ignored) {
            }
          }
        }
      } else if (type == 5) {
        GridItemView builtinCell = new GridItemView(this.requireContext(), item);
        cell = builtinCell;
        builtinCell.setOnWidgetLongPress(new WidgetPickerCallback(this, 5));
        Context mctx = this.requireContext();
        // Built-in widgets are chosen by payloadId. Only "orbit_weather" and "orbit_clock" produce
        // content, and any other id leaves an empty cell.
        String id = item.payloadId;
        View widget = null;
        if ("orbit_weather".equals(id)) {
          widget = new WeatherWidgetView(mctx);
        } else if ("orbit_clock".equals(id)) {
          widget = new ClockView(mctx);
        }

        if (widget != null) {
          builtinCell.removeAllViews();
          builtinCell.addView(widget,
              new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
          builtinCell.rebuildIcon();
        }
      } else {
        continue;
      }

      // Widget cells of both kinds (types 4 and 5) share this block. Here iconView serves as the
      // close button, and the wobble targets the widget content.
      if (cell instanceof GridItemView) {
        GridItemView widgetView = (GridItemView) cell;
        boolean dragMode = this.isEditActive();
        FragmentTask removeCb = new FragmentTask(this, item, 0);
        ImageView close = widgetView.iconView;
        close.setVisibility(dragMode ? View.VISIBLE : View.GONE);
        close.setOnClickListener(dragMode ? new ViewClickHandler(10, removeCb) : null);
        if (dragMode) {
          // The wobble targets the first child that is not the close button.
          View dragTarget = null;
          for (int i = 0; i < widgetView.getChildCount(); i++) {
            View child = widgetView.getChildAt(i);
            if (child != close) {
              dragTarget = child;
              break;
            }
          }

          if (dragTarget != null) {
            if (widgetView.pressAnimator == null || !widgetView.pressAnimator.isRunning()) {
              widgetView.pressAnimator = ObjectAnimator.ofFloat(dragTarget, "rotation", -2.5F, 2.5F);
              widgetView.pressAnimator.setDuration(300L);
              widgetView.pressAnimator.setRepeatCount(-1);
              widgetView.pressAnimator.setRepeatMode(ValueAnimator.REVERSE);
              widgetView.pressAnimator.setStartDelay(Math.abs(widgetView.hashCode()) % 300L);
              widgetView.pressAnimator.start();
            }
          }
        } else {
          if (widgetView.pressAnimator != null) {
            widgetView.pressAnimator.cancel();
            widgetView.pressAnimator = null;
          }

          View content = null;
          for (int i = 0; i < widgetView.getChildCount(); i++) {
            View child = widgetView.getChildAt(i);
            if (child != close) {
              content = child;
              break;
            }
          }
          if (content != null) {
            content.setRotation(0.0F);
          }
        }
      }

      // The item's own position and span become the layout params, and itemId lets the grid map
      // the view back to its item.
      GridLayoutParams lp = new GridLayoutParams(item.col, item.row, item.colSpan, item.rowSpan);
      lp.itemId = item.id;
      this.gridLayout.addView(cell, lp);
    }

    updateEmptyState();
  }

  /**
   * The hint is shown only when the page has no items at all.
   */
  public final void updateEmptyState() {
    if (this.emptyState != null) {
      this.emptyState.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Tells a system widget its size in dp. Cell size times span, minus the cell's padding, is
   * divided by density and floored at 1. Example: a 200 px cell, colSpan 2 and 8 px padding on
   * each side give 384 px, which at density 2 is 192 dp.
   */
  public final void updateWidgetSize(HomeGridItem item) {
    if (this.gridLayout != null && item.widgetId != 0) {
      int w = Math.round(this.gridLayout.getCellWidth() * item.colSpan);
      int h = Math.round(this.gridLayout.getCellHeight() * item.rowSpan);
      View view = this.gridLayout.findViewFor(item);
      AppWidgetHostView host = null;
      if (view instanceof GridItemView) {
        GridItemView iw = (GridItemView) view;
        w -= iw.getPaddingLeft() + iw.getPaddingRight();
        h -= iw.getPaddingTop() + iw.getPaddingBottom();
        View child = iw.getChildAt(0);
        // Only the first child is checked. When it is the host view, sizing goes through the host.
        if (child instanceof AppWidgetHostView) {
          host = (AppWidgetHostView) child;
        }
      }
      float density = this.gridLayout.getResources().getDisplayMetrics().density;
      int dpW = Math.max(1, Math.round((float) w / density));
      int dpH = Math.max(1, Math.round((float) h / density));
      if (host != null) {
        // From API 31 the size is passed as a list of SizeF. Older versions use the min and max
        // width and height form, both set to the same value.
        if (Build.VERSION.SDK_INT >= 31) {
          ArrayList<SizeF> sizes = new ArrayList<>(1);
          sizes.add(new SizeF((float) dpW, (float) dpH));
          host.updateAppWidgetSize(new Bundle(), sizes);
        } else {
          host.updateAppWidgetSize(null, dpW, dpH, dpW, dpH);
        }
        return;
      }

      // With no host view, the same dp size is written as widget options straight to
      // AppWidgetManager, with the SizeF list added on API 31+. A failure here is ignored.
      Bundle opts = new Bundle();
      opts.putInt("appWidgetMinWidth", dpW);
      opts.putInt("appWidgetMaxWidth", dpW);
      opts.putInt("appWidgetMinHeight", dpH);
      opts.putInt("appWidgetMaxHeight", dpH);
      if (Build.VERSION.SDK_INT >= 31) {
        ArrayList<SizeF> sizes = new ArrayList<>(1);
        sizes.add(new SizeF((float) dpW, (float) dpH));
        opts.putParcelableArrayList("appWidgetSizes", sizes);
      }
      try {
        AppWidgetManager
            .getInstance(this.gridLayout.getContext())
            .updateAppWidgetOptions(item.widgetId, opts);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Returns early when there is no grid or the span is unchanged. The item keeps its place when
   * the new span fits there, the item itself not counting as an obstacle. Otherwise the scan below
   * picks a spot. A span larger than the grid, or no free spot, leaves bestPos null and shows a
   * toast.
   */
  public final void resizeItem(HomeGridItem item, int newW, int newH) {
    if (this.gridLayout == null) {
      return;
    }
    if (item.colSpan == newW && item.rowSpan == newH) {
      return;
    }
    int maxW = this.gridLayout.getColumns();
    int[] bestPos = null;
    if (newW <= maxW && newH <= this.gridLayout.getRows()) {
      if (this.gridLayout.canPlace(item.col, item.row, newW, newH, item)) {
        bestPos = new int[]{item.col, item.row};
      } else {
        // Pick the free spot whose centre lies closest to the item's current centre.
        int idealCx = item.col * 2 + item.colSpan;
        // Centres are doubled, col*2 + span, so half cells stay whole numbers. Example: an item at
        // (1,0) with span 2x2 has ideal (4,2). A 4x1 spot at (0,2) has centre (4,5), distance 3.
        // Ties keep the first spot in row-major order because the test is a strict less-than.
        int idealCy = item.row * 2 + item.rowSpan;
        int bestDist = Integer.MAX_VALUE;

        for (int r = 0; r + newH <= this.gridLayout.getRows(); r++) {
          for (int c = 0; c + newW <= this.gridLayout.getColumns(); c++) {
            if (this.gridLayout.canPlace(c, r, newW, newH, item)) {
              int cx = c * 2 + newW;
              int cy = r * 2 + newH;
              int dist = Math.abs(cx - idealCx) + Math.abs(cy - idealCy);
              if (dist < bestDist) {
                bestDist = dist;
                bestPos = new int[]{c, r};
              }
            }
          }
        }
      }
    }

    if (bestPos == null) {
      this.showToast(2131952404);
    } else {
      // The view's old bounds are read before the item changes, so the layout listener can compare
      // the old frame with the new one. A missing view gives zeros.
      View v = this.gridLayout.findViewFor(item);
      int fl = v != null ? v.getLeft() : 0;
      int ft = v != null ? v.getTop() : 0;
      int fw = v != null ? v.getWidth() : 0;
      int fh = v != null ? v.getHeight() : 0;
      this.gridLayout.clearCells(item.col, item.row, item.colSpan, item.rowSpan);
      item.col = bestPos[0];
      item.row = bestPos[1];
      item.colSpan = newW;
      item.rowSpan = newH;
      // Fast path: the existing view's layout params are updated in place and its cells marked.
      // The listener is attached before setLayoutParams so it sees the layout pass that call
      // triggers. Without grid params the page is rebuilt instead and a task is posted for after
      // layout.
      if (v != null && v.getLayoutParams() instanceof GridLayoutParams) {
        GridLayoutParams lp = (GridLayoutParams) v.getLayoutParams();
        lp.column = bestPos[0];
        lp.row = bestPos[1];
        lp.spanWidth = newW;
        lp.spanHeight = newH;
        this.gridLayout.markCells(lp.column, lp.row, newW, newH, item);
        this.savePage();
        v.addOnLayoutChangeListener(new LayoutScaleListener(this, fw, fh, item, fl, ft));
        v.setLayoutParams(lp);
      } else {
        this.rebuildItems();
        this.savePage();
        this.gridLayout.post(new FragmentTask(this, item, 8));
      }
    }
  }

  /**
   * Each style writes to its own fixed page id. The list is copied, so later adds and removes on
   * items do not change the list the background write is given. Item objects are shared with that
   * copy, not duplicated.
   */
  public final void savePage() {
    FreeformPageStore persistence = this.persistence;
    String slotId =
        this.classicStyle ? "c3a91f2e-6d4b-4f8a-9e17-2b5c8d0f4a61" : "b7e4c1a2-3f5d-4e6b-8c9a-0d1e2f3a4b5c";
    if (!FreeformPageStore.isValidId(slotId)) {
      Log.w("FreeformPersistence", "save: rejecting invalid pageId '" + slotId + "'.");
    } else {
      ArrayList snapshot =
          new ArrayList(this.items != null ? this.items : new ArrayList());
      FreeformPageStore.IO_EXECUTOR.execute(new BackgroundTask2(persistence, slotId, snapshot, 8));
    }
  }

  /**
   * Does nothing when the page is already in the requested state. Turning on records this page's
   * id as the active one, and turning off clears it. The rebuild then adds or removes badges and
   * wobble.
   */
  public final void setEditMode(boolean on) {
    if (this.isEditActive() == on) {
      return;
    }
    editMode = on;
    activeSlotId = on
        ? (this.classicStyle ? "c3a91f2e-6d4b-4f8a-9e17-2b5c8d0f4a61" : "b7e4c1a2-3f5d-4e6b-8c9a-0d1e2f3a4b5c")
        : null;
    this.rebuildItems();
  }

  /**
   * Needs slotChrome, which only the arc layout creates, so on the classic layout this does
   * nothing. The entry with no icon, no label and no action and the true flag sits between the
   * fifth and sixth actions.
   */
  public final void showToolbar() {
    FragmentActivity act = this.getActivity();
    if (act != null && this.slotChrome != null) {
      OrbitHelper.showPopupMenu(
          act,
          this.slotChrome,
          Arrays.asList(
              SlotAction.of(2131230857, 2131952396, new FragmentAction(this, 3)),
              SlotAction.of(2131230878, 2131952403, new FragmentAction(this, 4)),
              SlotAction.of(2131230989, 2131952397, new FragmentAction(this, 5)),
              SlotAction.of(2131231313, 2131952398, new FragmentAction(this, 6)),
              SlotAction.of(2131231005, 2131952399, new FragmentAction(this, 7)),
              new SlotAction(0, 0, null, true),
              SlotAction.of(2131230911, 2131952753, new FragmentAction(this, 8))));
    }
  }

  /**
   * The title and subtitle get the app font, the text colour and an accent glow of 7 dp and 4.5 dp
   * radius. Example: at density 3 the title glow is 21 px. Fields that are still null are skipped.
   */
  public final void applyTextStyle() {
    if (this.getContext() != null) {
      Typeface font = OrbitUtils.getAppTypeface(this.requireContext());
      int accent = OrbitUtils.getColor3(this.requireContext());
      int fg = OrbitUtils.getColor4Text(this.requireContext());
      float dp = this.getResources().getDisplayMetrics().density;
      if (this.titleView != null) {
        this.titleView.setTypeface(font);
        this.titleView.setTextColor(fg);
        this.titleView.setShadowLayer(7.0F * dp, 0.0F, 0.0F, accent);
      }

      if (this.subtitleView != null) {
        this.subtitleView.setTypeface(font);
        this.subtitleView.setTextColor(fg);
        this.subtitleView.setShadowLayer(4.5F * dp, 0.0F, 0.0F, accent);
      }
    }
  }

  public final void showToast(int resId) {
    Toast.makeText(this.requireContext(), this.getString(resId), 0).show();
  }

  @Override
  public final void clearSelection() {
    this.showToast(2131952400);
  }

  @Override
  public final View getItemView() {
    return this.placeholderView;
  }

  /**
   * Fills with the accent at alpha 34 and strokes it at alpha 136 with 2 dp width and 16 dp
   * corners, so the card is a faint tinted outline.
   */
  public final void styleCard(View v) {
    int col = OrbitUtils.getColor3(this.requireContext());
    GradientDrawable gd = androidx.datastore.preferences.protobuf.g_2.m(0);
    gd.setCornerRadius((float) this.dp(16));
    gd.setColor(Color.argb(34, Color.red(col), Color.green(col), Color.blue(col)));
    gd.setStroke(this.dp(2), Color.argb(136, Color.red(col), Color.green(col), Color.blue(col)));
    v.setBackground(gd);
  }

  /**
   * Arc layout only: sideConfig and the fragment being added are both required. The far band pads
   * the side the page faces and the hub band pads the other side. Example: facing left, far 40 and
   * hub 60 give padding left 40, right 60.
   */
  public final void applyLayoutInsets() {
    if (this.gridLayout != null && this.sideConfig != null && this.isAdded()) {
      Context ctx = this.requireContext();
      int leadPad = SlotBands.farBand(ctx, this.sideConfig);
      int trailPad = SlotBands.hubBand(ctx, this.sideConfig);
      this.gridLayout.setLeftSide(this.sideConfig.facesLeft());
      this.gridLayout.setArcDepthPx(SlotBands.bandCurve(ctx, this.sideConfig));
      if (this.sideConfig.facesLeft()) {
        this.gridLayout.setPadding(leadPad, 0, trailPad, 0);
      } else {
        this.gridLayout.setPadding(trailPad, 0, leadPad, 0);
      }

      if (this.emptyState != null && this.sideConfig != null && this.isAdded()) {
        ViewGroup.LayoutParams raw = this.emptyState.getLayoutParams();
        if (raw instanceof FrameLayout.LayoutParams) {
          Context actx = this.requireContext();
          FrameLayout.LayoutParams hp = (FrameLayout.LayoutParams) raw;
          // The empty-state hint width is what remains of the available width after the bands. On
          // the hub side its margin also adds the arc depth. Example: facing left, far 40, hub 60
          // and curve 20 give margins left 40, right 80.
          hp.width =
              SlotBands.computeRemainder(actx, this.sideConfig, ScreenMetrics.getAvailableWidth(actx));
          int leftMargin =
              SlotBands.farBand(actx, this.sideConfig);
          int rightMargin =
              SlotBands.hubBand(
                  actx, this.sideConfig);
          int arcDepth = Math.round(SlotBands.bandCurve(actx, this.sideConfig));
          int rightTotal = rightMargin + arcDepth;
          hp.leftMargin = this.sideConfig.facesLeft() ? leftMargin : rightTotal;
          hp.rightMargin = this.sideConfig.facesLeft() ? rightTotal : leftMargin;
          this.emptyState.setLayoutParams(hp);
        }
      }
    }
  }

  /**
   * Needs the secondary widget host and a grid, or nothing happens. The classic layout keeps the
   * requested span or falls back to the first preset that fits. The arc layout forces full width
   * with 1 or 2 rows, so spanY 3 becomes 2 and 0 becomes 1. When nothing fits, a toast is shown
   * before any id is allocated.
   */
  public final void addWidget(AppWidgetProviderInfo info, int spanX, int spanY) {
    if (MyApplication.widgetHostSecondary != null) {
      ArcGridLayout grid = this.gridLayout;
      if (grid != null) {
        int cols;
        int rows;
        if (this.classicStyle) {
          int[] size;
          if (grid.findFreeSpan(spanX, spanY) == null) {
            // Fall back to the first preset size that still fits.
            size = null;
            for (int i = 0; i < 5; i++) {
              int[] candidate = classicSizes[i];
              if (this.gridLayout.findFreeSpan(candidate[0], candidate[1]) != null) {
                size = candidate.clone();
                break;
              }
            }
          } else {
            size = new int[]{spanX, spanY};
          }
          if (size == null) {
            this.showToast(2131952405);
            return;
          }
          cols = size[0];
          rows = size[1];
        } else {
          cols = grid.getColumns();
          rows = Math.max(1, Math.min(spanY, 2));
        }
        if (this.gridLayout.findFreeSpan(cols, rows) == null) {
          this.showToast(2131952405);
          return;
        }
        this.pendingProviderInfo = info;
        this.pendingCols = cols;
        this.pendingRows = rows;
        // The id is allocated before binding so it can be passed to the bind call or the bind
        // intent. From here on, every failure path must reach releasePendingWidget.
        this.pendingWidgetId = MyApplication.widgetHostSecondary.allocateAppWidgetId();
        // When binding is already allowed, configuration follows at once. Otherwise the system
        // bind screen is launched, and its result returns through bindRequestLauncher.
        if (AppWidgetManager.getInstance(this.requireContext())
            .bindAppWidgetIdIfAllowed(this.pendingWidgetId, info.provider)) {
          this.configureWidget();
          return;
        }
        Intent intent = new Intent("android.appwidget.action.APPWIDGET_BIND");
        intent.putExtra("appWidgetId", this.pendingWidgetId);
        intent.putExtra("appWidgetProvider", info.provider);
        this.bindRequestLauncher.launch(intent);
      }
    }
  }

  @Override
  public final boolean isDraggable() {
    // Only the classic layout takes part in drag and drop.
    return this.classicStyle;
  }

  @Override
  public final void onItemsSwapped(HomeGridItem dragged, HomeGridItem target) {
    // Folds the dragged item into the target folder at the folder's first free cell. When the
    // folder is full, items stays unchanged and the grid is rebuilt so the dragged view snaps
    // back.
    int[] cell = target.findFreeCell();
    if (cell == null) {
      this.clearSelection();
      this.rebuildItems();
    } else {
      dragged.col = cell[0];
      dragged.row = cell[1];
      target.folderItems.add(dragged);
      this.items.remove(dragged);
      this.rebuildItems();
      this.savePage();
    }
  }

  @Override
  public final void onDragEnd() {
    com.bumptech.glide.c_2.f(com.bumptech.glide.c_2.a, null);
    CacheHelper.dismissPopupAnimated();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = this.getArguments();
    // Missing arguments mean the arc layout.
    this.classicStyle = args != null && args.getBoolean("classic_style", false);
    this.persistence = new FreeformPageStore(this.requireContext().getApplicationContext());
    // Activity-result launchers have to be registered while the fragment is being created, before
    // it starts, so all five are set up here. Each WidgetPickerCallback index routes its result to
    // a different handler.
    this.pickLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new WidgetPickerCallback(this, 0));
    this.bindLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new WidgetPickerCallback(this, 1));
    this.appPickLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new WidgetPickerCallback(this, 2));
    this.bindRequestLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new WidgetPickerCallback(this, 3));
    this.configureLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new WidgetPickerCallback(this, 4));
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Classic layout: a transparent clickable wrapper holds a non-clipping frame with the
    // wallpaper view, a 7-size grid with no arc, the empty-state hint and the drag placeholder,
    // stacked in that order.
    if (classicStyle) {
      Context ctx = requireContext();
      FrameLayout wrapper = new FrameLayout(ctx);
      wrapper.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
      wrapper.setBackgroundColor(0);
      wrapper.setClickable(true);
      wrapper.setOnTouchListener(new TouchActionListener2(4));
      rootFrame = new FrameLayout(ctx);
      rootFrame.setClipChildren(false);
      wrapper.addView(rootFrame, new FrameLayout.LayoutParams(-1, -1));
      com.google.android.gms.internal.play_billing.i.b(rootFrame);
      wallpaperView = new WallpaperView(ctx);
      rootFrame.addView(wallpaperView, new FrameLayout.LayoutParams(-1, -1));
      gridLayout = new ArcGridLayout(ctx);
      gridLayout.setGridSize(7);
      gridLayout.setArcDepthPx(0.0F);
      gridLayout.setClipToPadding(false);
      gridLayout.setEmptyCellHintColor(OrbitUtils.getColor3(ctx));
      gridLayout.setGridListener(this);
      int side = dp(8);
      int top = dp(26);
      int bottom = dp(10);
      gridLayout.setPadding(side, top, side, bottom);
      rootFrame.addView(gridLayout, new FrameLayout.LayoutParams(-1, -1));
      emptyState = createHeader(ctx);
      rootFrame.addView(emptyState);
      placeholderView = createPlaceholder();
      rootFrame.addView(placeholderView);
      // After each grid layout pass, LayoutChangeListener 0 runs on this fragment.
      gridLayout.addOnLayoutChangeListener(new LayoutChangeListener(0, this));
      Context themeCtx = getContext();
      if (themeCtx != null && wallpaperView != null) {
        wallpaperView.applyColors(OrbitUtils.getColor3(themeCtx), OrbitUtils.getColor4Text(themeCtx));
      }
      dragController = new DragController(gridLayout, this);
      gridLayout.setDragDelegate(dragController);
      gridLayout.setWidgetCleanupCallback(new CallbackDispatcher(1));
      return wrapper;
    } else {
      // Arc layout: the side comes from the page order, and the grid is created before the hint so
      // that applyLayoutInsets, which needs both, can size them now. The insets run again through
      // FragmentAction 0 once the grid is attached.
      FrameLayout root = new FrameLayout(requireContext());
      root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
      root.setBackgroundColor(0);
      sideConfig =
          PageOrder.getInstance(requireContext()).slotOf(PageKind.FREEFORM);
      gridLayout = new ArcGridLayout(requireContext());
      gridLayout.setLeftSide(sideConfig.facesLeft());
      emptyState = createHeader(requireContext());
      applyLayoutInsets();
      SlotBands.runWhenAttached(gridLayout, new FragmentAction(this, 0));
      gridLayout.setClipToPadding(false);
      gridLayout.setEmptyCellHintColor(OrbitUtils.getColor3(requireContext()));
      gridLayout.setGridListener(this);
      root.addView(gridLayout, new FrameLayout.LayoutParams(-1, -1));
      root.addView(emptyState);
      placeholderView = createPlaceholder();
      root.addView(placeholderView);
      SlotChromeView chrome = new SlotChromeView(requireContext());
      // SlotChromeView's ConstraintLayout constructor has already set up its layout state.
      slotChrome = chrome;
      chrome.setRole(sideConfig);
      slotChrome.bindMenuClick(2131230857, new ViewClickHandler(2, this));
      root.addView(slotChrome, new FrameLayout.LayoutParams(-1, -1));
      // Registered here and unregistered in onDestroyView. The two calls must stay paired.
      SlotWheelRegistry.register(PageKind.FREEFORM, slotChrome);
      dragController = new DragController(gridLayout, this);
      gridLayout.setDragDelegate(dragController);
      gridLayout.setWidgetCleanupCallback(new CallbackDispatcher(0));
      return root;
    }
  }

  /**
   * Pending callbacks are removed first so they cannot run against views about to be dropped.
   * Unregistering receivers is wrapped in try because the broadcast manager may throw, and a
   * failure there must not stop the rest of the teardown.
   */
  @Override
  public final void onDestroyView() {
    this.mainHandler.removeCallbacks(this.refreshRunnable);
    this.mainHandler.removeCallbacks(this.layoutRunnable);
    Context ctx = this.getContext();
    if (ctx != null) {
      try {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ctx);
        lbm.unregisterReceiver(this.loadIconsReceiver);
        lbm.unregisterReceiver(this.mainChangesReceiver);
        lbm.unregisterReceiver(this.editOffReceiver);
        lbm.unregisterReceiver(this.badgesReceiver);
        lbm.unregisterReceiver(this.installedReceiver);
      } catch (Exception e) {
      }
    }

    if (this.dragController != null) {
      this.dragController.cancelDrag();
    }

    if (this.gridLayout != null) {
      this.gridLayout.setDragDelegate(null);
    }

    // Only the arc layout registered a chrome view, so only it unregisters one.
    if (!this.classicStyle) {
      SlotWheelRegistry.unregister(PageKind.FREEFORM, this.slotChrome);
    }

    this.slotChrome = null;
    this.placeholderView = null;
    this.rootFrame = null;
    this.wallpaperView = null;
    this.savedIndex = -1;
    // Cleared only when the reference still names this fragment, so a newer instance's reference
    // survives.
    if (instanceRef != null && instanceRef.get() == this) {
      instanceRef = null;
    }

    super.onDestroyView();
  }

  /**
   * Leaving the screen ends any drag in progress and closes the preview overlay.
   */
  @Override
  public final void onPause() {
    super.onPause();
    if (this.dragController != null) {
      this.dragController.cancelDrag();
    }

    if (this.previewOverlay != null) {
      this.previewOverlay.dismiss();
    }
  }

  /**
   * Loads the page, then normalises it. Classic seeding runs, then hidden and private apps and
   * widgets without a provider are removed, then spans are clamped and overlaps resolved. The page
   * is saved only if a step changed something, then rendered, and the receivers are registered.
   */
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    boolean changed = false;
    this.items.clear();
    FreeformPageStore store = this.persistence;
    String slotId =
        this.classicStyle ? "c3a91f2e-6d4b-4f8a-9e17-2b5c8d0f4a61" : "b7e4c1a2-3f5d-4e6b-8c9a-0d1e2f3a4b5c";
    ArrayList<HomeGridItem> loaded = new ArrayList<>();
    if (!FreeformPageStore.isValidId(slotId)) {
      Log.w("FreeformPersistence", "load: rejecting invalid pageId '" + slotId + "'.");
    } else {
      // A missing file or a failed read simply leaves loaded empty.
      File file = store.pageFile(slotId);
      if (file != null && file.exists()) {
        String json = null;

        try {
          // read may return fewer bytes than asked, so it loops until the buffer is full or end of
          // stream. A file shorter than its reported length leaves zero bytes at the tail.
          byte[] bytes = new byte[(int) file.length()];
          FileInputStream fis = new FileInputStream(file);

          try {
            int read = 0;
            while (read < bytes.length) {
              int n = fis.read(bytes, read, bytes.length - read);
              if (n < 0) {
                break;
              }

              read += n;
            }

            fis.close();
            json = new String(bytes, StandardCharsets.UTF_8);
          } catch (Throwable err) {
            try {
              fis.close();
            } catch (Throwable closeErr) {
              err.addSuppressed(closeErr);
            }
            throw err;
          }
        } catch (IOException e) {
          Log.w("FreeformPersistence", "readFile: failed to read " + file.getAbsolutePath(), e);
        }

        if (json != null && !json.trim().isEmpty()) {
          try {
            JSONObject root = new JSONObject(json);
            // A missing schemaVersion counts as 1. A newer version loads no items.
            int schemaVersion = root.optInt("schemaVersion", 1);
            if (schemaVersion > 1) {
              Log.w("FreeformPersistence", "load: page " + slotId + " has schemaVersion " + schemaVersion + " > known 1; leaving file untouched.");
            } else {
              JSONArray arr = root.optJSONArray("items");
              if (arr != null) {
                for (int i = 0; i < arr.length(); ++i) {
                  JSONObject o = arr.optJSONObject(i);
                  // A single bad entry is skipped and logged, while malformed JSON as a whole
                  // discards every item parsed so far.
                  HomeGridItem item = HomeGridItem.fromJson(o);
                  if (item == null) {
                    Log.w("FreeformPersistence", "load: skipping un-parseable item " + i + " on page " + slotId);
                  } else {
                    loaded.add(item);
                  }
                }
              }
            }
          } catch (JSONException e) {
            Log.w("FreeformPersistence", "load: failed to parse page " + slotId + "; returning empty.", e);
            loaded = new ArrayList<>();
          }
        }
      }
    }

    this.items.addAll(loaded);
    if (this.classicStyle) {
      Context cctx = this.requireContext();
      // Seeding happens at most once: the flag is written before seeding, so a failed seed is not
      // retried. Default items are added only when the page loaded empty, and changed is set only
      // if seeding produced items.
      if (!zennotec.launcher.evviro.ui.MainActivity.getPrefs(cctx)
          .getBoolean("orbit_classic_home_seeded", false)) {
        cctx.getApplicationContext()
            .getSharedPreferences("Mypref", 0)
            .edit()
            .putBoolean("orbit_classic_home_seeded", true)
            .apply();
        if (this.items.isEmpty()) {
          try {
            this.items.addAll(LauncherHelpers.buildHomeItems(cctx));
          } catch (RuntimeException e) {
            Log.w("ClassicHomeSeeder", "seed failed", e);
          }

          changed = !this.items.isEmpty();
        }
      }
    }

    boolean removed = false;
    HashSet hidden = OrbitUtils.getHiddenAppSet(this.requireContext());
    // Items matching the hidden-app set are removed, and removed records whether anything went.
    if (!hidden.isEmpty()) {
      removed = HomeGridItem.removeMatching(this.items, new ItemFilter(1, hidden));
    }

    TaggedHolder priv = com.bumptech.glide.d_2.B(this.requireContext());
    // When a non-null holder is returned, items matching ItemFilter 0 built on it are removed as
    // well.
    if (priv != null) {
      removed |= HomeGridItem.removeMatching(this.items, new ItemFilter(0, priv));
    }

    AppWidgetManager wmRm = AppWidgetManager.getInstance(this.requireContext());
    Iterator<HomeGridItem> staleIt = this.items.iterator();

    while (staleIt.hasNext()) {
      HomeGridItem wrm = staleIt.next();
      // A system widget whose id no longer has provider info is dropped and its id freed in the
      // widget host.
      if (wrm.type == 4 && wmRm.getAppWidgetInfo(wrm.widgetId) == null) {
        if (MyApplication.widgetHostSecondary != null && wrm.widgetId != 0) {
          MyApplication.widgetHostSecondary.deleteAppWidgetId(wrm.widgetId);
        }

        staleIt.remove();
        removed = true;
      }
    }

    // The occupancy array is indexed [row][col] to match fillCells and canPlace.
    int gCols = this.gridLayout.getColumns();
    int gRows = this.gridLayout.getRows();
    boolean[][] occupied = new boolean[gRows][gCols];

    // Clamp each item to the grid, then move overlapping items to the first free spot or drop them.
    Iterator<HomeGridItem> placeIt = this.items.iterator();
    // Example: on a 4-column grid, colSpan 6 clamps to 4. Full-width widget types always take all
    // columns and at most 2 rows. Items that move or shrink set removed so the fixed layout gets
    // saved.
    while (placeIt.hasNext()) {
      HomeGridItem item = placeIt.next();
      int clampedW = Math.max(1, Math.min(item.colSpan, gCols));
      int imh = Math.max(1, Math.min(item.rowSpan, gRows));
      boolean maxH = item.type == 5 || item.type == 4 && !this.classicStyle;
      int immW = maxH ? gCols : clampedW;
      int immH = maxH ? Math.min(imh, 2) : imh;
      if (immW != item.colSpan || immH != item.rowSpan) {
        item.colSpan = immW;
        item.rowSpan = immH;
        removed = true;
      }

      if (!canPlace(occupied, item.col, item.row, immW, immH, gCols, gRows)) {
        int[] spot = null;
        // First fit in row-major order: the top row first, then the leftmost column.
        search:
        for (int r = 0; r + immH <= gRows; ++r) {
          for (int c = 0; c + immW <= gCols; ++c) {
            if (canPlace(occupied, c, r, immW, immH, gCols, gRows)) {
              spot = new int[]{c, r};
              break search;
            }
          }
        }

        // An item with no room is dropped, and a system widget's id is freed with it.
        if (spot == null) {
          if (item.type == 4 && item.widgetId != 0 && MyApplication.widgetHostSecondary != null) {
            MyApplication.widgetHostSecondary.deleteAppWidgetId(item.widgetId);
          }

          placeIt.remove();
          removed = true;
          continue;
        }

        item.col = spot[0];
        item.row = spot[1];
        removed = true;
      }

      // Only items that stay mark their cells, so every later item checks against the final
      // positions.
      fillCells(occupied, item.col, item.row, immW, immH);
    }

    if (removed | changed) {
      this.savePage();
    }

    this.rebuildItems();
    if (this.gridLayout != null) {
      // FragmentAction 2 is posted so it runs after the grid has laid out the rebuilt views.
      this.gridLayout.post(new FragmentAction(this, 2));
    }

    Context ctx = this.getContext();
    if (ctx != null) {
      // Receivers are registered only after the items are loaded and rendered, so a broadcast
      // cannot arrive while the list is half built.
      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ctx);
      IntentFilter filter = new IntentFilter();
      filter.addAction("load_home_icons");
      filter.addAction("all_apps_load");
      filter.addAction("zennotec.launcher.evviro.ICON_COLOR_CHANGED");
      lbm.registerReceiver(this.loadIconsReceiver, filter);
      lbm.registerReceiver(this.mainChangesReceiver, new IntentFilter("main_activity_changes"));
      lbm.registerReceiver(this.editOffReceiver, new IntentFilter("edit_mode_off"));
      lbm.registerReceiver(this.badgesReceiver, new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
      lbm.registerReceiver(this.installedReceiver, new IntentFilter("orbit_installed_apps_changed"));
    }
  }

  /**
   * Builds a hidden 0×0 card pinned top-start in the accent style. getItemView returns it.
   */
  public final View createPlaceholder() {
    View v = new View(this.requireContext());
    this.styleCard(v);
    v.setVisibility(View.GONE);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
    lp.gravity = Gravity.TOP | Gravity.START;
    v.setLayoutParams(lp);
    return v;
  }

  /**
   * Also stores the title and subtitle in fields. applyTextStyle runs last because it styles those
   * fields and skips them while null. The whole block is drawn at 70% alpha.
   */
  public final LinearLayout createHeader(Context ctx) {
    LinearLayout box = new LinearLayout(ctx);
    box.setOrientation(LinearLayout.VERTICAL);
    box.setGravity(Gravity.CENTER);
    box.setAlpha(0.7F);
    box.setClickable(false);
    box.setFocusable(false);
    float dp = this.getResources().getDisplayMetrics().density;
    this.titleView = new TextView(ctx);
    this.titleView.setText(2131952409);
    this.titleView.setTextSize(2, 17.0F);
    this.titleView.setGravity(Gravity.CENTER);
    int pad = Math.round(8.0F * dp);
    this.titleView.setPadding(pad, pad, pad, pad);
    box.addView(this.titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.subtitleView = new TextView(ctx);
    this.subtitleView.setText(2131952408);
    this.subtitleView.setTextSize(2, 13.0F);
    this.subtitleView.setAlpha(0.65F);
    this.subtitleView.setGravity(Gravity.CENTER);
    int subPad = Math.round(6.0F * dp);
    this.subtitleView.setPadding(subPad, subPad, subPad, subPad);
    box.addView(this.subtitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 19);
    box.setLayoutParams(lp);
    this.applyTextStyle();
    return box;
  }

  /**
   * Frees the allocated id in the widget host and clears the pending state. A repeat call deletes
   * nothing more because the id is already 0.
   */
  public final void releasePendingWidget() {
    if (this.pendingWidgetId != 0 && MyApplication.widgetHostSecondary != null) {
      MyApplication.widgetHostSecondary.deleteAppWidgetId(this.pendingWidgetId);
    }

    this.pendingWidgetId = 0;
    this.pendingProviderInfo = null;
  }

  /**
   * Does nothing without a pending provider and id. A provider with no configure activity is added
   * at once. Otherwise the configure screen is launched, and configureLauncher receives the
   * result.
   */
  public final void configureWidget() {
    if (this.pendingProviderInfo != null && this.pendingWidgetId != 0) {
      if (this.pendingProviderInfo.configure == null) {
        this.addPendingWidget();
      } else {
        try {
          Intent intent = new Intent("android.appwidget.action.APPWIDGET_CONFIGURE");
          intent.setComponent(this.pendingProviderInfo.configure);
          intent.putExtra("appWidgetId", this.pendingWidgetId);
          this.configureLauncher.launch(intent);
        } catch (Exception e) {
          // When the configure intent cannot be launched, the widget host's own configure call is
          // tried. If that fails too, the id is released and a toast is shown.
          try {
            MyApplication.widgetHostSecondary.startAppWidgetConfigureActivityForResult(this.requireActivity(), this.pendingWidgetId, 0, 0, null);
          } catch (Exception e2) {
            this.showToast(2131952417);
            this.releasePendingWidget();
          }
        }
      }
    }
  }

  @Override
  public final void onItemRemoved() {
    this.savePage();
  }

  /**
   * Converts dp to px with rounding. Example: 16 at density 2.75 is 44.
   */
  public final int dp(int v) {
    float d = this.getResources().getDisplayMetrics().density;
    return Math.round((float) v * d);
  }

  /**
   * A linear scan of the cached app list. It compares a normalised key built from package, class
   * and the user's toString against componentName. Null entries are skipped, and the result is
   * null when nothing matches.
   */
  public final AppListLoader findAppInfo(String componentName) {
    Iterator appIt = AppListLoader.getCachedApps(this.requireContext()).iterator();

    while (appIt.hasNext()) {
      AppListLoader ai = (AppListLoader) appIt.next();
      if (ai != null) {
        String pkg = ai.packageName;
        String cls = ai.className;
        UserHandle usr = ai.user;
        String userSer = usr != null ? usr.toString() : null;
        String key = MultiAppPickerActivity.makeNormalizedKey(pkg, cls, userSer);
        if (key.equals(componentName)) {
          return ai;
        }
      }
    }

    return null;
  }

  @Override
  public final void onItemsChanged() {
    this.showToast(2131952405);
  }

  /**
   * The id chosen by style must equal activeSlotId as well as editMode being on. With a null
   * activeSlotId, equals is false, so the page is not in edit mode.
   */
  public final boolean isEditActive() {
    return editMode
        && (this.classicStyle ? "c3a91f2e-6d4b-4f8a-9e17-2b5c8d0f4a61" : "b7e4c1a2-3f5d-4e6b-8c9a-0d1e2f3a4b5c")
        .equals(activeSlotId);
  }
}
