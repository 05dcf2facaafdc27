/*
 * Acts as a multipurpose adapter whose behaviour depends on kind and on the runtime type stored in
 * target. The constructors pick a kind and build or store the target, and each interface method
 * casts target to the type it needs. Depending on use, it wraps default SharedPreferences for JSON
 * string lists, a CountDownLatch released by Play services task callbacks, a Kotlin continuation
 * resumed by Retrofit callbacks, Glide asset or resource loader factories, a billing page, a badge
 * screen or a media widget activity. A method used on an instance whose target has another type
 * throws ClassCastException.
 */
package app.db;

import app.home.ActionClickListener2;

import retrofit2.Call;



import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import app.backup.PurchaseFlowListener;

import kotlin.jvm.internal.Intrinsics;

import com.android.billingclient.api.ProductDetails;
import app.color2.OrbitUtils;
import app.badge2.AppItem;
import app.badge2.AppListViewModel;
import app.badge2.PackageRepository;
import app.orbit.ui.AssistantCallback;
import app.orbit.ui.CountryEntry;
import app.di.Provider;
import app.evviro.callbacks.BadgeClickListener;
import app.launcher.recent.OverlayListener;
import mathutil.MathUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;


import org.json.JSONArray;
import org.json.JSONException;


import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class ObjectWrapper implements ArcReactorTask,OverlayListener,retrofit2.Callback,AssistantCallback,Provider,PurchaseFlowListener,com.bumptech.glide.load.model.ModelLoaderFactory,com.bumptech.glide.load.model.AssetUriLoader.AssetFetcherFactory,com.google.android.gms.tasks.OnSuccessListener,com.google.android.gms.tasks.OnFailureListener,com.google.android.gms.tasks.OnCanceledListener{
    /**
     * Fixed at construction; in this class only build switches on it.
     */
    public final int kind;
    /**
     * Public and mutable, so every method casts whatever it holds at call time.
     */
    public Object target;

    /**
     * Generic form: the caller picks both kind and target, and these must match the methods later
     * invoked.
     */
    public ObjectWrapper(int i,Object obj)
    {
        this.kind=i;
        this.target=obj;
    }

    public ObjectWrapper(int i,boolean bx)
    {
        this.kind=i;
    }

    /**
     * Kind 27 gets a latch with a count of one, so the first success, failure or cancel callback
     * releases any waiter; every other kind gets an empty HashSet.
     */
    public ObjectWrapper(int k)
    {
        this.kind=k;
        switch(k)
        {

            case 27:
                target=new CountDownLatch(1);
                break;

            default:
                target=new HashSet();

        }
    }

    /**
     * Kind 24; with a null context target stays null, and the preference helpers below then return
     * an empty list or skip the write.
     */
    public ObjectWrapper(Context context)
    {
        this.kind=24;
        if(context!=null)
        {
            target=PreferenceManager.getDefaultSharedPreferences(context);
            ((SharedPreferences)target).edit();
        }
    }
    /**
     * Kind 0 stores the query that j returns; a null query throws from the Kotlin null check.
     */
    public ObjectWrapper(String query)
    {
        this.kind=0;
        Intrinsics.checkNotNullParameter(query,"query");
        target=query;
    }

    /**
     * Kind 9 builds the detector with a null handler, so the detector creates its own handler on
     * the calling thread.
     */
    public ObjectWrapper(Context context,GestureDetector.OnGestureListener is_SwipeGestureDetector)
    {
        this.kind=9;
        target=new GestureDetector(context,is_SwipeGestureDetector,(Handler)null);
    }

    /**
     * Kind 15 wraps the text view in an emoji2 helper.
     */
    public ObjectWrapper(TextView textView)
    {
        this.kind=15;
        target=new androidx.emoji2.viewsintegration.EmojiTextViewHelper(textView);
    }

    /**
     * A non-empty list throws whatever MathUtils.unexpectedElement builds from the iterator; an
     * empty list returns normally.
     */
    public static void throwIfHasNext(List list) {
        Iterator iterator = list.iterator();

        if (iterator.hasNext()) {
            throw MathUtils.unexpectedElement(iterator);
        }
    }

    /**
     * Drops the cached custom-icon list only when the key equals OrbitUtils.customIconsListKey;
     * any other key does nothing.
     */
    public static void clearCachedPref(String str)
    {
        if (OrbitUtils.customIconsListKey.equals(str))
        {
            OrbitUtils.customIconCache=null;
        }

    }

    /**
     * Serves as the fetcher factory that build hands to the kind 25 AssetUriLoader, opening each
     * asset path as a file descriptor.
     */
    @Override
    public com.bumptech.glide.load.data.DataFetcher buildFetcher(AssetManager assetManager,String str)
    {
        return new com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher(assetManager,str);
    }

    @Override
    public void onFinished() {
        int planMode = NewBillingPage.DEFAULT_PLAN_MODE;
        NewBillingPage self=(NewBillingPage)this.target;
        // A finishing or destroyed page is left alone, so no state or UI update reaches it.
        if (self.isFinishing() || self.isDestroyed()) {
            return;
        }
        self.primaryLoaded = true;
        self.onProductsLoaded();
    }

    @Override
    public Object a() {
        // Delegates to the wrapped task and enforces the non-null contract of a provides method by
        // throwing on null.
        com.google.android.play.core.appupdate.AppUpdateManager value = (com.google.android.play.core.appupdate.AppUpdateManager) ((ArcReactorTask) this.target).a();
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }

    /**
     * These callback methods are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void b() {
    }

    @Override
    public void c(CountryEntry country) {
    }

    @Override
    public void d(int actionListener) {
    }

    @Override
    public void e(int simCard) {
    }

    @Override
    public void onFailure(Call call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        // Wraps the throwable as a Kotlin failure result, so the suspended caller resumes by
        // throwing it.
        Object failure = kotlin.ResultKt.createFailure(th);
        ((kotlin.coroutines.Continuation) target).resumeWith(failure);
    }

    @Override
    public Object get() {
        return target;
    }

    @Override
    public void h(int i, float offset) {
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory x) {
        // Kind 25 expects an AssetManager target; any other kind treats target as Resources and
        // delegates Uri to AssetFileDescriptor loading to the multi-factory.
        switch (kind) {
            case 25:
                AssetManager assetManager = (AssetManager) this.target;
                return new com.bumptech.glide.load.model.AssetUriLoader(assetManager, this);
            default:
                return new com.bumptech.glide.load.model.ResourceLoader((Resources) target, x.build(Uri.class, AssetFileDescriptor.class));
        }
    }

    /** Neither the asset nor the resource factory holds anything to release. */
    @Override
    public void teardown() {
    }

    @Override
    public String j() {
        return (String) target;
    }

    /**
     * Returns a fresh empty list when preferences are null, the key is missing or the JSON is
     * malformed; for example, a stored value of ["a","b"] yields a two-element list.
     */
    public ArrayList getStringList(String str) {
        SharedPreferences prefs = (SharedPreferences) target;
        if (prefs == null) {
            return new ArrayList();
        }

        ArrayList stringList = new ArrayList();
        // The sentinel default separates a missing key from a stored string and is compared by
        // value before any parsing.
        String string = prefs.getString(str, "NOPREFSAVED");
        if ("NOPREFSAVED".equals(string)) {
            return new ArrayList();
        }
        try {
            // On a JSONException, entries already read are dropped along with stringList.
            JSONArray jSONArray = new JSONArray(string);
            int i = 0;
            while (i < jSONArray.length()) {
                stringList.add(jSONArray.getString(i));
                i++;
            }
            return stringList;
        } catch (JSONException e) {
            return new ArrayList();
        }

    }

    @Override
    public void onResponse(Call call, retrofit2.Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        boolean successful = response.isSuccessful();
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) target;

        // Only 2xx responses resume with the body; any other code resumes with an HttpException
        // failure that carries the response.
        if (successful) {
            continuation.resumeWith(response.body());
        } else {
            continuation.resumeWith(kotlin.ResultKt.createFailure(new retrofit2.HttpException(response)));
        }
    }

    /**
     * Toggles badge suppression for the tapped app on the badge screen held in target. It returns
     * early without a view model and hands visible-badge items to handleBadgeVisibleItem. For a
     * disabled item whose matching list entry is also disabled, it shows a snackbar with an action
     * unless the state value is 2, and stops there.
     */
    public void updateBadge(AppItem appItem) {
        final UnreadNotificationBadge unreadNotificationBadge=(UnreadNotificationBadge)target;

        AppListViewModel appListViewModel=unreadNotificationBadge.viewModel;
        if(appListViewModel==null)
        {
            return;
        }

        if(appItem.badgeVisible)
        {
            unreadNotificationBadge.handleBadgeVisibleItem();
            return;
        }
        else if(!appItem.enabled)
        {
            String pkg=appItem.packageName;
            AppItem badgeApp=null;

            // Takes the first app with the same package name; later duplicates are ignored.
            for(AppItem icon:(ArrayList<AppItem>)appListViewModel.apps)
            {
                if(!pkg.equals(icon.packageName))
                {
                    continue;
                }
                else
                {
                    badgeApp=icon;
                    break;
                }
            }

            if(badgeApp!=null&&!badgeApp.enabled)
            {
                for(AppItem appItem1:(ArrayList<AppItem>)appListViewModel.apps)
                {
                    if(appItem1.enabled)
                    {
                        boolean badgeVisible=appItem1.badgeVisible;
                    }
                }

                // A state value of 2 skips the snackbar and falls through to the toggle below.
                if(appListViewModel.state.getValue()!=2)
                {
                    View view=unreadNotificationBadge.anchorView;
                    CharSequence cs=view.getResources().getText(2131951859);

                    Snackbar.make(view, cs, Snackbar.LENGTH_LONG).setAction(view.getContext().getText(2131951874), new BadgeClickListener(unreadNotificationBadge, 2)).show();

                    return;
                }
            }
        }

        // Looks the item up again by package and acts only when a match exists whose badge is
        // hidden.
        AppListViewModel appListViewModel1 = ((UnreadNotificationBadge) this.target).viewModel;
        String str = appItem.packageName;
        Iterator iterator = appListViewModel1.apps.iterator();
        AppItem appItem2 = null;
        while (iterator.hasNext()) {
            AppItem appItem3 = (AppItem) iterator.next();
            if (str.equals(appItem3.packageName)) {
                appItem2 = appItem3;
                break;
            }
        }
        if (!(appItem2 == null || appItem2.badgeVisible)) {
            // An enabled app's package is added to the stored badge_disabled_packages set, a
            // disabled one's is removed, and the list is reloaded either way.
            if (appItem2.enabled) {
                PackageRepository packageRepository = appListViewModel1.packages;

                HashSet b = packageRepository.getBadgeDisabledPackages();
                b.add(str);
                MainActivity.getPrefs(packageRepository.context).edit().putStringSet("badge_disabled_packages", b).apply();

            } else {
                PackageRepository packageRepository2 = appListViewModel1.packages;
                HashSet b2 = packageRepository2.getBadgeDisabledPackages();
                b2.remove(str);
                MainActivity.getPrefs(packageRepository2.context).edit().putStringSet("badge_disabled_packages", b2).apply();

            }
            appListViewModel1.loadApps();
        }
        com.google.android.gms.internal.play_billing.i.y(((UnreadNotificationBadge) this.target).activity);
    }

    /**
     * Success, failure and cancellation all count the latch down, so a waiting thread is released
     * whatever the task's outcome.
     */
    @Override
    public void onCanceled() {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void s() {
    }

    /**
     * Sets the progress value directly as the stream volume with no flags, switches the volume
     * icon when progress is zero, and tints it with the color from OrbitUtils.getColor2.
     */
    @Override
    public void onProgress(int progress) {
        ((MediaWidgetActivity)this.target).audioManager.setStreamVolume(3, progress, 0);
        ((MediaWidgetActivity)this.target).volumeIcon.setImageResource(progress == 0? 2131230992 : 2131230991);
        ((MediaWidgetActivity)this.target).volumeIcon.setColorFilter(OrbitUtils.getColor2(((MediaWidgetActivity)this.target).context),  PorterDuff.Mode.SRC_IN);
    }

    /**
     * Releases the latch just as success and cancellation do.
     */
    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch)target).countDown();
    }

    /**
     * Stores the list as one JSON array string, for example ["a","b"], written asynchronously by
     * apply; the cache check runs even when preferences are null.
     */
    public void putStringList(String str, ArrayList arrayList) {
        JSONArray jSONArray = new JSONArray(arrayList);
        SharedPreferences prefs = (SharedPreferences)target;
        if(prefs!=null)
        {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(str);
            edit.putString(str, jSONArray.toString());
            edit.apply();

        }
        clearCachedPref(str);
    }

    /**
     * Writes like putStringList under the fixed key MAIN_CAT_LIST, but returns before touching the
     * cache when preferences are null.
     */
    public void saveCategoryList(ArrayList arrayList) {
        SharedPreferences prefs = (SharedPreferences) target;
        if (prefs==null) {
            return;
        }
        JSONArray jSONArray = new JSONArray(arrayList);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("MAIN_CAT_LIST");
        edit.putString("MAIN_CAT_LIST", jSONArray.toString());
        edit.apply();
        clearCachedPref("MAIN_CAT_LIST");
    }

    /**
     * Records the product and its price, marks the primary product loaded and refreshes the page,
     * unless the page is finishing or destroyed.
     */
    @Override
    public void onResult(ProductDetails billingProductDetails, String str) {
        int planMode = NewBillingPage.DEFAULT_PLAN_MODE;
        NewBillingPage self = (NewBillingPage) target;
        if (self.isFinishing() || self.isDestroyed()) {
            return;
        }
        self.primaryProductDetails = billingProductDetails;
        self.primaryPrice = str;
        self.primaryLoaded = true;
        NewBillingPage self2 = self.self;
        boolean z = OrbitUtils.adaptiveIconsOn;
        // The price is cached under in_app_price only when the page's self reference is set and
        // its preferences are available.
        if (self2 != null) {
            SharedPreferences prefs = MainActivity.getPrefs(self2);
            if (prefs != null) {
                prefs.edit().putString("in_app_price", str).apply();
            }
        }
        self.onProductsLoaded();
    }
}
