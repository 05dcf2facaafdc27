/*
 * Subscription purchase page that offers two plans and drives the BillingManager through a fixed
 * sequence. onCreate builds and wires the views, closes at once if the user is already entitled,
 * registers itself as a connection listener and starts connecting. onSetupResult then starts at
 * most one round of product queries through launchPurchaseFlow. onProductsLoaded waits until both
 * loaded flags are true before posting the UI update. selectPlan sets the chosen card and purchase
 * button. Loading flags and product details live in public fields that the page's click listeners
 * and tasks receive along with the activity.
 */
package zennotec.launcher.evviro.ui;



import app.orbit.OrbitHelper;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.backup.BillingConnectionListener;
import app.backup.BillingManager;


import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import zennotec.launcher.evviro.R;

import callbacks.InsetsAndErrorListener;
import callbacks.SwitchedTask;


import app.db.ObjectWrapper;

import app.icon.ActivityBridge;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.appcompat.app.AppCompatActivity;


import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import app.color2.BillingPageTask;
import app.color2.BillingClickListener;
import app.color2.OrbitUtils;

import com.android.billingclient.api.ProductDetails;


public class NewBillingPage extends AppCompatActivity implements BillingConnectionListener {

    /**
     * Public and mutable; any object that holds this activity can read or change these fields.
     */
    public ProgressBar progressBar;
    public TextView retryText;
    public NewBillingPage self;
    public FirebaseAnalytics analytics;

    public boolean billingReady = false;
    public boolean upgradeRequested = false;
    /**
     * Set once in onSetupResult so product queries are started at most once per activity instance.
     */
    public boolean purchaseStarted = false;

    public static final int DEFAULT_PLAN_MODE = 0;
    public BillingManager billingManager;
    public ProductDetails primaryProductDetails;
    public ProductDetails secondaryProductDetails;
    /**
     * DEFAULT_PLAN_MODE is 0, so the yearly plan starts as the selected one.
     */
    public boolean yearlySelected = (DEFAULT_PLAN_MODE == 0);
    public boolean primaryLoaded = false;
    public boolean secondaryLoaded = false;
    /**
     * Empty until prices are filled in; selectPlan formats them into the button label, so calling
     * it earlier yields a label without a price.
     */
    public String primaryPrice = "";
    public String secondaryPrice = "";

    public View contentView;
    public View loadingContainer;
    public View monthlyPlanOption;
    public View yearlyPlanOption;
    public View unusedOptionView;
    public TextView primaryPriceText;
    public TextView secondaryPriceText;
    public TextView savingsText;
    public TextView purchaseButtonText;
    public TextView planDescriptionText;

