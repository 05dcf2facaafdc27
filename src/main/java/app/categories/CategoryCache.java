/*
 * Holds two untyped slots, primary and secondary, plus an integer type tag, so one class serves
 * several roles chosen by constructor: a parsed category snapshot, a transport backend lookup, an
 * event-store provider, an analytics event router and an operation whose states go to LiveData and
 * whose outcome goes to a future. For categories, getInstance reads the JSON file from app storage
 * once and shares the result. parseCategories turns it into a package-to-bucket map in primary and
 * a bucket-to-packages map in secondary. writeCacheFile replaces the file and clears the shared
 * instance so the next getInstance reparses. Each method casts the slots to the types its role
 * expects, so it only works on an instance built for that role.
 */
package app.categories;

import app.home.SearchFragment;

import app.home.BackgroundTask2;

import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

import com.bumptech.glide.manager.RequestManagerRetriever;


import com.google.android.gms.tasks.OnSuccessListener;

import androidx.work.Operation;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.lifecycle.LiveData;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Lifecycle;

import com.google.common.util.concurrent.ListenableFuture;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;

import app.di.Provider;
import app.net.CacheHelper;
import app.net.HomeSearchController;
import androidx.constraintlayout.core.PriorityGoalRow;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import app.icons.FrameExtractor;
import app.icons.IconBadge;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;
import app.icon.ActivityBridge;
import com.google.android.datatransport.runtime.time.WallTimeClock;
import com.google.android.datatransport.runtime.time.UptimeClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * Reads and parses the persisted category snapshot.
 */

public final class CategoryCache implements Operation, Provider {

  /**
   * The path is filesDir/orbit_categories/app_categories.json, shared by the read and write paths
   * so both agree; the directory is not created here, only by writeCacheFile.
   */
  public static File getCategoriesFile(Context context) {
    File categoriesDir = new File(context.getFilesDir(), "orbit_categories");
    return new File(categoriesDir, "app_categories.json");
  }

  /**
   * Shared parsed snapshot; volatile so the unlocked fast path in getInstance sees a fully built
   * object, and set back to null by writeCacheFile after a successful replace.
   */
  public static volatile CategoryCache instance = null;
  public final int type;
  public Object primary;
  public Object secondary;

  /**
   * Both slots stay null and the flag is ignored.
   */
  public CategoryCache(int type, boolean flag) {
    this.type = type;
  }

  public CategoryCache(int type) {
    this.type = type;
    // Type 13 gives two empty lists, 15 a map plus CacheHelper(24), and any other value sets up
    // the operation role with LiveData in primary and a SettableFuture in secondary.
    switch (type) {
      case 13:
        primary = new ArrayList();
        secondary = new ArrayList();
        break;
      case 15:
        primary = new HashMap();
        secondary = new CacheHelper(24);
        break;
      default:
        primary = new MutableLiveData();
        secondary = SettableFuture.create();
        // Posting IN_PROGRESS at once gives getState a value from the start, while the future
        // stays pending because IN_PROGRESS is neither SUCCESS nor FAILURE.
        registerCallback(Operation.IN_PROGRESS);
        break;
    }
  }

  public CategoryCache(List primaryList, List secondaryList) {
    this.type = 10;
    // The casts need AbstractCollection subclasses such as ArrayList; a List of another kind
    // throws ClassCastException here.
    primary = (AbstractCollection) primaryList;
    secondary = (AbstractCollection) secondaryList;
  }

  public CategoryCache(RequestManagerRetriever.RequestManagerFactory factory) {
    this.type = 3;
    primary = new HashMap();
    secondary = factory;
  }

  public CategoryCache(Context context) {
    this.type = 6;
    // A null primary marks the backend map as not yet loaded, so createBackend builds it on first
    // use.
    primary = null;
    secondary = context;
  }

  public CategoryCache(PriorityGoalRow row) {
    this.type = 14;
    this.secondary = row;
  }

