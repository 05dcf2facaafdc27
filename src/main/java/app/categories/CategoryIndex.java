/*
 * Builds a read-only map from package name to category name by merging three sources in priority
 * order, and starts that build at most once on a background thread. The lock guards the
 * check-and-set of indexingStarted; initialized and categoryMap are volatile so other threads can
 * read them without the lock.
 */
package app.categories;

import app.statusbar.StartupTask;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package-to-category index, built on a background thread.
 */

public abstract class CategoryIndex {
  public static final Object lock = new Object();

  public static volatile boolean initialized = false;

  public static boolean indexingStarted = false;

  public static volatile Map categoryMap = Collections.emptyMap();

  /**
   * Cached-file entries override the first source, and installed apps' declared categories only
   * fill packages still missing. Within the first source, the earliest of the 15 categories wins
   * for a package.
   */
  public static Map buildCategoryMap(Context context) {
    Map<String, String> map = new HashMap(2048);
    String[] categories = AppCategories.categories;
    for (int i = 0; i < 15; i++) {
      String categoryName = categories[i];
      for (String packageName : (List<String>) com.bumptech.glide.c_2.b(context, categoryName)) {
        if (!map.containsKey(packageName)) map.put(packageName, categoryName);
      }
    }
    CategoryCache categoryCache = CategoryCache.getInstance(context);
    String[] categories2 = AppCategories.categories;
    for (int i2 = 0; i2 < 15; i2++) {
      String categoryName = categories2[i2];
      // secondary of the snapshot is the bucket-to-packages map, so an absent category becomes an
      // empty list.
      List<String> list = (List<String>) ((Map) categoryCache.secondary).get(categoryName);
      if (list == null) list = Collections.emptyList();
      for (String packageName : list) map.put(packageName, categoryName);
    }
    try {
      PackageManager packageManager = context.getPackageManager();
      for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
        if (applicationInfo != null) {
          String packageName = applicationInfo.packageName;
          if (packageName != null && !map.containsKey(packageName)) {
            // The declared int category is looked up in categoryByIndex; values with no entry are
            // skipped.
            String categoryName = (String) AppCategories.categoryByIndex.get(
                applicationInfo.category);
            if (categoryName != null) map.put(applicationInfo.packageName, categoryName);
          }
        }
      }
    } catch (Exception e) {
      // A failure here keeps the entries from the first two sources.
      Log.w("OrbitCategories", "could not read declared app categories", e);
    }
    return Collections.unmodifiableMap(map);
  }

  /**
   * Returns early for a null context or once initialized. The check inside the lock lets a second
   * caller return while the first build is running. The application context keeps the thread from
   * holding a shorter-lived context.
   */
  public static void startIndexing(Context context) {
    if (context == null || initialized) return;
    final Context applicationContext = context.getApplicationContext();
    synchronized (lock) {
      if (initialized || indexingStarted) return;
      indexingStarted = true;
    }
    new Thread(new StartupTask(applicationContext, 9), "category-index").start();
  }

}
