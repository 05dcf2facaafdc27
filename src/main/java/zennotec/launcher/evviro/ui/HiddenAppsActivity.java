/*
 * Shows the packages in the hidden-apps list as cards in a FlowLayout. When the list is empty it
 * shows an empty state whose lock icon and glow ring pulse without end. On a fresh launch, a set
 * vault PIN or a non-empty list starts the PIN screen with request code 122, and the list is drawn
 * only if that returns RESULT_OK; any other result finishes the activity. Each card's buttons hand
 * their work to PendingRemoval and ActionClickListener3. When hasPendingChanges is true, finish
 * clears the app list cache and sends three broadcasts. refreshList and cancelAnimations share the
 * four animator fields, and onDestroy also cancels them.
 */
package zennotec.launcher.evviro.ui;

import app.home.ActionClickListener3;

import app.pulse.controls.OrientationViews;

import app.color.ClickHandler;

import androidx.core.view.ViewCompat;

import app.helpers.AppHelper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nex3z.flowlayout.FlowLayout;

import zennotec.launcher.evviro.R;
import callbacks.InsetsAndErrorListener;

import compat.PendingRemoval;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.WeakHashMap;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;


public class HiddenAppsActivity extends AppCompatActivity {
    public static final int UNUSED = 0;
    public ObjectAnimator alphaAnimator;
    public FlowLayout appsContainer;
    public ObjectAnimator floatAnimator;
    public HiddenAppsActivity hostActivity;
    public ObjectAnimator scaleXAnimator;
    public ObjectAnimator scaleYAnimator;
    public Typeface typeface;
    /**
     * Request code that ties the PIN screen's result back to onActivityResult.
     */
    public final int requestCode = 122;
    /**
     * When true, finish resets it and triggers the cache clear and broadcasts.
     */
    public boolean hasPendingChanges = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        this.hostActivity = this;
        setContentView(R.layout.hidden_apps_layout);
        View root = findViewById(R.id.hiddenappsroot);
        OrientationViews.applyInsetsListener(root);
        OrientationViews.applyMaxWidth(root);
        ConstraintLayout rootView = findViewById(R.id.hiddenappsroot);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new InsetsAndErrorListener(8));
        this.typeface = OrbitUtils.getAppTypeface(this.hostActivity);
        this.appsContainer = findViewById(R.id.appsContainer);
        FrameLayout unlockButton = findViewById(R.id.unlockplaystorecontainer);
        unlockButton.setOnClickListener(new ClickHandler(6, this));
        View leftOrb = findViewById(R.id.decorOrb1);
        View rightOrb = findViewById(R.id.decorOrb2);
        View header = findViewById(R.id.headerContainer);
        if (leftOrb != null) {
            leftOrb.animate().alpha(0.15f).setDuration(600L).start();
        }
        if (rightOrb != null) {
            rightOrb.animate().alpha(0.15f).setDuration(600L).start();
        }
        if (header != null) {
            header.animate().alpha(1.0f).translationY(0.0f).setDuration(300L).setStartDelay(200L).start();
        }
        // A recreated activity, for example after rotation, skips the PIN and refreshes directly.
        if (savedInstanceState == null) {
            boolean isHiddenAppsEmpty = OrbitUtils.getHiddenApps(this).isEmpty();
            // The PIN is asked for whenever one is set or anything is hidden. With no PIN and an
            // empty list, the screen goes straight to the empty state.
            if (AppHelper.isVaultPinSet(this) || !isHiddenAppsEmpty) {
                AppHelper.launchVaultPin(this, this.requestCode, R.string.title_hiddenappspin);
                return;
            }
        }
        refreshList();
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        cancelAnimations();
    }

    /**
     * Cancels each animator that exists. The fields keep their old references until the next
     * empty-state refresh replaces them.
     */
    public final void cancelAnimations() {
        Animator floatAnimator = this.floatAnimator;
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
        Animator scaleXAnimator = this.scaleXAnimator;
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        Animator scaleYAnimator = this.scaleYAnimator;
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        Animator alphaAnimator = this.alphaAnimator;
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // -1 is RESULT_OK; a cancelled or failed PIN entry closes the screen.
            if (resultCode == -1) {
                refreshList();
            } else {
                finish();
            }
        }
    }

    @Override // android.app.Activity
    public final void finish() {
        if (this.hasPendingChanges) {
            // The flag is cleared first, so a second finish call does not repeat the cache clear
            // and broadcasts.
            this.hasPendingChanges = false;
            AppListLoader.clearCache();
            app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(this.hostActivity);
            app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(this.hostActivity);
            app.launcher.recent.OrbitUtils.sendRedoPinfoBroadcast(this.hostActivity);
        }
        super.finish();
    }

    public final void refreshList() {
        ArrayList<String> hiddenApps = OrbitUtils.getHiddenApps(this.hostActivity);
        // The container is emptied first, so calling refreshList again never duplicates cards.
        this.appsContainer.removeAllViews();
        View emptyState = findViewById(R.id.emptyHiddenAppsState);
        View contentArea = findViewById(R.id.hiddenContentArea);
        if (hiddenApps.size() == 0) {
            // 0 is VISIBLE and 8 is GONE; the empty state and the content area are always switched
            // opposite to each other.
            if (emptyState != null) {
                emptyState.setVisibility(0);
            }
            if (contentArea != null) {
                contentArea.setVisibility(8);
            }
            ImageView lockIcon = findViewById(R.id.emptyLockIcon);
            View glowRing = findViewById(R.id.emptyGlowRing);
            if (lockIcon != null && glowRing != null) {
                // The old animators are cancelled before new ones are made, so repeated empty
                // refreshes never leave two animators running on the same view.
                cancelAnimations();
                this.floatAnimator = ObjectAnimator.ofFloat(lockIcon, "translationY", -15.0f, 15.0f);
                this.floatAnimator.setDuration(1500L);
                // Repeat mode 2 reverses direction and count -1 repeats forever, so each property
                // swings back and forth every 1500 ms until it is cancelled.
                this.floatAnimator.setRepeatMode(2);
                this.floatAnimator.setRepeatCount(-1);
                this.floatAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.floatAnimator.start();
                this.scaleXAnimator = ObjectAnimator.ofFloat(glowRing, "scaleX", 0.95f, 1.05f);
                this.scaleXAnimator.setDuration(1500L);
                this.scaleXAnimator.setRepeatMode(2);
                this.scaleXAnimator.setRepeatCount(-1);
                this.scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.scaleXAnimator.start();
                this.scaleYAnimator = ObjectAnimator.ofFloat(glowRing, "scaleY", 0.95f, 1.05f);
                this.scaleYAnimator.setDuration(1500L);
                this.scaleYAnimator.setRepeatMode(2);
                this.scaleYAnimator.setRepeatCount(-1);
                this.scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.scaleYAnimator.start();
                this.alphaAnimator = ObjectAnimator.ofFloat(glowRing, "alpha", 0.3f, 0.6f);
                this.alphaAnimator.setDuration(1500L);
                this.alphaAnimator.setRepeatMode(2);
                this.alphaAnimator.setRepeatCount(-1);
                this.alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.alphaAnimator.start();
                return;
            }
            // Without the lock icon or the ring, the empty state is shown with no animation.
            return;
        }
        if (emptyState != null) {
            emptyState.setVisibility(8);
        }
        if (contentArea != null) {
            contentArea.setVisibility(0);
        }
        // With apps to show, the empty-state views are hidden, so their endless animators are
        // stopped.
        cancelAnimations();
        for (int i = 0; i < hiddenApps.size(); i++) {
            final String packageName = hiddenApps.get(i);
            View appCard = LayoutInflater.from(this.hostActivity).inflate(R.layout.app_previewcontainer_2, this.appsContainer, false);
            ImageView iconView = appCard.findViewById(R.id.appImageView);
            TextView nameView = appCard.findViewById(R.id.appNameTextView);
            View removeButton = appCard.findViewById(R.id.removeFromHiddenAppsCircle);
            View unzoneButton = appCard.findViewById(R.id.unZoneCircle);
            try {
                // If the package is no longer installed, the default system icon is used and the
                // label falls back to "(unknown)".
                iconView.setImageDrawable(this.hostActivity.getPackageManager().getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
                iconView.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            PackageManager appPkgManager = getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = appPkgManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e2) {
            }
            String appLabel = appInfo != null ? appPkgManager.getApplicationLabel(appInfo).toString() : "(unknown)";
            nameView.setText(appLabel);
            nameView.setTypeface(this.typeface);
            // PendingRemoval gets the card, the shared list and the package name; the second
            // button passes code 2 and the package to ActionClickListener3.
            removeButton.setOnClickListener(new PendingRemoval(this, appCard, hiddenApps, packageName));
            unzoneButton.setOnClickListener(new ActionClickListener3(this, 2, packageName));
            // Cards start invisible and 80px lower. Card i waits i*80 ms before it animates, so
            // the fourth card starts after 240 ms.
            appCard.setAlpha(0.0f);
            appCard.setTranslationY(80.0f);
            // Stagger the entry animation of each card.
            appCard.animate().alpha(1.0f).translationY(0.0f).setStartDelay(i * 80).setDuration(400L).setInterpolator(new DecelerateInterpolator()).start();
            this.appsContainer.addView(appCard);
        }
    }
}
