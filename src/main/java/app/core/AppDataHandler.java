package app.core;

import H3.E1_2;
import H3.O_2;
import H3.U_2;
import H3.m0_2;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.news.NewsApi;

import assistant.ResponseHolder;

import app.evviro.callbacks.GeminiResponseTask;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.gson.Gson;

import app.launcher.bridge.MultiHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.launcher.premium.PremiumThemeHelper;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemeRegistry;


public final class AppDataHandler implements z2.s_2, C2.k_2, D6.g_2, U_2, M3.f_2, M3.e_2, M3.c_2, V.n_2, U3.a_2, M3.d_2, m.i, v1.d_2, q3.b_2, androidx.lifecycle.Observer, Q2.a_2, z2.g_2, t2.b_2 {
    public static AppDataHandler instance;
    public final int kind;
    public final Object target;

    public AppDataHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public AppDataHandler(MultiHandler multiHandler) {
        this.kind = 17;
        this.target = (java.util.List) multiHandler.payload;
    }

    public AppDataHandler(int i) {
        this.kind = i;
        switch (i) {
            case 1:
                this.target = new NotificationParams(26);
                return;
            case 6:
                this.target = new CountDownLatch(1);
                return;
            default:
                // HTTP client with 60 second timeouts behind the news API
                s6.u_2 clientBuilder = new s6.u_2();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                clientBuilder.v = t6.c_2.c(60L, timeUnit);
                clientBuilder.w = t6.c_2.c(60L, timeUnit);
                clientBuilder.x = t6.c_2.c(60L, timeUnit);
                clientBuilder.t = true;
                s6.v_2 client = new s6.v_2(clientBuilder);
                com.google.firebase.messaging.v_2 apiBuilder = new com.google.firebase.messaging.v_2(1);
                apiBuilder.c("http://203.0.113.10:3000/");
                apiBuilder.q = client;
                Gson gson = new Gson();
                E6.a_2 converterFactory = new E6.a_2(gson);
                ((ArrayList) apiBuilder.s).add(converterFactory);
                this.target = (NewsApi) apiBuilder.d().c(NewsApi.class);
                return;
        }
    }

    public AppDataHandler(Context context) {
        this.kind = 15;
        this.target = context.getSharedPreferences("theme_favourites", 0);
    }

    public AppDataHandler(E1_2 triggerManager) {
        this.kind = 4;
        this.target = triggerManager.B;
    }