  public CategoryCache(Object primary, int type, Object secondary) {
    this.type = type;
    this.primary = primary;
    this.secondary = secondary;
  }

  /**
   * Same as the three-argument form with the slot order swapped; the flag is ignored.
   */
  public CategoryCache(Object secondary, Object primary, int type, boolean flag) {
    this.type = type;
    this.secondary = secondary;
    this.primary = primary;
  }

  /**
   * Double-checked locking: the first read skips the lock, and the re-check inside it lets only
   * one thread parse the file. A missing or unreadable file yields an empty snapshot, cached until
   * writeCacheFile clears it.
   */
  public static CategoryCache getInstance(Context context) {
    CategoryCache local = instance;
    if (local != null) {
      return local;
    }
    synchronized (CategoryCache.class) {
      if (instance == null) {
        instance = parseCategories(readCacheFile(context));
      }
      return instance;
    }
  }

  /**
   * Accepts a flat object of package names, or the same wrapped under "package_data". Each value
   * is either a string or an object with "category". A category such as "Photo & Video" is first
   * looked up whole after normalize. On a miss it is split into "Photo" and "Video", and each
   * normalized token is tried in order; the first hit becomes the bucket.
   */
  public static CategoryCache parseCategories(String raw) {
    HashMap<String, String> packageCategoryMap = new HashMap<>();
    HashMap<String, List<String>> lists = new HashMap<>();
    if (raw != null && !raw.isEmpty()) {
      JSONObject data;
      try {
        data = new JSONObject(raw);
        if (data.has("package_data")) {
          // If package_data is not an object, optJSONObject gives null and the null check below
          // skips parsing entirely.
          data = data.optJSONObject("package_data");
        }
        if (data != null) {
          for (Iterator packageIterator = data.keys(); packageIterator.hasNext(); ) {
            String packageName = (String) packageIterator.next();
            if (packageName == null || packageName.isEmpty()) {
              continue;
            }
            JSONObject details = data.optJSONObject(packageName);
            // A missing "category" key or package value yields null rather than a default string.
            String rawCategory = details != null
                ? details.optString("category", null) : data.optString(packageName, null);
            String bucket = null;
            if (rawCategory == null) {
              String[] categories = AppCategories.categories;
            } else {
              String normalizedPackage = AppCategories.normalize(rawCategory);
              // A category that normalizes to empty leaves the bucket null, so the package is
              // skipped.
              if (!normalizedPackage.isEmpty()) {
                bucket = (String) AppCategories.packageCategories.get(normalizedPackage);
                if (bucket == null) {
                  for (String token : rawCategory.split("[^A-Za-z0-9]+")) {
                    String match = (String) AppCategories.packageCategories.get(AppCategories.normalize(token));
                    if (match != null) {
                      bucket = match;
                      break;
                    }
                  }
                }
              }
            }
            // Packages with no recognised category appear in neither map.
            if (bucket == null) {
              continue;
            }
            packageCategoryMap.put(packageName, bucket);
            List<String> bucketPackages = lists.get(bucket);
            if (bucketPackages == null) {
              bucketPackages = new ArrayList<>();
              lists.put(bucket, bucketPackages);
            }
            // Packages within a bucket keep the JSON key iteration order.
            bucketPackages.add(packageName);
          }
        }
      } catch (Exception ex) {
        Log.w("OrbitCategories", "Category cache unreadable, treating as empty", ex);
        // Any parse error drops the partial results, so a malformed file gives an empty snapshot
        // rather than half of one.
        packageCategoryMap.clear();
        lists.clear();
      }
    }
    for (Map.Entry<String, List<String>> entry : lists.entrySet()) {
      // The lists are wrapped read-only, like the maps below, so readers of the shared instance
      // cannot change it.
      entry.setValue(Collections.unmodifiableList(entry.getValue()));
    }
    packageCategoryMap.size();
    lists.size();
    // The result uses type 0, with package to bucket in primary and bucket to package list in
    // secondary.
    return new CategoryCache(Collections.unmodifiableMap(packageCategoryMap), 0,
        Collections.unmodifiableMap(lists));
  }

