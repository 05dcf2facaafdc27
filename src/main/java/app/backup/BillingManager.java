package app.backup;

import app.color2.OrbitUtils;
import app.home.AppListHolder;
import app.icon2.IconInset;
import app.icon2.IconPack;
import app.icon2.IconResolver;
import app.icons.EventInterceptor;
import app.icons.RecipeCache;
import app.media.MediaTrimUtils;
import app.net.AcknowledgePurchaseParams;
import app.net.HomeSearchController;
import app.core.AppDataHandler;
import app.tasks.TaskDispatcher;
import app.tasks2.TaskRunner;

import app.purchases.PurchaseReceiver;
import app.purchases.QueryRunnable;

import app.runtime.PackageUpdateTask;

import app.state.ArmState;

import app.billing.BillingClientBuilder;
import app.billing.BillingClientImpl;
import app.billing.BillingProductDetails;
import app.billing.BillingResult;
import app.billing.PendingBillingClient;
import app.billing.ProductQuery;
import app.billing.SubscriptionOffer;

import app.pending.PendingPurchasesConfig;

import util.ColorMath;

import app.params.ProductQueryParams;

import app.presenters.PresenterHost;
import app.presenters.PresenterKey;
import app.presenters.Presenter;

import app.common.Checks;
import app.common.SignInListener;

import app.clients.ApiClient;

import app.signin.SignInEvent;

import app.lists.ProductIterator;
import app.lists.ProductList;
import app.lists.ProductLists;

