/*
 * Activity that shows the icons of the pack named by the "pack" intent extra in a five-column
 * grid. It finishes at once when the extra is missing or blank. Otherwise it starts in a loading
 * state and hands the trimmed pack name to a UiTaskRunnable on OrbitUtils.iconExecutor. onDestroy
 * drops any pending main-thread callbacks and empties the bitmap cache.
 */
package zennotec.launcher.evviro.ui.customs;

import app.launcher.util.LauncherHelpers;

import app.widget.BitmapCache;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;

import java.util.ArrayList;

import app.color2.OrbitUtils;

import app.evviro.callbacks.UiTaskRunnable;


public class ShowAllIcons extends Activity {
    /**
     * Static, so it is shared by every instance and keeps the last pack opened.
     */
    public static String packageName;
    public final ArrayList pendingItems = new ArrayList();
    public MultiTypeAdapter adapter;
    /**
     * Size derived from the heap limit and never below 1; a 256 MB heap gives 268435456 / 32 /
     * 1024 = 8192.
     */
    public final BitmapCache iconCache = new BitmapCache(
            (int) Math.max(1L, Runtime.getRuntime().maxMemory() / 32L / 1024L), 6);
    public int screenWidth;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RecyclerView iconList;
    public boolean loaded;
    public ProgressBar progressBar;
    public TextView messageView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(R.layout.show_all_icons);
        String stringExtra = null;
        if (getIntent() != null) {
            stringExtra = getIntent().getStringExtra("pack");
        }
        // A blank or missing pack name ends the activity before any view setup.
        if (stringExtra == null || stringExtra.trim().isEmpty()) {
            finish();
            return;
        }
        packageName = stringExtra.trim();
        screenWidth = (int) getResources().getDisplayMetrics().widthPixels;
        iconList = findViewById(R.id.iconList);
        iconList.setLayoutManager(new GridLayoutManager(this, 5));
        iconList.setHasFixedSize(true);
        iconList.setItemViewCacheSize(10);
        // Keep at most 30 recycled views of view type 0.
        iconList.getRecycledViewPool().setMaxRecycledViews(0, 30);
        adapter = new MultiTypeAdapter(7, this);
        iconList.setAdapter(adapter);
        // Loading state: the list and the message are hidden and the progress bar is shown.
        iconList.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        messageView = findViewById(R.id.messageView);
        messageView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
        messageView.setTypeface(OrbitUtils.getAppTypeface(this));
        // 5% of the screen width on each side; a 1080 px screen gives 54 px.
        messageView.setPadding(screenWidth * 5 / 100, screenWidth * 5 / 100,
                screenWidth * 5 / 100, screenWidth * 5 / 100);
        // Unit 2 is scaled pixels, so the message is 22 sp.
        messageView.setTextSize(2, 22.0f);
        messageView.setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.baseLayout))
                .setBackground(OrbitUtils.createCardBackground(this, 0, false));
        loadIcons(packageName);
    }

    private void loadIcons(String pack) {
        OrbitUtils.iconExecutor.execute(new UiTaskRunnable(this, 17, pack));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes every callback and message on this handler so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        iconCache.evictAll();
    }
}