  /**
   * Returns null for a missing, empty or unreadable file, which parseCategories treats as an empty
   * snapshot.
   */
  public static String readCacheFile(Context context) {
    File file = getCategoriesFile(context);
    if (!file.exists() || file.length() == 0) {
      return null;
    }
    try (InputStream in = new FileInputStream(file)) {
      // Presizing to the file length avoids regrowing the buffer; the bytes are decoded as UTF-8
      // below.
      ByteArrayOutputStream bufferOutput = new ByteArrayOutputStream((int) file.length());
      byte[] buffer = new byte[8 * 1024];
      int read;
      while ((read = in.read(buffer)) != -1) bufferOutput.write(buffer, 0, read);
      return bufferOutput.toString(StandardCharsets.UTF_8.name());
    } catch (Exception e) {
      Log.w("OrbitCategories", "Could not read category cache", e);
      return null;
    }
  }

  /**
   * Writes to a temp file and then renames it over the target, so a failed write leaves the old
   * cache in place. A null raw makes getBytes throw inside the try, which is caught, so it returns
   * false.
   */
  public static boolean writeCacheFile(Context context, String raw) {
    File file = getCategoriesFile(context);
    File parent = file.getParentFile();
    if (parent != null && !parent.exists() && !parent.mkdirs()) {
      Log.w("OrbitCategories", "Could not create " + parent);
      return false;
    }
    File tempFile = new File(parent, "app_categories.json.tmp");
    try (OutputStream outputStream = new FileOutputStream(tempFile)) {
      outputStream.write(raw.getBytes(StandardCharsets.UTF_8));
      outputStream.flush();
    } catch (Exception ex) {
      Log.w("OrbitCategories", "Could not write category cache", ex);
      tempFile.delete();
      return false;
    }
    // An empty string never replaces the cache: a zero-length temp file is removed and false
    // returned.
    if (tempFile.length() == 0) {
      tempFile.delete();
      return false;
    }
    // File.renameTo can fail when the target exists on some filesystems, so the old file is
    // deleted first; a failed delete is only logged and the rename result decides.
    if (file.exists() && !file.delete()) Log.w("OrbitCategories", "Could not replace existing category cache");
    if (!tempFile.renameTo(file)) {
      tempFile.delete();
      return false;
    }
    synchronized (CategoryCache.class) {
      // Clearing the shared instance makes the next getInstance reparse the new file; callers
      // already holding the old instance keep the old snapshot.
      instance = null;
    }
    return true;
  }

  /**
   * Bundles without "name" are dropped, and a missing params bundle becomes empty. Params with
   * "_o" equal to "clx" go to the primary receiver and all others to the secondary one.
   */
  public void onAnalyticsEvent(Bundle bundle) {
    Locale locale = Locale.US;
    Objects.toString(bundle);
    boolean isLoggable = Log.isLoggable("FirebaseCrashlytics", 2);
    String name = bundle.getString("name");
    if (name != null) {
      Bundle params = bundle.getBundle("params");
      if (params == null) {
        params = new Bundle();
      }
      AnalyticsEventReceiver receiver = "clx".equals(params.getString("_o"))
          ? ((AnalyticsEventReceiver) this.primary)
          : ((AnalyticsEventReceiver) this.secondary);
      if (receiver != null) {
        receiver.onEvent(name, params);
      }
    }
  }

