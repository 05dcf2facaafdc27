/*
 * Click handler for a choice dialog on the home screen. It always dismisses that dialog, then
 * opens one of two follow-up pickers for the same variant and item list. Mode 0 builds a
 * full-screen app multi-select in code: a title, a search field, a sorted list of cached apps with
 * a letter index beside it, and a Done button. The button hands the selected entries to a
 * FolderClickListener. Other modes open a centered dialog listing fixed category names through a
 * CategoryAdapter. Both size their content from a screen width capped by OrientationViews or
 * ScreenMetrics.
 */
package app.home;

import androidx.constraintlayout.widget.ConstraintLayout;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.AlphabetIndexView;
import app.color2.OrbitUtils;
import app.media.MediaTrimUtils;
import app.orbit.callbacks.OrbitKeyboardController;
import app.solvania.ScreenMetrics;
import app.pulse.controls.OrientationViews;
import zennotec.launcher.evviro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public final class PickerDialogClickListener implements View.OnClickListener {
    /**
     * Entries are strings, either two "//"-separated parts or longer. Mode 0 copies them, and
     * other modes pass this list on to the category adapter.
     */
    public final ArrayList items;
    public final Dialog dialog;
    public final HomeFragment host;
    public final int mode;
    public final int variant;

    /**
     * The constructor takes variant before items and the mode last, while the fields are ordered
     * differently.
     */
    public PickerDialogClickListener(HomeFragment homeFragment, Dialog dialog, int i, ArrayList arrayList, int i2) {
        this.mode = i2;
        this.host = homeFragment;
        this.dialog = dialog;
        this.variant = i;
        this.items = arrayList;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                HomeFragment homeFragment = this.host;
                homeFragment.getClass();
                dialog.dismiss();
                // Uses a translucent no-title theme with a transparent window at full size. 1280
                // is LAYOUT_STABLE | LAYOUT_FULLSCREEN and Integer.MIN_VALUE is
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so content draws behind a transparent status
                // bar.
                androidx.activity.ComponentDialog actionPopup = new androidx.activity.ComponentDialog(homeFragment.context, android.R.style.Theme_Translucent_NoTitleBar);
                actionPopup.setContentView(R.layout.dialog_pick_apps_bottomsheet);
                if (actionPopup.getWindow() != null) {
                    actionPopup.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    actionPopup.getWindow().setLayout(-1, -1);
                    actionPopup.getWindow().getDecorView().setSystemUiVisibility(1280);
                    actionPopup.getWindow().addFlags(Integer.MIN_VALUE);
                    actionPopup.getWindow().setStatusBarColor(0);
                }
                ViewGroup frameLayout = (ViewGroup) actionPopup.findViewById(R.id.sheet_container);
                frameLayout.setBackground(OrbitUtils.createCardBackground(homeFragment.context, 0, false));
                int i2 = homeFragment.context.getResources().getDisplayMetrics().widthPixels;
                int maxWidthPx = OrientationViews.getMaxWidthPx(homeFragment.context);
                // A non-positive cap means the full width is used. With a 2400 px screen and a
                // 1200 px cap, the side margin is 600 and the base gap is 60, giving 660 px
                // horizontal padding. With 1080 and no cap, the padding is 0 + 54.
                if (maxWidthPx <= 0) {
                    maxWidthPx = i2;
                }
                int i3 = (i2 - maxWidthPx) / 2;
                int i4 = maxWidthPx / 20;
                int identifier = homeFragment.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                // The status bar height is looked up by its system resource name. If it is not
                // found it is 0, and the top padding is just the gap.
                int dimensionPixelSize = identifier > 0 ? homeFragment.context.getResources().getDimensionPixelSize(identifier) : 0;
                int i5 = i3 + i4;
                frameLayout.setPadding(i5, dimensionPixelSize + i4, i5, i4);
                LinearLayout linearLayout = new LinearLayout(homeFragment.context);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(0, 0, 0, 0);
                linearLayout.setId(View.generateViewId());
                TextView textView = new TextView(homeFragment.context);
                textView.setText(R.string.select_apps);
                textView.setTextColor(-1);
                textView.setTextSize(22.0f);
                textView.setTypeface(OrbitUtils.getAppTypeface(homeFragment.context), 1);
                // Half the base gap; it is the spacing between the header pieces, the list and the
                // button.
                int i6 = i4 / 2;
                textView.setPadding(0, 0, 0, i6);
                linearLayout.addView(textView);
                EditText editText = new EditText(homeFragment.context);
                editText.setHint(homeFragment.getString(R.string.find_apps_));
                editText.setHintTextColor(Color.parseColor("#80FFFFFF"));
                editText.setTextColor(-1);
                editText.setTypeface(OrbitUtils.getAppTypeface(homeFragment.context));
                editText.setBackgroundResource(R.drawable.bg_pill_input);
                try {
                    Drawable drawable = homeFragment.context.getResources().getDrawable(R.drawable.ic_search_day, null);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        editText.setCompoundDrawables(drawable, null, null, null);
                        editText.setCompoundDrawablePadding(12);
                        // The left padding makes room for the search icon: 12 px drawable padding,
                        // plus the gap, plus the icon's width. If loading the drawable throws,
                        // plain gap padding is used instead.
                        editText.setPadding(12 + i4 + drawable.getIntrinsicWidth(), i4 / 2, i4, i4 / 2);
                    } else {
                        editText.setPadding(i4, i4 / 2, i4, i4 / 2);
                    }
                } catch (Exception unused) {
                    editText.setPadding(i4, i6, i4, i6);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(0, 0, 0, i6);
                editText.setLayoutParams(layoutParams);
                linearLayout.addView(editText);
                // These are ConstraintLayout params, so the header pins to the top and spans the
                // width only if sheet_container is a ConstraintLayout. Constraint value 0 is the
                // parent.
                ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(0, -2);
                constraintParams.topToTop = 0;
                constraintParams.startToStart = 0;
                constraintParams.endToEnd = 0;
                linearLayout.setLayoutParams(constraintParams);
                frameLayout.addView(linearLayout);
                // The layout's own rvApps is removed from its parent and replaced by a new
                // RecyclerView with the same id. The old one must have a parent. The new list sits
                // between the header and the Done button, left of the letter index.
                RecyclerView recyclerView = (RecyclerView) actionPopup.findViewById(R.id.rvApps);
                RecyclerView recyclerView2 = new RecyclerView(homeFragment.context, null);
                recyclerView2.setId(R.id.rvApps);
                recyclerView2.setLayoutManager(new LinearLayoutManager(homeFragment.context, 1, false));
                // The button and index ids are generated before those views exist, so the list and
                // index can already constrain against them.
                int generateViewId = View.generateViewId();
                int generateViewId2 = View.generateViewId();
                ConstraintLayout.LayoutParams constraintParams2 = new ConstraintLayout.LayoutParams(0, 0);
                constraintParams2.topToBottom = linearLayout.getId();
                constraintParams2.bottomToTop = generateViewId;
                constraintParams2.startToStart = 0;
                constraintParams2.endToStart = generateViewId2;
                constraintParams2.setMargins(0, i6, 0, i6);
                recyclerView2.setLayoutParams(constraintParams2);
                ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
                frameLayout.addView(recyclerView2);
                ArrayList arrayList = new ArrayList();
                Iterator it = this.items.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    // Entries made of two "//"-separated parts get the current user handle appended
                    if (str.split("//").length == 2) {
                        // For example, "pkg//cls" becomes "pkg//cls//" followed by the current
                        // process's user handle string. Entries that don't split into exactly two
                        // parts are copied unchanged.
                        arrayList.add(new StringBuilder(str).append("//").append(Process.myUserHandle().toString()).toString());
                    } else {
                        arrayList.add(str);
                    }
                }
                ArrayList apps = app.color2.AppListLoader.cachedApps;
                AppListAdapter2 appListAdapter2 = new AppListAdapter2();
                appListAdapter2.context = homeFragment.context;
                // Two separate copies of the cached app list, so sorting either one never reorders
                // the shared list or the other copy. Each copy is sorted by a different
                // SortComparator mode.
                ArrayList allApps = appListAdapter2.pendingItems = new ArrayList(apps);
                ArrayList filteredApps = appListAdapter2.items = new ArrayList(apps);
                // The same arrayList instance goes to the adapter and to the Done listener, so the
                // button sees what the adapter holds.
                appListAdapter2.entryLines = arrayList;
                Collections.sort(allApps, new SortComparator(0));
                Collections.sort(filteredApps, new SortComparator(1));
                recyclerView2.setAdapter(appListAdapter2);
                AlphabetIndexView alphabetIndexView = new AlphabetIndexView(homeFragment.context);
                alphabetIndexView.setId(generateViewId2);
                alphabetIndexView.setOnAlphabetListener(new CallbackDispatcher2(appListAdapter2, 1, recyclerView2));
                // The index is 6% of the capped width, so a 1200 px cap gives 72 px, with a right
                // margin of a quarter gap.
                ConstraintLayout.LayoutParams constraintParams3 = new ConstraintLayout.LayoutParams((int) (maxWidthPx * 0.06d), 0);
                constraintParams3.topToBottom = linearLayout.getId();
                constraintParams3.bottomToTop = generateViewId;
                constraintParams3.endToEnd = 0;
                constraintParams3.setMargins(0, i6, i4 / 4, i6);
                alphabetIndexView.setLayoutParams(constraintParams3);
                frameLayout.addView(alphabetIndexView);
                // Typing in the search field drives the adapter through MultiTextWatcher mode 1.
                // The layout's own search label is hidden next.
                editText.addTextChangedListener(new MultiTextWatcher(1, appListAdapter2));
                actionPopup.findViewById(R.id.tvSearchApps).setVisibility(8);
                Button button = new Button(homeFragment.context);
                button.setText(homeFragment.getString(R.string.done));
                button.setId(generateViewId);
                button.setTextColor(-1);
                button.setTypeface(OrbitUtils.getAppTypeface(homeFragment.context), 1);
                button.setBackground(OrbitUtils.createCardBackground(homeFragment.context, 15, true));
                ConstraintLayout.LayoutParams constraintParams4 = new ConstraintLayout.LayoutParams(0, -2);
                constraintParams4.bottomToBottom = 0;
                constraintParams4.startToStart = 0;
                constraintParams4.endToEnd = 0;
                constraintParams4.topToBottom = recyclerView2.getId();
                constraintParams4.setMargins(0, i6, 0, i4);
                button.setLayoutParams(constraintParams4);
                // Done receives the selection list, the variant and this popup; mode 1 picks its
                // behavior.
                button.setOnClickListener(new FolderClickListener(homeFragment, (ArrayList) arrayList, this.variant, actionPopup, 1));
                frameLayout.addView(button);
                actionPopup.show();
                // The keyboard controller is attached only after show(). When it returns null, no
                // dismiss listener is installed.
                OrbitKeyboardController attachEditorBehavior = OrbitKeyboardController.attachToView(editText, frameLayout);
                if (attachEditorBehavior != null) {
                    actionPopup.setOnDismissListener(new DismissCallbackListener(attachEditorBehavior, 1));
                    return;
                }
                return;
            default:
                HomeFragment homeFragment2 = this.host;
                homeFragment2.getClass();
                dialog.dismiss();
                Dialog dialog2 = new Dialog(homeFragment2.context, android.R.style.Theme_Translucent_NoTitleBar);
                int cappedWidth = ScreenMetrics.getCappedWidth(homeFragment2.context);
                int i8 = homeFragment2.context.getResources().getDisplayMetrics().heightPixels;
                LinearLayout linearLayout2 = new LinearLayout(homeFragment2.context);
                linearLayout2.setOrientation(1);
                // Corner radius is 3% and padding 5% of the capped width. A 1000 px cap gives a
                // radius of 30 and padding of 50.
                linearLayout2.setBackground(OrbitUtils.createCardBackground(homeFragment2.context, (cappedWidth * 3) / 100, true));
                int i9 = cappedWidth / 20;
                linearLayout2.setPadding(i9, i9, i9, i9);
                TextView textView2 = new TextView(homeFragment2.context);
                textView2.setText("Select Category");
                textView2.setTextColor(-1);
                textView2.setTextSize(20.0f);
                textView2.setTypeface(homeFragment2.typeface, 1);
                textView2.setGravity(17);
                textView2.setPadding(0, 0, 0, i9);
                linearLayout2.addView(textView2);
                RecyclerView recyclerView3 = new RecyclerView(homeFragment2.context, null);
                recyclerView3.setLayoutManager(new LinearLayoutManager(homeFragment2.context, 1, false));
                // The category names are fixed and listed in this order. The adapter also gets the
                // new dialog, the variant and the original item list.
                recyclerView3.setAdapter(new CategoryAdapter(homeFragment2, Arrays.asList("Social", "Media", "Video", "Payment", "Games", "Shopping", "Kids", "Life style", "Music", "Photos", "Productivity", "Tools", "Google", "Business", "Communication", "Entertainment", "Transport", "Personalisation"), dialog2, this.variant, (ArrayList) this.items));
                linearLayout2.addView(recyclerView3);
                dialog2.setContentView(linearLayout2);
                if (dialog2.getWindow() != null) {
                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    // The window is 85% of the capped width by 60% of the screen height, so 1000 ×
                    // 2000 gives 850 × 1200. Gravity 17 centers it.
                    dialog2.getWindow().setLayout((int) (cappedWidth * 0.85d), (int) (i8 * 0.6d));
                    dialog2.getWindow().setGravity(17);
                    OrbitUtils.applyImmersiveFlags(dialog2.getWindow());
                }
                dialog2.show();
                return;
        }
    }
}