    public void markRangeChanged(int i, int i2) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        int childCount = recyclerView.v.h();
        int i3 = i2 + i;
        for (int i4 = 0; i4 < childCount; i4++) {
            View childAt = recyclerView.v.g(i4);
            RecyclerView.ViewHolder childViewHolder = RecyclerView.N(childAt);
            if (childViewHolder != null && !childViewHolder.r()) {
                int i5 = childViewHolder.c;
                if (i5 >= i && i5 < i3) {
                    childViewHolder.a(2);
                    childViewHolder.a(1024);
                    ((RecyclerView.LayoutParams) childAt.getLayoutParams()).c = true;
                }
            }
        }
        RecyclerView.Recycler recycler = recyclerView.s;
        ArrayList arrayList = recycler.c;
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) arrayList.get(size);
            if (viewHolder != null) {
                int i6 = viewHolder.c;
                if (i6 >= i && i6 < i3) {
                    viewHolder.a(2);
                    recycler.g(size);
                }
            }
        }
        recyclerView.B0 = true;
    }

    public void offsetPositionsBy(int i, int i2) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        int childCount = recyclerView.v.h();
        for (int i3 = 0; i3 < childCount; i3++) {
            RecyclerView.ViewHolder childViewHolder = RecyclerView.N(recyclerView.v.g(i3));
            if (childViewHolder != null && !childViewHolder.r() && childViewHolder.c >= i) {
                if (RecyclerView.R0) {
                    childViewHolder.toString();
                }
                childViewHolder.o(i2, false);
                recyclerView.x0_3.f = true;
            }
        }
        ArrayList arrayList = recyclerView.s.c;
        int size = arrayList.size();
        for (int i4 = 0; i4 < size; i4++) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) arrayList.get(i4);
            if (viewHolder != null && viewHolder.c >= i) {
                if (RecyclerView.R0) {
                    viewHolder.toString();
                }
                viewHolder.o(i2, false);
            }
        }
        recyclerView.requestLayout();
        recyclerView.A0 = true;
    }

    public void movePositions(int i, int i2) {
        int i3;
        int i4;
        int i5;
        RecyclerView recyclerView = (RecyclerView) this.target;
        int childCount = recyclerView.v.h();
        if (i < i2) {
            i5 = i;
            i3 = i2;
            i4 = -1;
        } else {
            i3 = i;
            i5 = i2;
            i4 = 1;
        }
        for (int i6 = 0; i6 < childCount; i6++) {
            RecyclerView.ViewHolder childViewHolder = RecyclerView.N(recyclerView.v.g(i6));
            if (childViewHolder != null) {
                int i7 = childViewHolder.c;
                if (i7 >= i5 && i7 <= i3) {
                    if (RecyclerView.R0) {
                        childViewHolder.toString();
                    }
                    if (childViewHolder.c == i) {
                        childViewHolder.o(i2 - i, false);
                    } else {
                        childViewHolder.o(i4, false);
                    }
                    recyclerView.x0_3.f = true;
                }
            }
        }
        // cached views in the same range are shifted the same way
        ArrayList arrayList = recyclerView.s.c;
        int size = arrayList.size();
        for (int i9 = 0; i9 < size; i9++) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) arrayList.get(i9);
            if (viewHolder != null) {
                int i10 = viewHolder.c;
                if (i10 >= i5 && i10 <= i3) {
                    if (i10 == i) {
                        viewHolder.o(i2 - i, false);
                    } else {
                        viewHolder.o(i4, false);
                    }
                    if (RecyclerView.R0) {
                        viewHolder.toString();
                    }
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.A0 = true;
    }

    @Override
    public void onChanged(Object obj) {
        r.o_2 result = (r.o_2) obj;
        if (result != null) {
            r.l_2 owner = (r.l_2) this.target;
            owner.v(result);
            r.s_2 model = owner.r_3;
            if (model.p == null) {
                model.p = new androidx.lifecycle.MutableLiveData();
            }
            r.s_2.i(model.p, null);
        }
    }

    public Y4.d_2 parseSettings(JSONObject jSONObject) throws JSONException {
        int i = jSONObject.getInt("settings_version");
        Y4.f_2 settingsTransform;
        if (i != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + i + ". Using default settings values.", null);
            settingsTransform = new H3.B_2(22);
        } else {
            settingsTransform = new H3.z_2(23);
        }
        return settingsTransform.f((H3.B_2) this.target, jSONObject);
    }

    public ArrayList getPremiumThemes() {
        ArrayList arrayList = new ArrayList();
        SharedPreferences sharedPreferences = (SharedPreferences) this.target;
        Iterator<String> it = new TreeSet<String>(sharedPreferences.getAll().keySet()).iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (next.startsWith("premium:")) {
                try {
                    OrbitServerTheme orbitServerTheme = new Gson().fromJson(sharedPreferences.getString(next, ""), OrbitServerTheme.class);
                    if (PremiumThemeHelper.isShareableTheme(orbitServerTheme)) {
                        arrayList.add(orbitServerTheme);
                    }
                } catch (RuntimeException unused) {
                }
            }
        }
        return arrayList;
    }

    public List getFavouriteThemes() {
        Set stringSet = ((SharedPreferences) this.target).getStringSet("ids", Collections.emptySet());
        ArrayList arrayList = new ArrayList();
        Iterator it = ThemeRegistry.getAllThemes().iterator();
        while (it.hasNext()) {
            ColorTheme colorTheme = (ColorTheme) it.next();
            if (stringSet.contains(colorTheme.name) && !"phosphor".equals(colorTheme.variant)) {
                arrayList.add(colorTheme);
            }
        }
        return Collections.unmodifiableList(arrayList);
    }

    public boolean isEmpty() {
        return getFavouriteThemes().isEmpty() && getPremiumThemes().isEmpty();
    }

    public boolean toggleFavourite(String str) {
        ColorTheme findById = ThemeRegistry.findById(str);
        if (!findById.name.equals(str) || "phosphor".equals(findById.variant)) {
            return false;
        }
        SharedPreferences sharedPreferences = (SharedPreferences) this.target;
        Set stringSet = sharedPreferences.getStringSet("ids", Collections.emptySet());
        HashSet hashSet = new HashSet(stringSet);
        boolean add = hashSet.add(str);
        if (!add) {
            hashSet.remove(str);
        }
        sharedPreferences.edit().putStringSet("ids", hashSet).apply();
        return add;
    }

    public boolean isPlayStoreVersionSupported() {
        m0_2 measurementContext = (m0_2) this.target;
        int versionCode;
        try {
            i1.c_2 packageManager = w3.b_2.a(measurementContext.q);
            if (packageManager == null) {
                O_2 logger = measurementContext.y;
                m0_2.i(logger);
                logger.E.d("Failed to get PackageManager for Install Referrer Play Store compatibility check");
                return false;
            }
            versionCode = packageManager.d(128, "com.android.vending").versionCode;
        } catch (Exception e) {
            O_2 logger = measurementContext.y;
            m0_2.i(logger);
            logger.E.c(e, "Failed to retrieve Play Store version for Install Referrer");
            return false;
        }
        return versionCode >= 80837300;
    }

    @Override
    public void n(String str, int i, IOException iOException, byte[] bArr, Map map) {
        ((E1_2) this.target).O(str, i, iOException, bArr, map);
    }

    @Override
    public void d(M3.i task) {
        String str;
        boolean isSuccessful = task.j();
        ResponseHolder responseHolder = (ResponseHolder) this.target;
        VoiceAssistant voiceAssistant = (VoiceAssistant) responseHolder.activity;
        int i = responseHolder.requestId;
        if (!isSuccessful) {
            Throwable exception = task.f();
            if (exception != null) {
                str = "Error: " + exception.getMessage();
            } else {
                str = "Unknown error from Cloud Function";
            }
            voiceAssistant.runOnUiThread(new GeminiResponseTask(responseHolder, i, str, 0));
            return;
        }
        String str2 = (String) task.g();
        if (str2 == null || str2.isEmpty()) {
            voiceAssistant.runOnUiThread(new GeminiResponseTask(responseHolder, i, "Empty response content", 0));
        } else {
            voiceAssistant.runOnUiThread(new GeminiResponseTask(responseHolder, i, str2, 1));
        }
    }

    @Override
    public void v(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public Class a() {
        return InputStream.class;
    }

    @Override
    public short m() throws IOException {
        int read = ((InputStream) this.target).read();
        if (read != -1) {
            return (short) read;
        }
        throw new C2.j();
    }

    @Override
    public int c() throws IOException {
        return (m() << 8) | m();
    }

    @Override
    public Object q(D6.x_2 call) {
        D6.i future = new D6.i(call);
        call.j(new MultiHandler(2, future));
        return future;
    }

    @Override
    public int l(int i, byte[] bArr) throws IOException {
        int i3 = 0;
        int i4 = 0;
        while (i4 < i && (i3 = ((InputStream) this.target).read(bArr, i4, i - i4)) != -1) {
            i4 += i3;
        }
        if (i4 != 0 || i3 != -1) {
            return i4;
        }
        throw new C2.j();
    }

    @Override
    public boolean k(m.k_2 menu, MenuItem menuItem) {
        return false;
    }

    @Override
    public long f(long j) throws IOException {
        if (j < 0) {
            return 0L;
        }
        long j2 = j;
        while (j2 > 0) {
            InputStream inputStream = (InputStream) this.target;
            long skip = inputStream.skip(j2);
            if (skip <= 0) {
                if (inputStream.read() == -1) {
                    break;
                }
                j2--;
            } else {
                j2 -= skip;
            }
        }
        return j - j2;
    }

    @Override
    public void u(m.k_2 menu) {
        h.F_2 windowHolder = (h.F_2) this.target;
        if (windowHolder.a.a.p()) {
            windowHolder.b.onPanelClosed(108, menu);
        } else if (windowHolder.b.onPreparePanel(0, null, menu)) {
            windowHolder.b.onMenuOpened(108, menu);
        }
    }

    @Override
    public void w(Object obj) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public void r() {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public void h() {
        ((o3.d_2) this.target).h();
    }

    @Override
    public void g(int i) {
        ((o3.d_2) this.target).g(i);
    }

    public void dispatchUpdate(x0.a_2 op) {
        int i = op.a;
        RecyclerView recyclerView = (RecyclerView) this.target;
        if (i == 1) {
            recyclerView.D.c0(op.b, op.c);
        } else if (i == 2) {
            recyclerView.D.f0(op.b, op.c);
        } else if (i != 4) {
            if (i == 8) {
                recyclerView.D.e0(op.b, op.c);
            }
        } else {
            recyclerView.D.g0(op.b, op.c);
        }
    }

    public RecyclerView.ViewHolder findViewHolder(int i) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        int childCount = recyclerView.v.h();
        RecyclerView.ViewHolder found = null;
        for (int i2 = 0; i2 < childCount; i2++) {
            RecyclerView.ViewHolder candidate = RecyclerView.N(recyclerView.v.g(i2));
            if (candidate != null && !candidate.k() && candidate.c == i) {
                // prefer a holder whose view is not hidden
                if (!((ArrayList) recyclerView.v.e).contains(candidate.a)) {
                    found = candidate;
                    break;
                }
                found = candidate;
            }
        }
        if (found == null) {
            return null;
        }
        if (((ArrayList) recyclerView.v.e).contains(found.a)) {
            boolean z = RecyclerView.Q0;
            return null;
        }
        return found;
    }

    @Override
    public boolean b(View view) {
        switch (this.kind) {
            case 7:
                ViewPager2 viewPager22 = (ViewPager2) view;
                int currentItem = viewPager22.getCurrentItem() - 1;
                ViewPager2 viewPager23 = (ViewPager2) ((com.google.firebase.messaging.v_2) this.target).t;
                if (viewPager23.H) {
                    viewPager23.e(currentItem, true);
                    return true;
                }
                return true;
            default:
                SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
                if (swipeDismissBehavior.v(view)) {
                    boolean z = false;
                    if (view.getLayoutDirection() == 1) {
                        z = true;
                    }
                    int i = swipeDismissBehavior.e;
                    view.offsetLeftAndRight((i == 0 && z) || (i == 1 && !z) ? -view.getWidth() : view.getWidth());
                    view.setAlpha(0.0f);
                    C0.a_2 onDismissListener = swipeDismissBehavior.b;
                    if (onDismissListener != null) {
                        onDismissListener.n(view);
                        return true;
                    }
                    return true;
                }
                return false;
        }
    }

    @Override
    public Object s() {
        J.d_2 holder = (J.d_2) this.target;
        return new v2.h_2((n3.j) holder.s, (A.c_2) holder.t);
    }

    @Override
    public z2.r_2 i(z2.x_2 factory) {
        switch (this.kind) {
            case 1:
                return new A2.a_2((NotificationParams) this.target);
            default:
                return new z2.b_2((Context) this.target, this);
        }
    }

    @Override
    public Type j() {
        return (Type) this.target;
    }

    @Override
    public void o(Object obj) throws IOException {
        ((InputStream) obj).close();
    }

    @Override
    public boolean p(Object obj, File file, t2.i options) {
        boolean z = false;
        InputStream inputStream = (InputStream) obj;
        C1.o_2 pool = (C1.o_2) this.target;
        byte[] bArr = (byte[]) pool.f(65536, byte[].class);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            fileOutputStream.close();
            z = true;
        } catch (IOException unused) {
            Log.isLoggable("StreamEncoder", 3);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused2) {
                }
            }
            pool.j(bArr);
        }
        return z;
    }

    @Override
    public Object t(int i, Resources.Theme theme, Resources resources) {
        return resources.openRawResource(i);
    }
}