  /**
   * On the first call, builds a map from backend name to class name out of the metadata of the
   * TransportBackendDiscovery service and caches it in primary; later calls reuse it even when it
   * is empty.
   */
  public CctBackendFactory createBackend(String name) {
    if (primary == null) {
            Context context = (Context) secondary;
      Map map;
      Bundle bundle = null;
      try {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
          Log.w("BackendRegistry", "Context has no PackageManager.");
        } else {
          // 128 is PackageManager.GET_META_DATA, needed for metaData to be filled in.
          ServiceInfo serviceInfo = packageManager.getServiceInfo(
              new ComponentName(context, TransportBackendDiscovery.class), 128);
          if (serviceInfo == null) {
            Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
          } else {
            bundle = serviceInfo.metaData;
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        Log.w("BackendRegistry", "Application info not found.");
      }
      if (bundle == null) {
        Log.w("BackendRegistry",
            "Could not retrieve metadata, returning empty list of transport backends.");
        map = Collections.emptyMap();
      } else {
        HashMap hashMap = new HashMap();
        for (String metaKey : bundle.keySet()) {
          Object metaValue = bundle.get(metaKey);
          // A key "backend:x.Factory" with value "a, b" maps both "a" and "b" to "x.Factory";
          // substring(8) strips the 8-character prefix, blank entries are skipped and later keys
          // overwrite earlier ones.
          if ((metaValue instanceof String) && metaKey.startsWith("backend:")) {
            for (String backendName : ((String) metaValue).split(",", -1)) {
              String trimmed = backendName.trim();
              if (!trimmed.isEmpty()) {
                hashMap.put(trimmed, metaKey.substring(8));
              }
            }
          }
        }
        map = hashMap;
      }
      primary = map;
    }
    // An unknown name returns null without any reflection.
    String className = (String) ((Map) primary).get(name);
    if (className == null) {
      return null;
    }
    try {
      // Creates the class through its no-argument constructor; the listed reflection failures are
      // logged and return null.
      return (CctBackendFactory) Class.forName(className)
          .asSubclass(CctBackendFactory.class)
          .getDeclaredConstructor(new Class[0])
          .newInstance(new Object[0]);
    } catch (ClassNotFoundException e) {
      Log.w("BackendRegistry", "Class " + className + " is not found.", e);
      return null;
    } catch (IllegalAccessException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
      return null;
    } catch (InstantiationException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
      return null;
    } catch (NoSuchMethodException e) {
      Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
      return null;
    } catch (InvocationTargetException e) {
      Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
      return null;
    }
  }

  @Override
  public Object get() {
    // Each call builds a new event store from fresh clocks, the store config, the object from the
    // primary Provider and the secondary String provider.
    WallTimeClock wallClock = new WallTimeClock();
    UptimeClock uptimeClock = new UptimeClock();
    Object config = EventStoreModule_StoreConfigFactory.storeConfig();

    Object request = ((Provider) this.primary).get();
    return SQLiteEventStore_Factory.newInstance(wallClock, uptimeClock, config, request,
        (javax.inject.Provider<String>) this.secondary);
  }

  /**
   * The state is always posted first. The job then completes for a SUCCESS state, fails with the
   * cause of a FAILURE state, and is left pending for anything else.
   */
  public void registerCallback(Operation.State badge) {
    ((MutableLiveData) this.primary).postValue(badge);
    SettableFuture job = (SettableFuture) this.secondary;
    if (badge instanceof Operation.State.SUCCESS) {
      job.set((Operation.State.SUCCESS) badge);
    } else if (badge instanceof Operation.State.FAILURE) {
      job.setException(((Operation.State.FAILURE) badge).getThrowable());
    }
  }

  /** The states registerCallback has posted, latest last. */
  @Override
  public LiveData<Operation.State> getState() {
    return (LiveData<Operation.State>) this.primary;
  }

  /** Completes on success and fails with the failure's cause; stays pending otherwise. */
  @Override
  public ListenableFuture<Operation.State.SUCCESS> getResult() {
    return (ListenableFuture<Operation.State.SUCCESS>) this.secondary;
  }

  @Override
  public String toString() {
    switch (this.type) {
      default:
        return super.toString();
    }
  }
}
