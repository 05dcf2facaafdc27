package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import zennotec.launcher.evviro.ui.MainActivity;

import app.icon.NamedThreadFactory;
import app.helpers.AppHelper;
import com.bumptech.glide.c_2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backup &amp; restore of the launcher's preferences and on-disk assets.
 *
 * <p>{@link #createBackup} assembles a zip: a JSON manifest, every listed
 * SharedPreferences file dumped generically through {@link #prefsToJson},
 * and the collected asset files under filesDir.
 *
 * <p>{@link #stageBackup} copies a picked URI into {@code cacheDir},
 * {@link #readManifest} validates the archive and {@link #restoreBackup}
 * lays it back down. {@link #rewritePath} re-anchors the source device's
 * private-storage root onto the target's.
 */
public abstract class BackupHelper {

    /**
     * The SharedPreferences files included in a backup, by their on-disk name.
     */
    public static final String[] prefNames = {
            "Mypref",
            "app_data",
            "orbit_onboarding_prefs",
            "orbit_background_prefs",
            "orbit_live_bg",
            "parallax_prefs",
            "orbit_icon_colors",
            "orbit_news_prefs",
            "VoiceAssistantPrefs",
            "orbit_keyboard_prefs"
    };

    /**
     * Prefs keys that never ride along in a backup; on restore their current
     * values are kept.
     */
    public static final HashSet<String> localOnlyKeys = new HashSet<>(Arrays.asList(
            // purchase / trial / quotas
            "orbit_prime", "trial_state", "trial_expiry_badges_handled",
            "diy_quota_day", "diy_quota_random_used", "diy_quota_color_used",
            "gemini_quota_day", "gemini_quota_count",
            // vault authentication
            "vault_pin_hash", "vault_pin_salt", "vault_biometric_on",
            "vault_fail_count", "vault_cooldown_until",
            // install tracking
            "install_tracked"));

    /**
     * Directories (relative to filesDir) that are wiped before a restore
     * writes the backup's files.
     */
    public static final String[] liveFiles = {
            "orbit_freeform_pages",
            "parallax_images",
            "wallpaper_source"
    };

    /**
     * Single-threaded background executor.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
    /**
     * Handler bound to the main looper, for posting results from the background executor back to
     * the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Add a collected asset file to the backup list when it is usable —
     * silently skipping null, missing, or unreadable entries.
     */
    public static void addFileIfReadable(ArrayList<File> out, File f) {
        // Null is accepted so callers can pass the result of an optional lookup straight in.
        if (f != null && f.isFile() && f.canRead()) out.add(f);
    }

    /**
     * Recursively collect every readable file under {@code dir} into
     * {@code out}, silently skipping anything unreadable.
     */
    public static void collectFiles(ArrayList<File> out, File dir) {
        if (!dir.isDirectory()) return;
        File[] kids = dir.listFiles();
        // listFiles() returns null on an I/O error or when access is denied, so that directory is
        // treated as empty.
        if (kids == null) return;
        for (File k : kids) {
            if (k.isDirectory()) {
                collectFiles(out, k);
            } else {
                addFileIfReadable(out, k);
            }
        }
    }

    /**
     * Restore from {@code zip}. Each {@code prefs/} entry replaces its
     * preferences file wholesale, with device-local keys preserved from the
     * current state; each {@code files/} entry is written under filesDir
     * with zip-slip protection.
     */
    public static void restoreBackup(Context context, File zip, StateRecord manifest)
            throws IOException, JSONException {
        File filesDir = context.getFilesDir();
        String newRoot = filesDir.getAbsolutePath();
        // Holds the source device's filesDir from the manifest. When it is empty or null,
        // rewritePath leaves every value unchanged.
        String oldRoot = manifest.note;
        HashSet<String> allowedPrefs = new HashSet<>(Arrays.asList(prefNames));

        // Move the current content directories aside before laying down the backup's.
        File[] setAside = new File[liveFiles.length];
        for (int i = 0; i < liveFiles.length; i++) {
            // They are only renamed here, and are put back if reading or writing then fails.
            File dir = new File(filesDir, liveFiles[i]);
            File aside = new File(filesDir, liveFiles[i] + ".restore_old");
            if (aside.exists()) AppUtils.deleteRecursive(aside);
            if (dir.exists() && !dir.renameTo(aside)) {
                putBack(filesDir, setAside);
                throw new IOException("could not move aside " + dir);
            }
            setAside[i] = aside;
        }

        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                String name = entry.getName();
                // Any entry not handled below is skipped. getNextEntry() skips the unread
                // remainder of the previous entry.
                if (name == null || entry.isDirectory()) continue;

                if (name.startsWith("prefs/") && name.endsWith(".json")) {
                    String prefName = name.substring("prefs/".length(), name.length() - ".json".length());
                    // Only files named in prefNames are restored. An entry such as
                    // "prefs/other.json" is ignored even if it is well formed.
                    if (!allowedPrefs.contains(prefName)) continue;
                    byte[] bytes = readAll(zin);
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    restorePrefs(context, prefName, json, oldRoot, newRoot);
                } else if (name.startsWith("files/")) {
                    String rel = name.substring("files/".length());
                    // Any name containing "..", even inside a file name, is rejected before the
                    // canonical-path check.
                    if (rel.isEmpty() || rel.contains("..")) continue;
                    File out = null;
                    try {
                        File candidate = new File(filesDir, rel);
                        // The trailing separator makes filesDir itself and sibling paths with the
                        // same prefix fail the check.
                        String root = filesDir.getCanonicalPath() + File.separator;
                        if (candidate.getCanonicalPath().startsWith(root)) out = candidate;
                    } catch (IOException ignored) {
                        continue;
                    }
                    if (out == null) continue;
                    File parent = out.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) continue;
                    try (FileOutputStream fos = new FileOutputStream(out)) {
                        byte[] chunk = new byte[8192];
                        int n;
                        while ((n = zin.read(chunk)) != -1) fos.write(chunk, 0, n);
                    }
                }
            }
        } catch (Throwable t) {
            putBack(filesDir, setAside);
            throw t;
        }
        for (File aside : setAside) {
            if (aside != null && aside.exists()) AppUtils.deleteRecursive(aside);
        }

        // The live wallpaper config file holds a path as well — re-anchor it
        // the same way as the preference values.
        File liveConfig = new File(filesDir, "orbit_live_config.txt");
        // This runs after the files are written, because the config file may itself have come from
        // the backup. It is skipped when the roots match.
        if (liveConfig.isFile() && oldRoot != null && !oldRoot.isEmpty() && !oldRoot.equals(newRoot)) {
            try {
                byte[] raw;
                try (FileInputStream in = new FileInputStream(liveConfig)) {
                    raw = readAll(in);
                }
                String current = new String(raw, "UTF-8").trim();
                String rewritten = rewritePath(current, oldRoot, newRoot);
                if (!rewritten.equals(current)) {
                    try (FileOutputStream fos = new FileOutputStream(liveConfig)) {
                        fos.write(rewritten.getBytes("UTF-8"));
                    }
                }
            } catch (Exception e) {
                Log.w("OrbitBackup", "could not rewrite the live wallpaper config", e);
            }
        }
    }

    /**
     * Puts the content directories moved aside by restoreBackup back in place.
     */
    private static void putBack(File filesDir, File[] setAside) {
        for (int i = 0; i < liveFiles.length; i++) {
            if (setAside[i] == null) continue;
            File dir = new File(filesDir, liveFiles[i]);
            if (dir.exists()) AppUtils.deleteRecursive(dir);
            if (setAside[i].exists()) setAside[i].renameTo(dir);
        }
    }

    /**
     * Replaces one preferences file with a backup dump from prefsToJson, keeping this device's
     * localOnlyKeys values.
     */
    public static void restorePrefs(Context context, String prefName, JSONObject json,
                                    String oldRoot, String newRoot) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Preserve the device-local keys present in THIS file, then wipe
        // everything and write the backup's values over it.
        HashMap<String, Object> keepLocal = new HashMap<>();
        // The local keys are read before clear(). An Editor applies clear() first on commit
        // regardless of call order, so the puts below survive.
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            if (localOnlyKeys.contains(e.getKey())) {
                keepLocal.put(e.getKey(), e.getValue());
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Local-only keys in the backup are ignored even if present, so the preserved values
            // below always win.
            if (localOnlyKeys.contains(key)) continue;
            JSONObject v = json.optJSONObject(key);
            if (v == null) continue;
            String type = v.optString("t");
            switch (type) {
                case "b": editor.putBoolean(key, v.optBoolean("v")); break;
                case "i": editor.putInt(key, v.optInt("v")); break;
                case "l": editor.putLong(key, v.optLong("v")); break;
                // Floats travel as JSON doubles (see prefsToJson) and are narrowed back here.
                case "f": editor.putFloat(key, (float) v.optDouble("v")); break;
                // Only string and string-set values are re-anchored. Numbers and booleans never
                // hold paths.
                case "s": editor.putString(key, rewritePath(v.optString("v"), oldRoot, newRoot)); break;
                case "ss": {
                    JSONArray arr = v.optJSONArray("v");
                    if (arr == null) break;
                    HashSet<String> set = new HashSet<>();
                    for (int i = 0; i < arr.length(); i++) {
                        String s = arr.optString(i, null);
                        if (s != null) set.add(rewritePath(s, oldRoot, newRoot));
                    }
                    editor.putStringSet(key, set);
                    break;
                }
                default: break; // skip unknown types
            }
        }

        // Re-apply the preserved device-local keys.
        for (Map.Entry<String, Object> e : keepLocal.entrySet()) {
            Object val = e.getValue();
            if (val instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) val);
            else if (val instanceof Integer) editor.putInt(e.getKey(), (Integer) val);
            else if (val instanceof Long) editor.putLong(e.getKey(), (Long) val);
            else if (val instanceof Float) editor.putFloat(e.getKey(), (Float) val);
            else if (val instanceof String) editor.putString(e.getKey(), (String) val);
            else if (val instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) val);
        }
        // commit() writes synchronously. Its boolean result is not checked.
        editor.commit();
    }

    /**
     * Dump a preferences file as JSON: each key maps to an object holding
     * the value type ({@code t}) and the value ({@code v}). Device-local
     * keys are left out.
     */
    public static JSONObject prefsToJson(SharedPreferences sp) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            String key = e.getKey();
            if (key == null || localOnlyKeys.contains(key)) {
                continue;
            }
            Object val = e.getValue();
            JSONObject v = new JSONObject();
            if (val instanceof Boolean) {
                v.put("t", "b");
                v.put("v", (Boolean) val);
            } else if (val instanceof Integer) {
                v.put("t", "i");
                v.put("v", (Integer) val);
            } else if (val instanceof Long) {
                v.put("t", "l");
                v.put("v", (Long) val);
            } else if (val instanceof Float) {
                v.put("t", "f");
                // JSONObject stores numbers as double, so the float is widened. restorePrefs casts
                // it back.
                v.put("v", (double) (Float) val);
            } else if (val instanceof String) {
                v.put("t", "s");
                v.put("v", (String) val);
            } else if (val instanceof Set) {
                v.put("t", "ss");
                v.put("v", new JSONArray((Set<?>) val));
            } else {
                // Values of any other type are dropped from the dump.
                continue;
            }
            json.put(key, v);
        }
        return json;
    }

    /**
     * Read the rest of {@code in} into a byte array.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) baos.write(chunk, 0, n);
        return baos.toByteArray();
    }

    /**
     * Parse and validate the manifest of an (already staged) backup.
     * Metadata comes back in a {@link StateRecord}: timestamp,
     * versionCode (count), versionName (token), zip size (sizeBytes)
     * and the backup's filesDir in {@code note} for the path-rewrite pass.
     *
     * @throws ErrorCodeException code 1 for an unreadable or incomplete
     *                            archive, code 2 for a newer schema than this build reads.
     */
    public static StateRecord readManifest(File zip) throws ErrorCodeException {
        byte[] data = null;
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                // createBackup writes the manifest last, so this scan reads past every other entry
                // first.
                if ("manifest.json".equals(e.getName())) {
                    data = readAll(zin);
                    break;
                }
            }
        } catch (IOException ex) {
            // Code 1 covers an unopenable file, a missing manifest entry, unparseable JSON and an
            // absent or non-positive schema.
            throw new ErrorCodeException(1);
        }
        if (data == null) throw new ErrorCodeException(1);
        JSONObject json;
        try {
            json = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception ex) {
            throw new ErrorCodeException(1);
        }
        // A missing "schema" becomes -1 and falls into the code-1 case.
        int schema = json.optInt("schema", -1);
        if (schema < 1) throw new ErrorCodeException(1);
        if (schema > 1) throw new ErrorCodeException(2);
        StateRecord m = new StateRecord();
        m.timestampMillis = json.optLong("createdAt", 0L);
        m.count = json.optInt("versionCode", 0);
        m.token = json.optString("versionName", "");
        int prefCount = json.optJSONArray("prefs") == null ? 0 : json.optJSONArray("prefs").length();
        int fileCount = json.optJSONArray("files") == null ? 0 : json.optJSONArray("files").length();
        // Size of the archive on disk, not the manifest's contents.
        m.sizeBytes = zip.length();
        m.note = json.optString("filesDir", ""); // for the path-rewrite pass
        return m;
    }

    /**
     * Re-anchor a path that belongs under the backup's filesDir onto this
     * device's filesDir. Anything outside the old root is returned untouched.
     */
    public static String rewritePath(String value, String oldRoot, String newRoot) {
        if (value == null || oldRoot == null || oldRoot.isEmpty()) return value;
        if (oldRoot.equals(newRoot)) return value;
        // Example: old root "/data/user/0/p/files", new root "/data/user/10/p/files" and value
        // "/data/user/0/p/files/img.png" give "/data/user/10/p/files/img.png".
        return value.startsWith(oldRoot) ? newRoot + value.substring(oldRoot.length()) : value;
    }

    /**
     * Stage the picked zip into {@code cacheDir}. An archive larger than
     * 512 MiB is rejected with error code 1 and the staged copy is deleted.
     */
    public static File stageBackup(Context context, Uri uri) throws ErrorCodeException, IOException {
        // The file has a fixed name, so each staging replaces the previous copy.
        File staged = new File(context.getCacheDir(), "orbit_restore.tmp");
        if (staged.exists() && !staged.delete()) {
            throw new IOException("could not clear the previous staging file");
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(staged)) {
            if (in == null) {
                throw new IOException("no input stream for " + uri);
            }
            byte[] buf = new byte[8192];
            long total = 0;
            // 512 × 1024 × 1024 = 536,870,912 bytes.
            long cap = 512L * 1024L * 1024L; // larger archives are treated as corrupt
            int n;
            while ((n = in.read(buf)) != -1) {
                total += n;
                // The check comes before the write, so the staged file never exceeds the cap. Only
                // this case deletes it. Other IOExceptions leave a partial file.
                if (total > cap) {
                    throw new ErrorCodeException(1);
                }
                out.write(buf, 0, n);
            }
        } catch (ErrorCodeException e) {
            staged.delete();
            throw e;
        }
        return staged;
    }

    /**
     * Write a backup zip to {@code uri}: the preferences files, the collected
     * asset files and a manifest describing them.
     */
    public static StateRecord createBackup(Context context, Uri uri) throws IOException, JSONException {
        StateRecord result = new StateRecord();
        result.timestampMillis = System.currentTimeMillis();

        int vc = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On API 28+ the long version code is truncated to int, which drops its upper 32 bits.
            vc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? (int) pi.getLongVersionCode() : pi.versionCode;
        } catch (Exception ignored) {}
        result.count = vc;
        String vn = "";
        // A separate lookup, so a failure here leaves vn as "" without affecting vc.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            vn = pi.versionName != null ? pi.versionName : "";
        } catch (Exception ignored) {}
        result.token = vn;

        File root = context.getFilesDir();
        ArrayList<File> files = new ArrayList<>();
        collectFiles(files, new File(root, "orbit_freeform_pages"));
        collectFiles(files, new File(root, "parallax_images"));
        collectFiles(files, new File(root, "wallpaper_source"));
        collectFiles(files, c_2.l(context));
        collectFiles(files, AppHelper.getOwnVideosDir(context));
        addFileIfReadable(files, new File(root, "orbit_live_config.txt"));
        collectFiles(files, new File(root, "theme_icon_plates"));
        // The selected premium theme folder and the live background file,
        // when they live in private storage.
        SharedPreferences livePrefs = MainActivity.getPrefs(context);
        if (livePrefs != null) {
            String themeId = livePrefs.getString("premium_theme_id", null);
            // Requiring no separator and no ".." keeps the theme folder exactly one level under
            // orbit_themes.
            if (themeId != null && !"default".equals(themeId)
                    && !"local_huds".equals(themeId)
                    && themeId.indexOf(File.separatorChar) < 0 && !themeId.contains("..")) {
                collectFiles(files, new File(new File(root, "orbit_themes"), themeId));
            }
            String liveBgPath = livePrefs.getString("live_path", null);
            File liveBg = null;
            if (liveBgPath != null && !liveBgPath.isEmpty()) {
                try {
                    File f = new File(liveBgPath);
                    // Only a live background inside filesDir is kept. Anything else could not be
                    // given a "files/" entry.
                    if (f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) liveBg = f;
                } catch (IOException ignored) {
                }
            }
            addFileIfReadable(files, liveBg);
        }
        String srcRoot = context.getFilesDir().getAbsolutePath();

        // Mode "wt" truncates any existing content at the URI before writing.
        OutputStream os = context.getContentResolver().openOutputStream(uri, "wt");
        if (os == null) {
            throw new IOException("no output stream for " + uri);
        }
        // The counter sits beneath the zip and buffer layers, so after the try-with-resources
        // closes them it holds the final archive size.
        CountingOutputStream counted = new CountingOutputStream(os);
        try (ZipOutputStream zout = new ZipOutputStream(new BufferedOutputStream(counted))) {
            JSONObject manifest = new JSONObject();
            manifest.put("schema", 1);
            manifest.put("createdAt", result.timestampMillis);
            manifest.put("package", context.getPackageName());
            manifest.put("versionCode", vc);
            manifest.put("versionName", vn);
            manifest.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            manifest.put("android", Build.VERSION.SDK_INT);
            manifest.put("filesDir", srcRoot);

            // Prefs: one JSON entry per file.
            JSONArray prefsEntries = new JSONArray();
            for (String prefName : prefNames) {
                SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                Map<String, ?> m = sp.getAll();
                if (m.isEmpty()) continue;
                JSONObject pjson = prefsToJson(sp);
                if (pjson.length() == 0) continue;
                String entryName = "prefs/" + prefName + ".json";
                byte[] pdata = pjson.toString().getBytes("UTF-8");
                zout.putNextEntry(new ZipEntry(entryName));
                zout.write(pdata);
                zout.closeEntry();
                prefsEntries.put(prefName);
            }
            manifest.put("prefs", prefsEntries);

            // Files.
            JSONArray fileEntries = new JSONArray();
            for (File f : files) {
                String abs = f.getAbsolutePath();
                String rel = null;
                // This uses absolute paths, not canonical ones. Collected files outside srcRoot
                // are skipped rather than stored.
                if (abs.startsWith(srcRoot + File.separator)) {
                    rel = abs.substring(srcRoot.length() + 1).replace(File.separatorChar, '/');
                }
                if (rel == null) continue;
                zout.putNextEntry(new ZipEntry("files/" + rel));
                try (FileInputStream fis = new FileInputStream(f)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = fis.read(buf)) != -1) zout.write(buf, 0, n);
                }
                zout.closeEntry();
                fileEntries.put(rel);
            }
            manifest.put("files", fileEntries);

            byte[] mdata = manifest.toString().getBytes("UTF-8");
            // The manifest is written last, so its prefs and files lists name only entries
            // actually written.
            zout.putNextEntry(new ZipEntry("manifest.json"));
            zout.write(mdata);
            zout.closeEntry();
        }
        result.sizeBytes = counted.bytesWritten;
        return result;
    }

}