    /**
     * The monthly id is queried as a one-time "inapp" product and the yearly id as a "subs"
     * subscription.
     */
    private static final String PRODUCT_MONTHLY = "orbit.prime.upgrade";
    private static final String PRODUCT_YEARLY = "orbit.yearly";
    private static final String PRODUCT_TYPE_SUBS = "subs";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_billing_page);

        // Place the two plan options side by side when the layout flag is set.
        if (getResources().getBoolean(R.bool.is_landscape)) {
            // Side-by-side layout needs a LinearLayout holding at least two children with
            // LinearLayout params; otherwise the default arrangement is kept.
            View planContainer = findViewById(R.id.plan_selector_container);
            if (planContainer instanceof LinearLayout) {
                LinearLayout plans = (LinearLayout) planContainer;
                if (plans.getChildCount() >= 2) {
                    View monthly = plans.getChildAt(0);
                    View yearly = plans.getChildAt(1);
                    if (monthly.getLayoutParams() instanceof LinearLayout.LayoutParams &&
                            yearly.getLayoutParams() instanceof LinearLayout.LayoutParams) {

                        plans.setOrientation(LinearLayout.HORIZONTAL);

                        LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) monthly.getLayoutParams();
                        // Width 0 with weight 1 on both cards splits the row width equally.
                        mlp.width = 0;
                        mlp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        mlp.weight = 1f;
                        monthly.setLayoutParams(mlp);

                        LinearLayout.LayoutParams ylp = (LinearLayout.LayoutParams) yearly.getLayoutParams();
                        ylp.width = 0;
                        ylp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        ylp.weight = 1f;
                        ylp.gravity = Gravity.CENTER_VERTICAL;
                        // 20dp converted to pixels; at density 2.75 this is round(55.0) = 55 px.
                        ylp.leftMargin = Math.round(getResources().getDisplayMetrics().density * 20);
                        yearly.setLayoutParams(ylp);
                    }
                }
            }
        }

        self = this;
        analytics = FirebaseAnalytics.getInstance(this);

        OrbitHelper.setLightStatusBar(getWindow(), false);
        getWindow().setStatusBarColor(getColor(R.color.black));
        getWindow().setNavigationBarColor(getColor(R.color.black));

        // Configure the system bars through the insets controller for this SDK level.
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        int sdkInt = Build.VERSION.SDK_INT;
        // onWindowFocusChanged repeats the same setup each time focus returns.
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        insetsController.hide(1);

        // ── Views ──────────────────────────────────────────────────────────────
        contentView = findViewById(R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(contentView, new InsetsAndErrorListener(9));

        loadingContainer = findViewById(R.id.loading_container);
        monthlyPlanOption = findViewById(R.id.monthly_plan_option);
        yearlyPlanOption = findViewById(R.id.yearly_plan_option);

        unusedOptionView = findViewById(R.id.in_app_option);

        primaryPriceText = findViewById(R.id.primary_price);
        secondaryPriceText = findViewById(R.id.secondary_price);
        savingsText = findViewById(R.id.savings_text);
        purchaseButtonText = findViewById(R.id.purchase_button_text);
        planDescriptionText = findViewById(R.id.plan_description_text);

        retryText = findViewById(R.id.retry_text);
        progressBar = findViewById(R.id.progress_bar);

        // ── Click listeners ────────────────────────────────────────────────────
        findViewById(R.id.back_button).setOnClickListener(new BillingClickListener(this, 0));
        findViewById(R.id.terms_link).setOnClickListener(new BillingClickListener(this, 1));

        monthlyPlanOption.setOnClickListener(new BillingClickListener(this, 3));
        yearlyPlanOption.setOnClickListener(new BillingClickListener(this, 2));
        retryText.setOnClickListener(new BillingClickListener(this, 4));

        // ── Page entry animation ───────────────────────────────────────────────
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.anim_fadein_from_bottom);
        contentView.startAnimation(anim);

        // ── Guard: already VIP ─────────────────────────────────────────────────
        if (OrbitUtils.isTopWidgetAllowed(self)) {
            Toast.makeText(self, R.string.you_are_on_VIP, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        billingManager = BillingManager.getInstance(this);
        // When this stays null, onDestroy, onResume, launchPurchaseFlow and onSetupResult all skip
        // their billing work.
        if (billingManager == null) {
            showLoadError();
            return;
        }

        // Register this page as a connection listener only once.
        ArrayList connectionListeners = (ArrayList) billingManager.fallback;
        // The contains check keeps this instance from being listed twice; onDestroy removes it
        // again so the manager does not keep calling a destroyed page.
        if (!connectionListeners.contains(this)) {
            connectionListeners.add(this);
        }

        // Attach a main-thread success listener to the remote config task and
        // tie it to this activity's lifecycle: it is dropped when the activity stops.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnSuccessListener(this, result -> runOnUiThread(new BillingPageTask(this, 3)));

        // Progress stays visible until onSetupResult reports; on failure showLoadError swaps it
        // for the retry text.
        progressBar.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        billingManager.connectClient();
    }

    @Override
    public final void onDestroy() {
        BillingManager billingManager = this.billingManager;
        if (billingManager != null) {
            ((ArrayList) billingManager.fallback).remove(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        BillingManager billingManager = this.billingManager;
        if (billingManager != null) {
            // Runs on every return to the foreground, including right after onCreate.
            billingManager.queryAllPurchases(null);
        }
    }

    // ── selectPlan: marks the chosen plan and updates the purchase button ─────
    public final void selectPlan(boolean isYearly) {
        // A plan can only be chosen once its product details have arrived: yearly needs
        // primaryProductDetails and monthly needs secondaryProductDetails; otherwise nothing
        // changes.
        if (isYearly && primaryProductDetails == null) return;
        if (!isYearly && secondaryProductDetails == null) return;

        yearlySelected = isYearly;

        // Card selected states
        monthlyPlanOption.setSelected(!isYearly);
        yearlyPlanOption.setSelected(isYearly);

        // Purchase button label
        if (isYearly) {
            purchaseButtonText.setText(getString(R.string.subscribe_for, primaryPrice));

            planDescriptionText.setText(R.string.yearly_and_auto_sub);
        } else {
            purchaseButtonText.setText(getString(R.string.buy_app, secondaryPrice));

            planDescriptionText.setText(R.string.monthly_app_access);
        }

        // Wire purchase button
        purchaseButtonText.setOnClickListener(new BillingClickListener(this, 5));
    }

    // ── showLoadError: reveal retry, hide progress ─────────────────────────────
    public final void showLoadError() {
        progressBar.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
    }

    public final void launchPurchaseFlow(boolean isYearly) {
        if (billingManager == null) return;

        // Reset loading state before each new query round
        primaryLoaded = false;
        // When only one query runs, secondaryLoaded is preset true so onProductsLoaded waits for
        // that one; for example isYearly false gives primaryLoaded false and secondaryLoaded true.
        secondaryLoaded = !isYearly;

        // Cleared so selectPlan refuses both plans until fresh details arrive.
        primaryProductDetails = null;
        secondaryProductDetails = null;

        billingManager.queryProductDetails(PRODUCT_MONTHLY, "inapp", new ObjectWrapper(18, this));

        if (isYearly) {
            billingManager.queryProductDetails(PRODUCT_YEARLY, PRODUCT_TYPE_SUBS, new ActivityBridge(this));
        }
    }

    public final void onProductsLoaded() {
        // Each call is a no-op until both flags are true; only then is the UI update posted to the
        // main thread.
        if (!primaryLoaded || !secondaryLoaded) return;

        runOnUiThread(new BillingPageTask(this, 2));
    }

    @Override
    public final void onServiceConnected() {
        // runOnUiThread runs the task at once if already on the main thread and posts it
        // otherwise, so these callbacks may arrive from any thread.
        runOnUiThread(new BillingPageTask(this, 1));
    }

    @Override
    public final void onServiceDisconnected() {
        runOnUiThread(new BillingPageTask(this, 0));
    }

    @Override
    public final void onSetupResult(boolean success) {
        // Results arriving after the page has started closing, or without a manager, are ignored.
        if (isFinishing() || isDestroyed() || billingManager == null) return;
        if (success) {
            // purchaseStarted is set before the call, so a second successful setup does not query
            // products again.
            if (billingReady && !purchaseStarted) {
                purchaseStarted = true;
                launchPurchaseFlow(upgradeRequested);
            }
        } else {
            showLoadError();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain because the system bars can reappear while the window
        // lacks focus.
        if (hasFocus) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int sdkInt = Build.VERSION.SDK_INT;
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(1);
        }
    }
}
