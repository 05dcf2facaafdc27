/*
 * Starts app components named in a Bundle and gives each one its dependencies first. Keys whose
 * value matches a string resource are loaded as classes, and any that implement AppComponent go
 * into pending. Each pending class is built depth-first: its dependencies are created first, then
 * create is called, and the result is cached in results so no class is created twice. A set of
 * classes still being built catches dependency cycles. One shared instance is used, and both
 * methods are synchronized on it.
 */
package app.startup;

import C2.F_2;
import q4.b_2;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    public static final Object lock = new Object();
    public static volatile AppInitializer instance;
    public final Context appContext;
    /**
     * Component classes found by discoverComponents; entries stay across calls.
     */
    public final HashSet pending;
    /**
     * Maps a component class to what its create returned; having a key here means that component
     * is done.
     */
    public final HashMap results;

    public AppInitializer(Context context) {
        this.appContext = context.getApplicationContext();
        this.pending = new HashSet();
        this.results = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final synchronized void discoverComponents(Bundle bundle) {
        // Metadata entries whose value equals this string name the components to start.
        String string = this.appContext.getString(2131951691);
        if (bundle == null) {
            return;
        }
        try {
            HashSet hashSet = new HashSet();
            Iterator<String> it = bundle.keySet().iterator();
            while (it.hasNext()) {
                String next = it.next();
                // getString with a null default ignores keys whose value is missing or not a
                // string.
                if (string.equals(bundle.getString(next, null))) {
                    // A key that is not a loadable class throws, and the wrapped F_2 stops the
                    // remaining components from starting.
                    Class<?> cls = Class.forName(next);
                    // Classes that do not implement AppComponent are skipped without error.
                    if (AppComponent.class.isAssignableFrom(cls)) {
                        this.pending.add((Class) cls);
                    }
                }
            }
            // All pending classes share one in-progress set; a class leaves it once created, so
            // sharing is correct.
            Iterator it2 = this.pending.iterator();
            while (it2.hasNext()) {
                initializeComponent((Class) it2.next(), hashSet);
            }
        } catch (ClassNotFoundException e) {
            throw new F_2(e);
        }
    }

    /**
     * Returns the cached result or builds the class. Example: A depends on B and B depends on A,
     * so A is added to the set, then B, and B's call for A finds A in the set and throws. That
     * exception crosses the catch below, so it reaches the caller wrapped in F_2.
     */
    public final synchronized Object initializeComponent(Class cls, HashSet hashSet) {
        boolean isTracing = b_2.E();
        try {
            if (isTracing) {
                b_2.b(cls.getSimpleName());
            }
            if (hashSet.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            HashMap obj = this.results;
            Object objCreate;
            if (!obj.containsKey(cls)) {
                hashSet.add(cls);
                try {
                    // Each component needs a public or accessible no-argument constructor;
                    // failures here are wrapped in F_2.
                    AppComponent appComponent = (AppComponent) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List listDependencies = appComponent.dependencies();
                    if (!listDependencies.isEmpty()) {
                        Iterator it = listDependencies.iterator();
                        while (it.hasNext()) {
                            Class cls2 = (Class) it.next();
                            if (!obj.containsKey(cls2)) {
                                initializeComponent(cls2, hashSet);
                            }
                        }
                    }
                    // Runs only after every dependency has an entry in results.
                    objCreate = appComponent.create(this.appContext);
                    hashSet.remove(cls);
                    obj.put(cls, objCreate);
                } catch (Throwable th) {
                    throw new F_2(th);
                }
            } else {
                // Already built: the stored result is returned and create is not called again.
                objCreate = obj.get(cls);
            }
            return objCreate;
        } finally {
            Trace.endSection();
        }
    }
}
