/*
 * Handles clicks for the category screen; the mode is chosen at construction. Mode 0 builds a
 * full-screen picker dialog in code. The dialog has a header with close, title and done controls,
 * a search box, a hidden horizontal chip row, and a list area with a RecyclerView and an alphabet
 * bar along its end edge. It then starts AppListLoader on a new thread with those views and shows
 * the dialog at once, so the list stays empty until the loader's result is posted back to the UI
 * thread. Any other mode closes an open popup menu if one is showing, and otherwise dismisses the
 * activity with its animation.
 */
package app.category.view;

import app.backup.AlphabetIndexView;
import app.color2.OrbitUtils;
import app.home.ClickDismissListener;
import app.home.DismissCallbackListener;
import app.launcher.recent.PopupMenuHelper;
import app.media.MediaTrimUtils;
import app.orbit.callbacks.OrbitKeyboardController;
import app.pulse.controls.OrientationViews;

import androidx.activity.ComponentDialog;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

public final class CategoryActionListener implements View.OnClickListener {
    public final int mode;
    public final CategoryFullViewActivity activity;

    public CategoryActionListener(CategoryFullViewActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    ComponentDialog dialog = new ComponentDialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    // Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested
                    // before setContentView, which is called only after the whole layout is built.
                    dialog.requestWindowFeature(1);
                    LinearLayout rootLayout = new LinearLayout(activity);
                    // Orientation 1 is LinearLayout.VERTICAL, so the root stacks header, search
                    // box, chip row and list area from top to bottom.
                    rootLayout.setOrientation(1);
                    rootLayout.setBackgroundColor(activity.getColor(2131100470));
                    OrientationViews.applyInsetsListener(rootLayout);
                    Typeface selectedFont = OrbitUtils.getAppTypeface(activity);
                    int margin = activity.getResources().getDimensionPixelSize(2131166780);
                    // The header is inflated with the root as parent but attachToRoot false, so it
                    // gets LinearLayout params and is added explicitly further down.
                    View header = LayoutInflater.from(activity).inflate(2131558680, rootLayout, false);
                    ImageView btnClose = header.findViewById(2131361970);
                    TextView txtTitle = header.findViewById(2131363326);
                    TextView btnDone = header.findViewById(2131362517);
                    btnClose.setOnClickListener(new ClickDismissListener(dialog, 2));
                    txtTitle.setText(2131953371);
                    txtTitle.setTypeface(selectedFont, Typeface.BOLD);
                    // The done control gets no click listener here. It is passed on as the title
                    // view, and CategoryViewUpdater sets its listener once loading finishes, so
                    // tapping it earlier does nothing.
                    btnDone.setText(2131952274);
                    btnDone.setTypeface(selectedFont, Typeface.BOLD);
                    btnDone.setTextColor(activity.getColor(2131100467));
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because
                    // that call already returns pixels.
                    btnDone.setTextSize(0, activity.getResources().getDimension(2131166793));
                    int btnPadding = activity.getResources().getDimensionPixelSize(2131166787);
                    btnDone.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
                    btnDone.setBackgroundResource(2131231269);
                    btnDone.setClickable(true);
                    btnDone.setFocusable(true);
                    btnDone.setVisibility(View.VISIBLE);
                    rootLayout.addView(header);
                    EditText searchBox = (EditText) LayoutInflater.from(activity).inflate(2131558684, rootLayout, false);
                    searchBox.setTypeface(selectedFont);
                    LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            activity.getResources().getDimensionPixelSize(2131166777));
                    searchParams.leftMargin = margin;
                    searchParams.rightMargin = margin;
                    searchParams.bottomMargin = activity.getResources().getDimensionPixelSize(2131166787);
                    rootLayout.addView(searchBox, searchParams);
                    HorizontalScrollView chipScrollView = new HorizontalScrollView(activity);
                    chipScrollView.setHorizontalScrollBarEnabled(false);
                    // The chip row starts hidden and is handed, through AppListLoader, to the
                    // AppFilter built later.
                    chipScrollView.setVisibility(View.GONE);
                    chipScrollView.setClipToPadding(false);
                    chipScrollView.setPadding(margin, 0, margin, 0);
                    LinearLayout chipContainer = new LinearLayout(activity);
                    chipContainer.setOrientation(0);
                    chipScrollView.addView(chipContainer, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    chipParams.bottomMargin = activity.getResources().getDimensionPixelSize(2131166788);
                    rootLayout.addView(chipScrollView, chipParams);
                    RelativeLayout sectionContainer = new RelativeLayout(activity);
                    LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    // A height of 0 with weight 1 makes the list area take all the height left
                    // after the header, search box and chip row.
                    sectionParams.weight = 1.0f;
                    rootLayout.addView(sectionContainer, sectionParams);
                    int sidebarWidth = activity.getResources().getDimensionPixelSize(2131166785);
                    RecyclerView recyclerView = new RecyclerView(activity, null);
                    recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Right padding equal to the sidebar width keeps rows clear of the alphabet
                    // bar, which is aligned to the end edge with that same width.
                    recyclerView.setPadding(0, 0, sidebarWidth, 0);
                    recyclerView.setClipToPadding(false);
                    // The list runs vertically and is not reversed.
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
                    sectionContainer.addView(recyclerView);
                    AlphabetIndexView alphaBar = new AlphabetIndexView(activity);
                    RelativeLayout.LayoutParams alphaParams = new RelativeLayout.LayoutParams(
                            sidebarWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    alphaParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    alphaBar.setLayoutParams(alphaParams);
                    sectionContainer.addView(alphaBar);
                    dialog.setContentView(rootLayout);
                    // The loader reads the activity's appEntries and the cached app list off the
                    // main thread, then posts CategoryViewUpdater to fill these views; btnDone is
                    // what it receives as titleView.
                    new Thread(new AppListLoader(activity, recyclerView, searchBox, chipScrollView, chipContainer, alphaBar, btnDone, dialog)).start();
                    dialog.show();
                    // The controller is attached after show. The dismiss listener is registered
                    // only when attachToView returns a controller, so on null nothing runs on
                    // dismissal.
                    OrbitKeyboardController keyboardController = OrbitKeyboardController.attachToView(searchBox, recyclerView);
                    if (keyboardController != null) {
                        dialog.setOnDismissListener(new DismissCallbackListener(keyboardController, 3));
                    }
                }
                break;
            default:
                // Any mode other than 0: a tap while a popup menu is showing only closes that
                // menu, and a later tap dismisses the activity.
                if (PopupMenuHelper.isMenuShowing()) {
                    PopupMenuHelper.hideMenu();
                } else {
                    activity.dismissWithAnimation();
                }
                break;
        }
    }
}
