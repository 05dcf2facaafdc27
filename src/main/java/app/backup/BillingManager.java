/*
 * Combines two uses of one type: a billing singleton built on the Play Billing client, and an icon
 * recipe value stored per icon pack. In billing use, the Object fields hold the application
 * context, the client, a set of acknowledged tokens, a list of connection listeners and a
 * main-thread handler. In recipe use, the same fields hold strings for mask, inset, scope,
 * fallback and icon shape. Billing calls run on the main thread: connectClient starts the
 * connection, and the purchase and product queries proceed only once gloss is set. Recipes are
 * read from JSON in SharedPreferences, refreshed from the current settings for the active pack,
 * and cached in cachedRecipe until saveRecipe clears it.
 */
package app.backup;

import app.color2.OrbitUtils;
import app.home.AppListHolder;
import app.icon2.IconInset;
import app.icon2.IconPack;
import app.icon2.IconResolver;
import app.icons.EventInterceptor;
import app.icons.RecipeCache;
import app.media.MediaTrimUtils;
import app.net.HomeSearchController;
import app.core.AppDataHandler;
import app.tasks.TaskDispatcher;
import app.tasks2.TaskRunner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import util.ColorMath;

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

public final class BillingManager {

    private static final String TAG = "BillingManager";

    /**
     * Any non-null purchase whose state is not PENDING passes, so both PURCHASED and
     * UNSPECIFIED_STATE count as completed.
     */
    private static boolean isPurchaseCompleted(Purchase p) {
        return p != null && p.getPurchaseState() != Purchase.PurchaseState.PENDING;
    }

