package app.db;

import app.home.ActionClickListener2;

import retrofit2.Call;

import H3.O_2;
import H3.m0_2;

import Q4.n_2;

import U.H_2;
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
import com.google.android.gms.internal.play_billing.t_2;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import n.W_2;
import n.e1_2;
import n.f1;

import org.json.JSONArray;
import org.json.JSONException;

import app.notification.l_2;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * One class serving many callback interfaces. Each method casts target to the type its caller
 * stored, so calling a method on a wrapper built for another kind throws ClassCastException.
 */
public class ObjectWrapper implements ArcReactorTask,OverlayListener,retrofit2.Callback,AssistantCallback,com.google.android.gms.tasks.SuccessContinuation,Provider,OnApplyWindowInsetsListener,PurchaseFlowListener,androidx.activity.result.ActivityResultCallback,Observer,com.bumptech.glide.load.model.ModelLoaderFactory,com.bumptech.glide.load.model.AssetUriLoader.AssetFetcherFactory,com.google.android.gms.tasks.OnSuccessListener,com.google.android.gms.tasks.OnFailureListener,com.google.android.gms.tasks.OnCanceledListener{
    public final int kind;
    public Object target;

    public ObjectWrapper(int i,Object obj)
    {
        this.kind=i;
        this.target=obj;
    }

    /**
     * Leaves target null.
     */
    public ObjectWrapper(int i,boolean bx)
    {
        this.kind=i;
    }

    /**
     * Kind 27 gets a latch of count 1, which r, v and w count down. Every other kind gets an empty
     * HashSet.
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
     * A null context leaves target null. getStringList, putStringList and saveCategoryList check
     * for that case.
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
    public ObjectWrapper(String query)
    {
        this.kind=0;
        Intrinsics.checkNotNullParameter(query,"query");
        target=query;
    }

    public ObjectWrapper(Context context,GestureDetector.OnGestureListener is_SwipeGestureDetector)
    {
        this.kind=9;
        target=new GestureDetector(context,is_SwipeGestureDetector,(Handler)null);
    }

    public ObjectWrapper(TextView textView)
    {
        this.kind=15;
        target=new androidx.emoji2.viewsintegration.EmojiTextViewHelper(textView);
    }

    /**
     * An empty list passes. Any element at all throws.
     */
    public static void throwIfHasNext(List list) {
        Iterator iterator = list.iterator();

        if (iterator.hasNext()) {
            throw MathUtils.unexpectedElement(iterator);
        }
    }

    /**
     * The custom icon cache is dropped only when its own key is rewritten; other keys leave it in
     * place.
     */
    public static void clearCachedPref(String str)
    {
        if (OrbitUtils.customIconsListKey.equals(str))
        {
            OrbitUtils.customIconCache=null;
        }

    }

