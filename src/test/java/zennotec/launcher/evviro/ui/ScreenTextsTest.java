/*
 * Opens several screens under Robolectric and checks the words a user reads on them. Most checks
 * go through assertReads, which fails if a view is empty or shows only its own resource-entry name
 * turned into lower-case words. The backup test sends a successful result to BackupResultCallback
 * for a content URI that the shadow content resolver routes to a cache file. It then waits on
 * BackupHelper's executor and runs the main looper before reading the dialog and the summary. The
 * assistant test passes commands to VoiceCommands.handleCommand with a Replies object that keeps
 * the last reply.
 */
package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.backup.BackupHelper;
import app.pulse.controls.BackupResultCallback;
import app.voice.commands.AssistantCallback;
import app.voice.commands.VoiceCommands;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.DefaultHomePromptActivity;
import zennotec.launcher.evviro.ui.activities.IllegalInstallBlockerActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.settings.BackupActivity;

/** What a user reads on the screens that showed empty controls or texts made from resource names. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTextsTest {

    /**
     * Runs before each test, so every screen starts from preferences that are read afresh.
     */
    @Before
    public void freshPrefs() {
        MainActivity.prefs = null;
    }

    /** The view shows words: not empty, and not its own id name with the underscores taken out. */
    private static String assertReads(Activity activity, int id) {
        // The cast assumes the id belongs to a TextView on the activity's current layout; any
        // other id fails the test with an exception.
        TextView view = activity.findViewById(id);
        String text = view.getText().toString().trim();
        // The failure message names the resource entry, so a failing run says which view was
        // empty.
        assertFalse(activity.getResources().getResourceEntryName(id) + " is empty", text.isEmpty());
        // The id name is turned into words. For example, "previewLabel" becomes "preview Label"
        // and then "preview label", and "warning_title" becomes "warning title". A text equal to
        // that, ignoring case, counts as a placeholder.
        String name = activity.getResources().getResourceEntryName(id)
                .replaceAll("([a-z])([A-Z0-9])", "$1 $2").replace('_', ' ').toLowerCase(Locale.US);
        assertNotEquals(name, text.toLowerCase(Locale.US));
        // Returns the trimmed text so callers can also compare the exact wording.
        return text;
    }

    @Test
    public void illegalInstallBlockerAndDefaultHomePromptSayWhatTheyAreFor() {
        Activity blocker = Robolectric.buildActivity(IllegalInstallBlockerActivity.class).setup().get();
        for (int id : new int[]{R.id.warning_title, R.id.message_text, R.id.close_button})
            assertReads(blocker, id);

        Activity prompt = Robolectric.buildActivity(DefaultHomePromptActivity.class).setup().get();
        for (int id : new int[]{R.id.txt1, R.id.txt2, R.id.bullet1Text, R.id.bullet2Text, R.id.bullet3Text,
                R.id.previewLabel, R.id.later_button})
            assertReads(prompt, id);
        // This button, unlike the others, must carry this exact wording.
        assertEquals("Set as default home", assertReads(prompt, R.id.set_as_home_button));
    }

    @Test
    public void backupScreenNamesItsButtonsAndCallsAWrittenBackupSaved() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        assertEquals("Back up now", assertReads(activity, R.id.backup_button_text));
        assertEquals("Restore from file", assertReads(activity, R.id.restore_button_text));
        assertEquals("No backup yet", assertReads(activity, R.id.last_backup_title));

        // Whatever the callback writes to the URI lands in this cache file.
        File zip = new File(activity.getCacheDir(), "written.zip");
        Uri uri = Uri.parse("content://test.documents/written.zip");
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            // The supplier cannot throw a checked exception, so a failure to open the file is
            // rethrown as UncheckedIOException.
            try {
                return new FileOutputStream(zip);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // A successful result whose data is the URI, standing where a created document would come
        // back.
        new BackupResultCallback(activity, 0)
                .onActivityResult(new ActivityResult(Activity.RESULT_OK, new Intent().setData(uri)));
        // An empty task queued after the backup is waited on, and then the main looper runs what
        // the backup posted back.
        BackupHelper.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        // The latest dialog is the one the finished backup showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Backup saved", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Your setup is saved", assertReads(activity, R.id.last_backup_summary));
    }

    /** Stands where the assistant screen stands for the spoken replies. */
    private static final class Replies implements AssistantCallback {
        /**
         * The activity is built without running its lifecycle, so replies go to a plain instance
         * and not to a shown screen.
         */
        final VoiceAssistant assistant = Robolectric.buildActivity(VoiceAssistant.class).get();
        String replied;

        @Override public VoiceAssistant getAssistant() { return assistant; }
        @Override public void reply(String text) { replied = text; }
        @Override public void setMuted(boolean muted) { }
        @Override public void showCommands() { }
        @Override public void showWeather(String location) { }
        @Override public void dismiss() { }
    }

    @Test
    public void assistantRepliesAreSentencesWithTheNameSetApart() {
        Replies screen = new Replies();
        // No installed app is named "zzqx", so the reply must say so with the name set apart at
        // the end.
        assertTrue(VoiceCommands.handleCommand("open zzqx", screen));
        assertEquals("I couldn't find an app called zzqx", screen.replied);
        // A second command checks another reply, which must also be a full sentence.
        assertTrue(VoiceCommands.handleCommand("stop", screen));
        assertEquals("OK, stopping.", screen.replied);
    }
}