import zennotec.launcher.evviro.ui.MainActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public final class BillingManager implements SignInListener {

    private static final String TAG = "BillingManager";

    // Raw "purchaseState" value that the billing service reports for a pending purchase.
    private static final int RAW_PURCHASE_STATE_PENDING = 4;

    private static boolean isPurchaseCompleted(Purchase p) {
        return p != null && p.getPurchaseState() != Purchase.PurchaseState.PENDING;
    }

    public static BillingManager instance;
    public static synchronized BillingManager getInstance(Context context) {
        if (context == null) {
            Log.e(TAG, "getInstance: context is null");
            return null;
        }
        if (instance == null) instance = new BillingManager(context);
        return instance;
    }

    public BillingManager(Context context, AppListHolder listener, EventInterceptor interceptor) {
        this.mask = context;
        this.inset = listener;
        this.scope = interceptor;
        fallback = new PurchaseReceiver(this, true);
        iconShape = new PurchaseReceiver(this, false);
    }

    public BillingManager(Context context) {
        scope = new HashSet<String>();
        fallback = new ArrayList<ConnectionListener>();
        iconShape = new Handler(Looper.getMainLooper());
        AppListHolder subsListener = new AppListHolder(22, this);
        Context applicationContext = context.getApplicationContext();
        mask = applicationContext;
        BillingClientBuilder builder = new BillingClientBuilder(applicationContext);
        builder.pendingPurchasesConfig = new PendingPurchasesConfig();
        builder.pendingPurchasesEnabled = true;
        builder.listener = subsListener;
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.pendingPurchasesConfig == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        BillingClientImpl client;
        if (builder.listener != null) {
            PendingPurchasesConfig config = builder.pendingPurchasesConfig;
            AppListHolder listener = builder.listener;
            client = builder.useAlternateClient()
                    ? new PendingBillingClient(config, applicationContext, listener, builder)
                    : new BillingClientImpl(config, applicationContext, listener, builder);
        } else {
            PendingPurchasesConfig config = builder.pendingPurchasesConfig;
            client = builder.useAlternateClient()
                    ? new PendingBillingClient(config, applicationContext, builder)
                    : new BillingClientImpl(config, applicationContext, builder);
        }
        inset = client;
    }
    public void connectClient() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ((Handler) iconShape).post(new TaskRunner(1, this));
            return;
        }
        synchronized (this) {
            if (gloss) return;
            BillingClientImpl client = (BillingClientImpl) inset;
            if (client == null) return;
            int state;
            synchronized (client.lock) {
                state = client.connectionState;
            }
            // 1: already connected
            if (state == 1) return;
            try {
                ((BillingClientImpl) inset).startConnection(new HomeSearchController(9, this));
            } catch (RuntimeException ex) {
                Log.w(TAG, "startConnection refused", ex);
            }
        }
    }
    public void acknowledgePurchase(Purchase purchase) {
        BillingClientImpl client = (BillingClientImpl) this.inset;
        if (client == null) {
            return;
        }
        String token = purchase.getPurchaseToken();
        if (token == null) return;
        HashSet<String> acknowledgedTokens = (HashSet<String>) scope;
        if (acknowledgedTokens.contains(token)) return;
        acknowledgedTokens.add(token);
        AcknowledgePurchaseParams params = new AcknowledgePurchaseParams(19, false);
        params.value = token;
        client.acknowledgeAsync(params, new TaskDispatcher(this, purchase, token, 5));
    }

    public void notifyListenersFailed(int resultCode, String msg) {
        for (ConnectionListener listener : new ArrayList<ConnectionListener>((ArrayList<ConnectionListener>) fallback)) listener.onServiceDisconnected();
    }
    public void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else ((Handler) iconShape).post(task);
    }
    public void onPurchasesUpdated(Purchase p) {
        if (isPurchaseCompleted(p)) for (String sku : p.getProducts()) {
            if (sku == null) continue;
            if (sku.equalsIgnoreCase("orbit.prime.upgrade") || sku.equalsIgnoreCase("orbit.yearly") || sku.equalsIgnoreCase("monthly_premium")) {
                OrbitUtils.setOrbitPrime((Context) mask, true);
                break;
            }
        }
        for (ConnectionListener listener : new ArrayList<ConnectionListener>((ArrayList<ConnectionListener>) fallback)) listener.onServiceConnected();
    }
    public void queryAllPurchases(AnimEndAction callback) {
        BillingClientImpl client = (BillingClientImpl) this.inset;
        if (client == null) {
            if (callback != null) runOnMainThread(new StatusRunnable(callback, "Billing client unavailable"));
            return;
        }
        if (!gloss) {
            if (callback == null) {
                connectClient();
                return;
            }
            ConnectionListener[] holder = new ConnectionListener[1];
            BillingSetupCallback setupCallback = new BillingSetupCallback(this, holder, callback);
            holder[0] = setupCallback;
            ArrayList<ConnectionListener> connectionListeners = (ArrayList<ConnectionListener>) fallback;
            if (!connectionListeners.contains(setupCallback)) connectionListeners.add(setupCallback);
            connectClient();
            return;
        }
        SharedBillingRunnable sharedState = new SharedBillingRunnable(this, callback);
        PurchaseQueryCallback inappCallback = new PurchaseQueryCallback(this, sharedState, 0);
        QueryRunnable inappTask = new QueryRunnable(client, inappCallback, "inapp");
        if (BillingClientImpl.runWithTimeout(inappTask, 30000L, new PackageUpdateTask(client, inappCallback, 20, false), client.getCallbackExecutor(), client.getWorkerExecutor()) == null) {
            BillingResult tempResult = client.createUnavailableResult();
            client.logEvent(25, 9, tempResult);
            inappCallback.handlePurchaseQuery(tempResult, List.of());
        }

        PurchaseQueryCallback subsCallback = new PurchaseQueryCallback(this, sharedState, 1);
        QueryRunnable subsTask = new QueryRunnable(client, subsCallback, "subs");
        if (BillingClientImpl.runWithTimeout(subsTask, 30000L, new PackageUpdateTask(client, subsCallback, 20, false), client.getCallbackExecutor(), client.getWorkerExecutor()) == null) {
            BillingResult tempResult = client.createUnavailableResult();
            client.logEvent(25, 9, tempResult);
            subsCallback.handlePurchaseQuery(tempResult, List.of());
        }
    }

    public static SubscriptionOffer selectYearlyOffer(BillingProductDetails productDetails) {
        if (productDetails == null || productDetails.offers == null) return null;
        SubscriptionOffer firstOffer = null;
        SubscriptionOffer tokenOffer = null;
        SubscriptionOffer subscriptionOffer = null;
        for (SubscriptionOffer offer : (List<SubscriptionOffer>) productDetails.offers) {
            if (offer == null) continue;
            if (firstOffer == null) firstOffer = offer;
            if ("yearly-auto".equals(offer.basePlanId)) {
                String offerToken = offer.offerToken;
                if (offerToken != null && !offerToken.isEmpty()) {
                    if (tokenOffer == null) tokenOffer = offer;
                } else {
                    subscriptionOffer = offer;
                }
            }
        }
        if (tokenOffer != null) return tokenOffer;
        if (subscriptionOffer != null) return subscriptionOffer;
        Log.w(TAG, "No offer matched base plan 'yearly-auto' \u2013 falling back to first offer");
        return firstOffer;
    }

    public void queryProductDetails(String serializedDocId, String oldToNewHint, PurchaseFlowListener listener) {
        if (!gloss) {
            listener.onFinished();
            return;
        }
        ArmState prod = new ArmState(10, false);
        prod.first = serializedDocId;
        prod.second = oldToNewHint;
        if ("first_party".equals(oldToNewHint)) {
            throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
        }
        ProductQuery product = new ProductQuery(prod);
        BillingClientImpl client = (BillingClientImpl) this.inset;
        if (client == null) {
            listener.onFinished();
            return;
        }
        ProductQueryParams builder = new ProductQueryParams(18, false);
        ProductIterator emptyIterator = ProductLists.emptyIterator;
        Object[] tmp = new Object[]{product};
        MediaTrimUtils.checkNotNullElements(tmp.length, tmp);
        ProductList productList = ProductLists.fromArray(tmp.length, tmp);
        if (productList == null || productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        final HashSet productTypes = new HashSet();
        ProductIterator iterator = productList.listIterator(0);
        while (iterator.hasNext()) {
            ProductQuery query = (ProductQuery) iterator.next();
            if (!"play_pass_subs".equals(query.productType)) productTypes.add(query.productType);
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        builder.payload = List.copyOf(productList);
        if (builder.payload == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        client.queryProductDetailsAsync(new AppDataHandler(builder), new TaskDispatcher(this, listener, oldToNewHint, 6));
    }

    public int getOrbitId() {
        String mask = (String) this.mask;
        if (mask == null || !mask.startsWith("orbit:")) return 0;
        try {
            int id = Integer.parseInt(mask.substring(6));
            return OrbitUtils.isValidIconBackground(id) ? id : 0;
        } catch (Exception ignored) {
            return 0;
        }
    }
    public int getPackId() {
        if (!isPackRecipe() || "pack:mix".equals((String) mask)) return -1;
        try { return Integer.parseInt(((String) mask).substring(5)); }
        catch (Exception ignored) { return -1; }
    }
    public boolean isPackRecipe() {
        String mask = (String) this.mask;
        return mask != null && mask.startsWith("pack:");
    }
    public String getValidIconShape() {
        return isValidMask((String) iconShape) ? (String) iconShape : null;
    }
    public BillingManager() {
    }

    public boolean gloss;

    public BillingManager(String mask) {
        this.inset = "default";
        this.scope = "unthemed";
        gloss = true;
        fallback = "default_app";
        iconShape = "mask";
        this.mask = mask;
    }

    public Object mask;
    public Object inset;
    public Object scope;
    public Object fallback;
    public Object iconShape;

    public static boolean isValidMask(String mask) {
        return mask != null && mask.contains("//");
    }

    public static String packKeyFor(int ibgColor) {
        return ColorMath.concat(ibgColor, "orbit:");
    }

    public static boolean isDefaultApp(String iconPack) {
        return iconPack == null || iconPack.isEmpty()
                || "default_app".equalsIgnoreCase(iconPack);
    }

    // True when a real icon pack (neither default_app nor orbit_pack) is selected.
    public static boolean isCustomPack(String iconPack) {
        return !isDefaultApp(iconPack) && !"orbit_pack".equals(iconPack);
    }

    public static volatile RecipeCache cachedRecipe;

    // The single read path for the icon pipeline. Resolves the active recipe once
    // per pack selection (cachedRecipe is cleared on every write) and serves it to
    // every caller in between.
    public static BillingManager forCurrentPack(Context context) {
        String activeIconPack = OrbitUtils.getIconPackName(context);
        String iconPackKey = isDefaultApp(activeIconPack) ? "default_app" : activeIconPack;

        RecipeCache snapshot = cachedRecipe;
        if (snapshot != null && ((String) snapshot.key).equals(iconPackKey))
            return (BillingManager) snapshot.value;

        BillingManager clickHandler = com.bumptech.glide.d_2.j(context, iconPackKey, resolveRecipe(context, iconPackKey));
        cachedRecipe = new RecipeCache(iconPackKey, 16, clickHandler);

        return clickHandler;
    }

    public static BillingManager resolveRecipe(Context context, String iconPack) {
        BillingManager joyIapApi = readRecipe(context, iconPack);
        if (joyIapApi == null) {
            joyIapApi = new BillingManager(OrbitUtils.getAdaptiveShape(context));
            if ("orbit_pack".equals(iconPack)) {
                joyIapApi.mask = packKeyFor(OrbitUtils.getIconBackground(context));
            } else if (!isDefaultApp(iconPack)) {
                IconPack loadedPack = IconResolver.loadIconPack(context, iconPack);
                if (loadedPack != null && loadedPack.hasLayers())
                    joyIapApi.mask = "pack:mix";
            }
            joyIapApi.inset = IconInset.getInset(context);
        }
        // When this pack is the active one, refresh mask and inset from the current settings.
        String selectedIconPack = isDefaultApp(iconPack) ? "default_app" : iconPack;
        String activeIconPack = OrbitUtils.getIconPackName(context);
        String safeIconPack = isDefaultApp(activeIconPack) ? "default_app" : activeIconPack;
        if (selectedIconPack.equals(safeIconPack)) {
            if ("orbit_pack".equals(iconPack))
                joyIapApi.mask = packKeyFor(OrbitUtils.getIconBackground(context));
            else if (isDefaultApp(iconPack) || isValidMask((String) joyIapApi.mask))
                joyIapApi.mask = OrbitUtils.getAdaptiveShape(context);
            joyIapApi.inset = IconInset.getInset(context);
        }

        return joyIapApi;
    }
    public static BillingManager readRecipe(Context context, String iconPack) {
        String recipePrefsKey = "icon_recipe_" + (isDefaultApp(iconPack) ? "default_app" : iconPack);
        SharedPreferences prefs = MainActivity.getPrefs(context);
        String recipeJson = prefs.getString(recipePrefsKey, null);
        if (recipeJson == null) return null;
        try {
            JSONObject json = new JSONObject(recipeJson);
            BillingManager recipe = new BillingManager(json.optString("mask", "0//90//90//90//90"));
            recipe.inset = IconInset.sanitizeInset(json.optString("inset", "default"));
            recipe.scope = !"all".equals(json.optString("scope")) ? "unthemed" : "all";
            recipe.gloss = json.optBoolean("gloss", true);
            recipe.fallback = json.optString("fallback", "default_app");
            String iconShape = json.optString("iconShape", "mask");
            recipe.iconShape = isValidMask(iconShape) ? iconShape : "mask";
            return recipe;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveRecipe(Context context, String iconPack, BillingManager recipe) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("mask", (String) recipe.mask);
            json.put("inset", (String) recipe.inset);
            json.put("scope", (String) recipe.scope);
            json.put("gloss", recipe.gloss);
            json.put("fallback", (String) recipe.fallback);
            json.put("iconShape", (String) recipe.iconShape);
            MainActivity.getPrefs(context).edit()
                    .putString("icon_recipe_" + (isDefaultApp(iconPack) ? "default_app" : iconPack),
                               json.toString())
                    .apply();
        } catch (Exception e) {
            // best-effort persistence
        }
        cachedRecipe = null;
    }

    public BillingManager copy() {
        BillingManager clone = new BillingManager((String) mask);
        clone.inset = (String) inset;
        clone.scope = (String) scope;
        clone.gloss = gloss;
        clone.fallback = (String) fallback;
        clone.iconShape = (String) iconShape;
        return clone;
    }

    @Override
    public void onSignInEvent(SignInEvent event) {

        ((PresenterHost) iconShape).mainHandler.post(new PackageUpdateTask(this, 23, event));
    }
    public void onSignInFailed(SignInEvent event) {

        Presenter presenter = (Presenter) ((PresenterHost) iconShape).presenters.get(
            (PresenterKey) inset);
        if (presenter != null) {
            Checks.checkHandlerThread(presenter.host.mainHandler);
            ApiClient internal = presenter.client;
            internal.disconnect("onSignInFailed for " + internal.getClass().getName() + " with "
                    + event);

            presenter.onSignInCanceled(event, null);
        }
    }
}