    public static BillingManager instance;
    /**
     * Creates the shared instance with the billing constructor on the first call that has a
     * non-null context; the contexts of later calls are ignored. A null context returns null and
     * leaves the instance untouched.
     */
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
    }

    /**
     * Billing constructor. It keeps the application context rather than the caller's context, so
     * the singleton never holds on to an activity. The main-looper handler is the one that
     * connectClient and runOnMainThread post to.
     */
    public BillingManager(Context context) {
        scope = new HashSet<String>();
        fallback = new ArrayList<BillingConnectionListener>();
        iconShape = new Handler(Looper.getMainLooper());
        AppListHolder subsListener = new AppListHolder(22, this);
        Context applicationContext = context.getApplicationContext();
        mask = applicationContext;
        // Pending purchases of one-time products must be enabled, or build() refuses.
        inset = BillingClient.newBuilder(applicationContext)
                .setListener(subsListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }
    /**
     * Does its work only on the main thread; a call from any other thread is reposted through the
     * handler and returns at once.
     */
    public void connectClient() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ((Handler) iconShape).post(new TaskRunner(1, this));
            return;
        }
        synchronized (this) {
            // Returns early once connected (gloss set) or when there is no client. These checks
            // run under the instance lock, so two calls cannot both start a connection.
            if (gloss) return;
            BillingClient client = (BillingClient) inset;
            if (client == null) return;
            // a connection is already being set up
            if (client.getConnectionState() == BillingClient.ConnectionState.CONNECTING) return;
            // Any runtime exception from startConnection is logged and swallowed, and gloss stays
            // as it was.
            try {
                client.startConnection(new HomeSearchController(9, this));
            } catch (RuntimeException ex) {
                Log.w(TAG, "startConnection refused", ex);
            }
        }
    }
    /**
     * Acknowledges each purchase token at most once per manager. The token is recorded before the
     * request is sent, so a repeat call with the same token returns early, even while the first
     * request is still in flight.
     */
    public void acknowledgePurchase(Purchase purchase) {
        BillingClient client = (BillingClient) this.inset;
        if (client == null) {
            return;
        }
        String token = purchase.getPurchaseToken();
        if (token == null) return;
        HashSet<String> acknowledgedTokens = (HashSet<String>) scope;
        if (acknowledgedTokens.contains(token)) return;
        acknowledgedTokens.add(token);
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        client.acknowledgePurchase(params, new TaskDispatcher(this, purchase, token, 5));
    }

    /**
     * Tells every registered connection listener that the service disconnected. It iterates over a
     * copy of the list, so a listener may unregister itself during the callback.
     */
    public void notifyListenersFailed(int resultCode, String msg) {
        for (BillingConnectionListener listener : new ArrayList<BillingConnectionListener>((ArrayList<BillingConnectionListener>) fallback)) listener.onServiceDisconnected();
    }
    /**
     * Runs the task inline when already on the main thread and otherwise posts it to the main
     * handler, so the task always ends up running on the main thread.
     */
    public void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else ((Handler) iconShape).post(task);
    }
    /**
     * Grants prime when a completed purchase contains any of the three product ids, compared
     * without regard to letter case; one match is enough. Connection listeners are then told the
     * service connected whether or not anything matched, and that includes a null or pending
     * purchase.
     */
    public void onPurchasesUpdated(Purchase p) {
        if (isPurchaseCompleted(p)) for (String sku : p.getProducts()) {
            if (sku == null) continue;
            if (sku.equalsIgnoreCase("orbit.prime.upgrade") || sku.equalsIgnoreCase("orbit.yearly") || sku.equalsIgnoreCase("monthly_premium")) {
                OrbitUtils.setOrbitPrime((Context) mask, true);
                break;
            }
        }
        for (BillingConnectionListener listener : new ArrayList<BillingConnectionListener>((ArrayList<BillingConnectionListener>) fallback)) listener.onServiceConnected();
    }
    /**
     * With no client, a non-null callback gets a failure status on the main thread. When not yet
     * connected, a null callback only triggers a connection; any other callback is first
     * registered as a connection listener through a setup callback.
     */
    public void queryAllPurchases(LoadingDialog callback) {
        BillingClient client = (BillingClient) this.inset;
        if (client == null) {
            if (callback != null) runOnMainThread(new StatusRunnable(callback, "Billing client unavailable"));
            return;
        }
        if (!gloss) {
            if (callback == null) {
                connectClient();
                return;
            }
            // The one-element array lets the setup callback reach its own reference, which is only
            // filled in after the callback is constructed.
            BillingConnectionListener[] holder = new BillingConnectionListener[1];
            BillingSetupCallback setupCallback = new BillingSetupCallback(this, holder, callback);
            holder[0] = setupCallback;
            ArrayList<BillingConnectionListener> connectionListeners = (ArrayList<BillingConnectionListener>) fallback;
            if (!connectionListeners.contains(setupCallback)) connectionListeners.add(setupCallback);
            connectClient();
            return;
        }
        // Both queries report to one state, which decides once both have answered.
        PurchaseQueryState sharedState = new PurchaseQueryState(this, callback);
        // Index 0 marks the in-app query and 1 the subscription query for the shared state.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchaseQueryCallback(this, sharedState, 0));
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchaseQueryCallback(this, sharedState, 1));
    }

    /**
     * Prefers the first 'yearly-auto' offer with a non-empty offer token, then the last
     * 'yearly-auto' offer without one, then the first non-null offer of any plan. Returns null for
     * null details, a null offer list, or a list of only nulls. Example: for offers [monthly,
     * yearly-auto with token '', yearly-auto with token 'abc'] it returns the third; with the
     * third removed, it returns the second.
     */
    public static ProductDetails.SubscriptionOfferDetails selectYearlyOffer(ProductDetails productDetails) {
        if (productDetails == null || productDetails.getSubscriptionOfferDetails() == null) return null;
        ProductDetails.SubscriptionOfferDetails firstOffer = null;
        ProductDetails.SubscriptionOfferDetails tokenOffer = null;
        ProductDetails.SubscriptionOfferDetails subscriptionOffer = null;
        for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
            if (offer == null) continue;
            if (firstOffer == null) firstOffer = offer;
            if ("yearly-auto".equals(offer.getBasePlanId())) {
                String offerToken = offer.getOfferToken();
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

    /**
     * When not connected or when there is no client, the listener is finished at once and no query
     * is sent.
     */
    public void queryProductDetails(String productId, String productType, PurchaseFlowListener listener) {
        if (!gloss) {
            listener.onFinished();
            return;
        }
        BillingClient client = (BillingClient) this.inset;
        if (client == null) {
            listener.onFinished();
            return;
        }
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(productType).build();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(product)).build(),
                new TaskDispatcher(this, listener, productType, 6));
    }

    /**
     * Reads the id after the six characters of 'orbit:'. Example: 'orbit:7' gives 7 if
     * isValidIconBackground accepts 7 and 0 otherwise; 'orbit:x', a null mask or any other prefix
     * also gives 0.
     */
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
    /**
     * Reads the number after the five characters of 'pack:'. Example: 'pack:12' gives 12, while a
     * non-pack mask, the 'pack:mix' marker or a non-numeric suffix gives -1.
     */
    public int getPackId() {
        if (!isPackRecipe() || "pack:mix".equals((String) mask)) return -1;
        try { return Integer.parseInt(((String) mask).substring(5)); }
        catch (Exception ignored) { return -1; }
    }
    public boolean isPackRecipe() {
        String mask = (String) this.mask;
        return mask != null && mask.startsWith("pack:");
    }
    /**
     * Returns iconShape only when it passes the '//' check, and null otherwise.
     */
    public String getValidIconShape() {
        return isValidMask((String) iconShape) ? (String) iconShape : null;
    }
    public BillingManager() {
    }

    /**
     * In billing use, the connected flag that gates the queries; in recipe use, the gloss setting,
     * which defaults to true.
     */
    public boolean gloss;

    /**
     * Recipe constructor: every field except mask starts at its default, and readRecipe and
     * resolveRecipe overwrite fields afterwards.
     */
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

    /**
     * Validity here means only that the string contains '//', the separator used in the default
     * mask '0//90//90//90//90'.
     */
    public static boolean isValidMask(String mask) {
        return mask != null && mask.contains("//");
    }

    public static String packKeyFor(int ibgColor) {
        return ColorMath.concat(ibgColor, "orbit:");
    }

    /**
     * null, the empty string and 'default_app' in any letter case all count as the default pack.
     */
    public static boolean isDefaultApp(String iconPack) {
        return iconPack == null || iconPack.isEmpty()
                || "default_app".equalsIgnoreCase(iconPack);
    }

    // True when a real icon pack (neither default_app nor orbit_pack) is selected.
    public static boolean isCustomPack(String iconPack) {
        // 'orbit_pack' is matched case-sensitively, unlike 'default_app'.
        return !isDefaultApp(iconPack) && !"orbit_pack".equals(iconPack);
    }

    /**
     * Single-entry cache of the last resolved recipe, keyed by pack name. It is volatile, so a
     * write made on one thread is seen by readers on other threads.
     */
    public static volatile RecipeCache cachedRecipe;

    // The single read path for the icon pipeline. Resolves the active recipe once
    // per pack selection (cachedRecipe is cleared on every write) and serves it to
    // every caller in between.
    public static BillingManager forCurrentPack(Context context) {
        String activeIconPack = OrbitUtils.getIconPackName(context);
        // Every default-like name is normalised to 'default_app', so cache keys match the keys
        // that saveRecipe and readRecipe use.
        String iconPackKey = isDefaultApp(activeIconPack) ? "default_app" : activeIconPack;

        // The cache is read once into a local, so a concurrent reset cannot turn it null between
        // the check and the return.
        RecipeCache snapshot = cachedRecipe;
        if (snapshot != null && ((String) snapshot.key).equals(iconPackKey))
            return (BillingManager) snapshot.value;

        // The cached value is the result of this call, not the raw resolved recipe.
        BillingManager clickHandler = com.bumptech.glide.d_2.j(context, iconPackKey, resolveRecipe(context, iconPackKey));
        cachedRecipe = new RecipeCache(iconPackKey, 16, clickHandler);

        return clickHandler;
    }

    /**
     * Without a stored recipe, builds one from the adaptive shape, using an orbit background key
     * for 'orbit_pack', 'pack:mix' for a custom pack whose loaded icon pack has layers, and the
     * current inset.
     */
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
        // Example: resolving 'Foo' while 'Foo' is active replaces a stored '//' mask with the
        // current adaptive shape but keeps a 'pack:' mask, and it refreshes the inset in both
        // cases. Resolving a pack that is not active returns its values unchanged.
        if (selectedIconPack.equals(safeIconPack)) {
            if ("orbit_pack".equals(iconPack))
                joyIapApi.mask = packKeyFor(OrbitUtils.getIconBackground(context));
            else if (isDefaultApp(iconPack) || isValidMask((String) joyIapApi.mask))
                joyIapApi.mask = OrbitUtils.getAdaptiveShape(context);
            joyIapApi.inset = IconInset.getInset(context);
        }

        return joyIapApi;
    }
    /**
     * Returns null when nothing is stored or the JSON cannot be parsed, so resolveRecipe builds a
     * fresh recipe. Missing keys take their defaults, any scope other than 'all' becomes
     * 'unthemed', and an icon shape without '//' becomes 'mask'.
     */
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

    /**
     * Writes all six fields under the same 'icon_recipe_' key that readRecipe uses. The cache is
     * cleared even when writing fails, so the next forCurrentPack call resolves the recipe again.
     */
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

    /**
     * Every field is cast to String, so copying works only on recipe instances.
     */
    public BillingManager copy() {
        BillingManager clone = new BillingManager((String) mask);
        clone.inset = (String) inset;
        clone.scope = (String) scope;
        clone.gloss = gloss;
        clone.fallback = (String) fallback;
        clone.iconShape = (String) iconShape;
        return clone;
    }
}
