/*
 * Drives BackupActivity through BackupResultCallback, mode 0 to back up and mode 1 to restore,
 * with picked content Uris that Robolectric maps to real files in the cache directory. The tests
 * then check preferences and page files. Further checks cover the codes BackupHelper.readManifest
 * refuses bad archives with, and how restoreBackup rewrites paths and drops unsafe entries.
 * settle() is needed after each step because the work runs on BackupHelper.executor and reports
 * back on the main looper.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.pulse.controls.BackupResultCallback;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.settings.BackupActivity;

/** Settings backup to a picked file and restore from it, through the backup screen. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Before
    public void freshPrefs() {
        // MainActivity.prefs is a static cache; clearing it before each test makes getPrefs fetch
        // preferences again for this test's application.
        MainActivity.prefs = null;
    }

    private static void settle() throws Exception {
        // Blocks until an empty task on BackupHelper.executor has run, then runs what the main
        // looper has queued, so background work and its callbacks on the UI thread are done before
        // any assert.
        BackupHelper.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    /** The document picker's answer: a content Uri backed by file. */
    private static ActivityResult picked(Context context, File file) {
        // The registered suppliers below make the content resolver open this file for the Uri, a
        // new stream on each call; a new FileOutputStream truncates the file, so each backup
        // replaces its contents.
        Uri uri = Uri.parse("content://test.documents/" + file.getName());
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        resolver.registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // RESULT_OK with the Uri as data is the shape of answer a document picker returns.
        return new ActivityResult(Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void backupThenRestoreBringsSettingsAndPagesBackButKeepsLocalKeys() throws Exception {
        // setup() takes the activity through create, start and resume.
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        SharedPreferences prefs = MainActivity.getPrefs(activity);
        File pages = new File(activity.getFilesDir(), "orbit_freeform_pages");
        pages.mkdirs();
        Files.write(new File(pages, "page1.json").toPath(), "{\"slots\":3}".getBytes(StandardCharsets.UTF_8));
        // vault_pin_hash is a local key: the backup must leave it out and a restore must keep the
        // device's current value.
        prefs.edit().putInt("icon_size", 5).putFloat("blur", 0.5f).putString("vault_pin_hash", "old").commit();

        File zip = new File(activity.getCacheDir(), "picked.zip");
        // Mode 0 writes the backup to the picked Uri.
        new BackupResultCallback(activity, 0).onActivityResult(picked(activity, zip));
        settle();
        assertTrue(zip.length() > 0);
        assertTrue(prefs.getLong("orbit_last_backup_at", 0) > 0);
        // ISO_8859_1 turns each byte into one char, so the whole archive can be searched as text
        // for the old pin hash.
        assertFalse(new String(Files.readAllBytes(zip.toPath()), StandardCharsets.ISO_8859_1).contains("old"));

        // Changed after the backup: the restore must bring icon_size back to 5 but leave "new" as
        // the pin hash.
        prefs.edit().putInt("icon_size", 9).putString("vault_pin_hash", "new").commit();
        // Deleting page1 and adding later.json shows that a restore replaces the pages directory
        // as a whole, recreating one file and removing the other.
        new File(pages, "page1.json").delete();
        Files.write(new File(pages, "later.json").toPath(), new byte[1]);

        // The restore picker shows what the archive holds; its confirm button starts the import.
        new BackupResultCallback(activity, 1).onActivityResult(picked(activity, zip));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_backup_complete_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The archive carries the app's version, which the picker names (the manifest's 12.8).
        assertTrue(((TextView) dialog.findViewById(R.id.body)).getText().toString().contains("(12.8)"));
        // The confirm button hands the import to the executor, so settle() is needed before
        // reading the results.
        dialog.findViewById(R.id.confirm_action).performClick();
        settle();

        // Read by file name rather than through MainActivity.getPrefs, to see what the restore
        // wrote to "Mypref".
        SharedPreferences restored = activity.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        assertEquals(5, restored.getInt("icon_size", 0));
        assertEquals(0.5f, restored.getFloat("blur", 0f), 0f);
        assertEquals("new", restored.getString("vault_pin_hash", null));
        assertEquals("{\"slots\":3}", new String(Files.readAllBytes(new File(pages, "page1.json").toPath()),
                StandardCharsets.UTF_8));
        assertFalse(new File(pages, "later.json").exists());
        // inProgress false means the activity left its busy state once the restore ended.
        assertFalse(activity.inProgress);
    }

    /**
     * Entries come as name and content pairs, so their count must be even; the manifest goes last
     * and is left out when null. Each call overwrites the same crafted.zip.
     */
    private static File archive(Context context, String manifest, String... entries) throws Exception {
        File zip = new File(context.getCacheDir(), "crafted.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            if (manifest != null) {
                out.putNextEntry(new ZipEntry("manifest.json"));
                out.write(manifest.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    /** An archive that breaks part way through its restore leaves the pages as they were. */
    @Test
    public void restoreThatFailsPartWayKeepsThePages() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        File pages = new File(activity.getFilesDir(), "orbit_freeform_pages");
        pages.mkdirs();
        Files.write(new File(pages, "page1.json").toPath(), "{\"slots\":3}".getBytes(StandardCharsets.UTF_8));
        // The manifest is valid and the page entry is fine, but the Mypref entry is not JSON, so
        // the restore fails after it has met a page file.
        File zip = archive(activity, "{\"schema\":1}",
                "files/orbit_freeform_pages/page2.json", "{}", "prefs/Mypref.json", "not json");

        new BackupResultCallback(activity, 1).onActivityResult(picked(activity, zip));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_action).performClick();
        settle();

        assertEquals("{\"slots\":3}", new String(Files.readAllBytes(new File(pages, "page1.json").toPath()),
                StandardCharsets.UTF_8));
        // The failed restore leaves neither its new page nor a changed page1 behind.
        assertFalse(new File(pages, "page2.json").exists());
        assertFalse(activity.inProgress);
    }

    /**
     * Reaching fail() means readManifest accepted the archive; a refusal must carry exactly the
     * given code.
     */
    private static void assertRefused(File zip, int code) {
        try {
            BackupHelper.readManifest(zip);
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(code, e.errorCode);
        }
    }

    @Test
    public void restoreRefusesBadArchivesAndEscapingEntriesAndMovesPaths() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No manifest entry, a schema of 0 and unparsable JSON each give code 1, while a schema of
        // 2 gives code 2.
        assertRefused(archive(context, null, "prefs/Mypref.json", "{}"), 1);
        assertRefused(archive(context, "{\"schema\":0}"), 1);
        assertRefused(archive(context, "{\"schema\":2}"), 2);
        assertRefused(archive(context, "not json"), 1);

        // The filesDir recorded in the manifest; string values under it are moved onto this
        // device's filesDir, so oldRoot + "/bg.png" becomes filesDir + "/bg.png".
        String oldRoot = "/data/user/0/other/files";
        // Each preference is stored as {"t": type, "v": value}; "s" and "b" here and "i" below are
        // the type tags the restore reads.
        JSONObject mypref = new JSONObject()
                .put("bg", new JSONObject().put("t", "s").put("v", oldRoot + "/bg.png"))
                .put("orbit_prime", new JSONObject().put("t", "b").put("v", true));
        // elsewhere.json is a preference file other than Mypref, files/../escaped.txt leads out of
        // the files directory, a..b holds ".." inside a plain name, and layer.png is the one
        // ordinary file.
        File zip = archive(context, "{\"schema\":1,\"filesDir\":\"" + oldRoot + "\"}",
                "prefs/Mypref.json", mypref.toString(),
                "prefs/elsewhere.json", new JSONObject().put("k", new JSONObject().put("t", "i").put("v", 1)).toString(),
                "files/../escaped.txt", "x",
                "files/parallax_images/a..b", "x",
                "files/parallax_images/layer.png", "png");
        // Called directly on the test thread with the parsed manifest, so no settle() is needed.
        BackupHelper.restoreBackup(context, zip, BackupHelper.readManifest(zip));

        File filesDir = context.getFilesDir();
        SharedPreferences prefs = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        assertEquals(filesDir.getAbsolutePath() + "/bg.png", prefs.getString("bg", null));
        // orbit_prime is true in the archive but stays false after the restore.
        assertFalse(prefs.getBoolean("orbit_prime", false));
        assertTrue(context.getSharedPreferences("elsewhere", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(new File(filesDir.getParentFile(), "escaped.txt").exists());
        // A name holding ".." is refused even when it would stay inside its folder, while the
        // plain layer.png is written.
        assertFalse(new File(filesDir, "parallax_images/a..b").exists());
        assertTrue(new File(filesDir, "parallax_images/layer.png").isFile());
    }
}