    /**
     * True only when r is empty and B(3) also holds. m0_2.i runs on the logger before it is used.
     */
    public boolean isTitleEmpty()
    {
        boolean z=false;
        m0_2 context=(m0_2)target;
        if (TextUtils.isEmpty(context.r)) {
            O_2 logger = context.y;
            m0_2.i(logger);
            if (logger.B(3)) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public void onChanged(Object obj)
    {
        // obj must be a Boolean. False does nothing. After true, h(false) on r_3 runs whichever
        // branch was taken.
        if(((Boolean)obj).booleanValue())
        {
            l_2 is_ShowAppNotifs=(l_2)target;
            if(is_ShowAppNotifs.p())
            {
                is_ShowAppNotifs.r();
            }
            else
            {
                CharSequence charSequence=is_ShowAppNotifs.r_3.d();
                if(charSequence==null)
                {
                    // Used only when d() yields null.
                    charSequence=is_ShowAppNotifs.getString(2131952216);
                }
                is_ShowAppNotifs.s(13,charSequence);
                is_ShowAppNotifs.j(2);
            }
            is_ShowAppNotifs.r_3.h(false);
        }
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher buildFetcher(AssetManager assetManager,String str)
    {
        return new com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher(assetManager,str);
    }

    @Override
    public void onFinished() {
        int planMode = NewBillingPage.DEFAULT_PLAN_MODE;
        NewBillingPage self=(NewBillingPage)this.target;
        // Skips the work once the activity is finishing or destroyed, so its views are not touched
        // after teardown.
        if (self.isFinishing() || self.isDestroyed()) {
            return;
        }
        self.primaryLoaded = true;
        self.onProductsLoaded();
    }

    @Override
    public Object a() {
        com.google.android.play.core.appupdate.AppUpdateManager value = (com.google.android.play.core.appupdate.AppUpdateManager) ((ArcReactorTask) this.target).a();
        if (value == null) {
            // A null from the wrapped provider is rejected here instead of being passed on.
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }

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
        Object failure = kotlin.ResultKt.createFailure(th);
        ((kotlin.coroutines.Continuation) target).resumeWith(failure);
    }

    @Override
    public void onActivityResult(Object obj) {
        ProxyBillingActivityV2 appListClickListener=(ProxyBillingActivityV2)this.target;
        e.a_2 wrapper=(e.a_2)obj;

        appListClickListener.getClass();
        Intent selectedIntent=wrapper.r;
        Bundle intentExtras=selectedIntent==null?null:wrapper.r.getExtras();
        int safeAreaBottomInset = wrapper.q;
        // -1 is Activity.RESULT_OK. Any other result code adds error details to the extras,
        // creating a Bundle if the intent had none.
        if (safeAreaBottomInset != -1) {
            if (intentExtras == null) {
                intentExtras = new Bundle();
            }
            t_2.h("ProxyBillingActivityV2", "Launch external link flow finished with resultCode: " + safeAreaBottomInset);
            intentExtras.putInt("INTERNAL_LOG_ERROR_REASON", 134);
            intentExtras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "Launch external link flow finished with error resultCode: " + safeAreaBottomInset);
        }
        int i = t_2.e(selectedIntent,"ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = appListClickListener.x;
        if (resultReceiver != null) {
            // A missing receiver is only logged. finish() below still runs in every case.
            resultReceiver.send(i, intentExtras);
        } else {
            t_2.h("ProxyBillingActivityV2", "Launch external link flow result receiver is null");
        }
        if (i != 0) {
            t_2.h("ProxyBillingActivityV2", "Launch external link flow finished with billing responseCode: " + i);
        }
        appListClickListener.finish();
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
        // Kind 25 treats target as an AssetManager; every other kind treats it as Resources.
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
     * Returns a new empty list when prefs are missing, the key is absent, or the stored text is
     * not a JSON array. Example: '["a","b"]' gives [a, b].
     */
    public ArrayList getStringList(String str) {
        SharedPreferences prefs = (SharedPreferences) target;
        if (prefs == null) {
            return new ArrayList();
        }

        ArrayList stringList = new ArrayList();
        String string = prefs.getString(str, "NOPREFSAVED");
        // The sentinel marks an absent key, so a stored value equal to it also reads as empty.
        if ("NOPREFSAVED".equals(string)) {
            return new ArrayList();
        }
        try {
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

    public void hideView(View view) {
        // Only an attached view is hidden, but a(0) on target runs either way.
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((l4.g_2) this.target).a(0);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Places view L below the top system inset and keeps view S sized to that strip. Returns
        // the insets with the top consumed when S is in use and X is false.
        int originalTop = windowInsetsCompat.d();
        h.x_2 delegate = (h.x_2) this.target;
        delegate.getClass();
        int topInset = windowInsetsCompat.d();
        boolean z;
        int i = 0;
        if (delegate.L == null || !(delegate.L.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            z = false;
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) delegate.L.getLayoutParams();
            boolean z2 = true;
            if (delegate.L.isShown()) {
                if (delegate.s0 == null) {
                    delegate.s0 = new Rect();
                    delegate.t0 = new Rect();
                }
                Rect rect = delegate.s0;
                Rect rect2 = delegate.t0;
                rect.set(windowInsetsCompat.b(), windowInsetsCompat.d(), windowInsetsCompat.c(), windowInsetsCompat.a());
                ViewGroup viewGroup = delegate.Q_3;
                // API 29 and up use the platform call. Older releases look up the hidden method
                // once, with f1.a as the guard. If the lookup or call fails, rect keeps the raw
                // insets.
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean z3 = f1.a;
                    e1_2.a(viewGroup, rect, rect2);
                } else {
                    // older platforms: call the hidden computeFitSystemWindows via reflection
                    if (!f1.a) {
                        f1.a = true;
                        try {
                            Class[] clsArr = {Rect.class, Rect.class};
                            f1.b = View.class.getDeclaredMethod("computeFitSystemWindows", clsArr);
                            if (!f1.b.isAccessible()) {
                                f1.b.setAccessible(true);
                            }
                        } catch (NoSuchMethodException e) {
                        }
                    }
                    if (f1.b != null) {
                        try {
                            f1.b.invoke(viewGroup, rect, rect2);
                        } catch (Exception e2) {
                        }
                    }
                }
                int i2 = rect.top;
                int i3 = rect.left;
                int i4 = rect.right;
                ViewGroup viewGroup2 = delegate.Q_3;
                WindowInsetsCompat rootInsets = H_2.a(viewGroup2);
                // Missing root insets count as 0 on both sides.
                int i5 = rootInsets == null ? 0 : rootInsets.b();
                int i6 = rootInsets == null ? 0 : rootInsets.c();
                // Margins are written only when they differ, so an unchanged inset pass does not
                // request a new layout.
                if (marginLayoutParams.topMargin != i2 || marginLayoutParams.leftMargin != i3 || marginLayoutParams.rightMargin != i4) {
                    marginLayoutParams.topMargin = i2;
                    marginLayoutParams.leftMargin = i3;
                    marginLayoutParams.rightMargin = i4;
                    z = true;
                } else {
                    z = false;
                }
                Context context = delegate.A_3;
                // S is created only once a positive top inset appears. After that it is resized in
                // place, never recreated.
                if (i2 <= 0 || delegate.S != null) {
                    View view2 = delegate.S;
                    if (view2 != null) {
                        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
                        if (marginLayoutParams2.height != marginLayoutParams.topMargin || marginLayoutParams2.leftMargin != i5 || marginLayoutParams2.rightMargin != i6) {
                            marginLayoutParams2.height = marginLayoutParams.topMargin;
                            marginLayoutParams2.leftMargin = i5;
                            marginLayoutParams2.rightMargin = i6;
                            delegate.S.setLayoutParams(marginLayoutParams2);
                        }
                    }
                } else {
                    delegate.S = new View(context);
                    delegate.S.setVisibility(8);
                    // -1 is MATCH_PARENT; 51 is Gravity.TOP (48) | Gravity.LEFT (3).
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                    layoutParams.leftMargin = i5;
                    layoutParams.rightMargin = i6;
                    delegate.Q_3.addView(delegate.S, -1, layoutParams);
                }
                if (delegate.S == null) {
                    z2 = false;
                }
                // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which picks between the two colours. S
                // is recoloured only while it is not VISIBLE.
                if (z2 && delegate.S.getVisibility() != 0) {
                    View view3 = delegate.S;
                    view3.setBackgroundColor((view3.getWindowSystemUiVisibility() & 8192) != 0 ? context.getColor(2131099655) : context.getColor(2131099654));
                }
                // With X false, S takes the top inset itself, so the top is passed on as 0.
                if (!delegate.X && z2) {
                    topInset = 0;
                }
                i = z2 ? 1 : 0;
            } else if (marginLayoutParams.topMargin != 0) {
                // When L is not shown, its top margin is reset and i stays 0, which hides S below.
                marginLayoutParams.topMargin = 0;
                z = true;
            } else {
                z = false;
            }
            if (z) {
                delegate.L.setLayoutParams(marginLayoutParams);
            }
        }
        View view4 = delegate.S;
        if (view4 != null) {
            view4.setVisibility(i == 0 ? 8 : 0);
        }
        // Insets are rebuilt only when the top value changed; otherwise the original object is
        // dispatched.
        if (originalTop != topInset) {
            windowInsetsCompat = windowInsetsCompat.f(windowInsetsCompat.b(), topInset, windowInsetsCompat.c(), windowInsetsCompat.a());
        }
        return ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);
    }

    @Override
    public void onResponse(Call call, retrofit2.Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        boolean successful = response.isSuccessful();
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) target;
        // The continuation is resumed exactly once, with either the body or a failure built from
        // the response.
        if (successful) {
            continuation.resumeWith(response.body());
        } else {
            continuation.resumeWith(kotlin.ResultKt.createFailure(new retrofit2.HttpException(response)));
        }
    }

    /**
     * Badge-visible items go to handleBadgeVisibleItem. A disabled item whose view-model copy is
     * also disabled, while state is not 2, gets a snackbar and returns. Every other item has its
     * package toggled in the disabled set.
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

                if(appListViewModel.state.getValue()!=2)
                {
                    View view=unreadNotificationBadge.anchorView;
                    int[] styleAttrs=l4.h_2.B;
                    CharSequence cs=view.getResources().getText(2131951859);
                    // walk up to a CoordinatorLayout or the content frame to host the snackbar
                    ViewGroup targetParent = null;
                    // Stops at the first CoordinatorLayout, or at the FrameLayout with id
                    // android.R.id.content (16908290). Any other FrameLayout is kept as a
                    // fallback, and the highest one reached wins.
                    while (true) {
                        if (view instanceof CoordinatorLayout) {
                            targetParent = (ViewGroup) view;
                            break;
                        }
                        if (view instanceof FrameLayout) {
                            if (view.getId() == 16908290) {
                                targetParent = (ViewGroup) view;
                                break;
                            } else {
                                targetParent = (ViewGroup) view;
                            }
                        }

                        View temp = view;
                        ViewParent parent = temp.getParent();
                        view = parent instanceof View ? (View) parent : null;
                        if (view == null) {
                            break;
                        }
                    }

                    if (targetParent == null) {
                        throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                    }
                    Context context = targetParent.getContext();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    TypedArray ta = context.obtainStyledAttributes(styleAttrs);
                    int snackbarButtonStyleResId = -1;
                    snackbarButtonStyleResId = ta.getResourceId(0, snackbarButtonStyleResId);
                    int dat=ta.getResourceId(1, -1);
                    ta.recycle();
                    // Falls back to the first layout when either theme attribute is missing.
                    if(snackbarButtonStyleResId==-1||dat==-1) {snackbarButtonStyleResId = 2131558503;}else snackbarButtonStyleResId=2131558635;
                    SnackbarContentLayout sv = (SnackbarContentLayout) inflater.inflate(snackbarButtonStyleResId, targetParent, false);
                    l4.h_2 snackbar_ = new l4.h_2(context, targetParent, sv, sv);
                    ((SnackbarContentLayout)snackbar_.i_2.getChildAt(0)).getMessageView().setText(cs);
                    BadgeClickListener listener2=new BadgeClickListener(unreadNotificationBadge,2);
                    cs = context.getText(2131951874);
                    Button actionView = ((SnackbarContentLayout) snackbar_.i_2.getChildAt(0)).getActionView();
                    // Empty action text hides the action and clears its listener. A records
                    // whether an action exists, which the duration below depends on.
                    if (TextUtils.isEmpty(cs)) {
                        actionView.setVisibility(8);
                        actionView.setOnClickListener(null);
                        snackbar_.A = false;
                    } else {
                        snackbar_.A = true;
                        actionView.setVisibility(0);
                        actionView.setText(cs);
                        actionView.setOnClickListener(new ActionClickListener2(snackbar_, 24, listener2));

                    }
                    Z0.i manager = Z0.i.f();
                    AccessibilityManager v;
                    v=snackbar_.z;
                    int duration;
                    // API 29 and up derive the duration with flags 3, plus 4 when an action is
                    // shown. Older releases use -2 only for an action under touch exploration, and
                    // 0 otherwise.
                    if(Build.VERSION.SDK_INT>=29)
                    {
                        duration=a4.a_2.b(v,(snackbar_.A?4:0)|3);
                    }
                    else if (snackbar_.A && v.isTouchExplorationEnabled())
                    {
                        duration = -2;
                    }
                    else
                    {
                        duration = 0;
                    }
                    l4.e_2 callback = snackbar_.s;
                    // Current and next entries are read and replaced under manager.q, so
                    // concurrent shows cannot interleave.
                    synchronized(manager.q)
                    {
                        // When this callback is already current, only its duration is updated and
                        // its pending messages are dropped before n runs.
                        if (manager.i(callback))
                        {
                            l4.i current = (l4.i) manager.s;
                            current.b = duration;
                            ((Handler) manager.r).removeCallbacksAndMessages(current);
                            manager.n((l4.i) manager.s);
                        }
                        else
                        {
                            l4.i next = (l4.i) manager.t;
                            // A queued entry for the same callback is updated in place rather than
                            // queued twice.
                            if (next != null && next.a.get() == callback)
                            {
                                ((l4.i) manager.t).b = duration;
                            }
                            else
                            {
                                manager.t = new l4.i(duration, callback);
                            }
                            l4.i current = (l4.i) manager.s;
                            if (current == null || !manager.a(current, 4))
                            {
                                manager.s = null;
                                manager.o();
                            }
                        }
                    }

                    return;
                }
            }
        }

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
        // Items that are not found, or are badge-visible, are left alone. Otherwise an enabled
        // item is added to the disabled set, a disabled one is removed, and the list is reloaded.
        if (!(appItem2 == null || appItem2.badgeVisible)) {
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
        // Runs on every path that reaches this point, whether or not a package was toggled.
        com.google.android.gms.internal.play_billing.i.y(((UnreadNotificationBadge) this.target).activity);
    }

    @Override
    public void onCanceled() {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void s() {
    }

    @Override
    public com.google.android.gms.tasks.Task then(Object obj) {
        // Both branches complete with v(null). A null settings object only logs.
        if (((Y4.d_2) obj) != null) {
            Z0.l_2 holder = (Z0.l_2) this.target;
            n_2.a((n_2) holder.s);
            n_2 reporter = (n_2) holder.s;
            reporter.m.o(null, reporter.e.a);
            reporter.q.d(null);
            return Z0.f_2.v(null);
        }
        Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
        return Z0.f_2.v(null);
    }

    @Override
    public void onProgress(int progress) {
        ((MediaWidgetActivity)this.target).audioManager.setStreamVolume(3, progress, 0);
        ((MediaWidgetActivity)this.target).volumeIcon.setImageResource(progress == 0? 2131230992 : 2131230991);
        ((MediaWidgetActivity)this.target).volumeIcon.setColorFilter(OrbitUtils.getColor2(((MediaWidgetActivity)this.target).context),  PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch)target).countDown();
    }

    /**
     * Writes the format getStringList reads back. The cache is cleared even when prefs is null.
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

    public void saveCategoryList(ArrayList arrayList) {
        // Unlike putStringList, a null prefs returns before the cache is cleared.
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

    @Override
    public void onResult(ProductDetails billingProductDetails, String str) {
        int planMode = NewBillingPage.DEFAULT_PLAN_MODE;
        NewBillingPage self = (NewBillingPage) target;
        // Results that arrive after the activity is finishing or destroyed are dropped.
        if (self.isFinishing() || self.isDestroyed()) {
            return;
        }
        self.primaryProductDetails = billingProductDetails;
        self.primaryPrice = str;
        self.primaryLoaded = true;
        NewBillingPage self2 = self.self;
        boolean z = OrbitUtils.adaptiveIconsOn;
        // The price is cached under "in_app_price" only when self.self is set and prefs resolve.
        // The in-memory fields are set regardless.
        if (self2 != null) {
            SharedPreferences prefs = MainActivity.getPrefs(self2);
            if (prefs != null) {
                prefs.edit().putString("in_app_price", str).apply();
            }
        }
        self.onProductsLoaded();
    }
}
