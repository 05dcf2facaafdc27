/*
 * Drives the launcher's settings screens under Robolectric: the hub page and its category tiles,
 * then single category rows tapped through tapRow, checking which activity each tap starts, which
 * dialog it shows and which preference that dialog writes. Every test clears the static
 * MainActivity.prefs field first, directly or through tapRow, so whatever an earlier test left
 * there does not carry over. Row taps advance the main looper before anything is checked, so the
 * delayed row action has run. The Hebrew test sets the application locale and resets it in a
 * finally block, because that setting outlives a single test.
 */
package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.icons.IconBadge;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardActivity;

/** The settings hub: each category tile opens its settings screen, which lists its rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    @Test
    public void everyCategoryTileOpensAFilledCategoryScreen() {
        MainActivity.prefs = null;
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class).setup().get();
        ViewGroup tiles = page.findViewById(R.id.tile_container);
        int opened = 0;
        // Walks every child of the tile container, but opened counts only the clickable ones, so
        // the final total refers to tiles, not to children.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (!tiles.getChildAt(i).hasOnClickListeners()) continue; // a divider
            tiles.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own tile started.
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(SettingsCategoryActivity.class.getName(), intent.getComponent().getClassName());
            // The recorded intent is replayed into a freshly built category activity, so the
            // screen gets the same category extra the tile set.
            SettingsCategoryActivity category = Robolectric.buildActivity(SettingsCategoryActivity.class, intent)
                    .setup().get();
            String name = intent.getStringExtra("category");
            // The category name is the assertion message, so a failure names the category whose
            // screen finished early or built no rows.
            assertFalse(name, category.isFinishing());
            assertTrue(name, category.contentLayout.getChildCount() > 0);
            opened++;
        }
        // Six is the number of tiles the hub is expected to offer; adding or removing a category
        // tile means changing this count.
        assertEquals(6, opened);
    }

    /** The back control shows (its arrow gives it a size to tap) and tapping it closes the page. */
    @Test
    public void backControlClosesThePage() {
        MainActivity.prefs = null;
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class).setup().get();
        View back = page.findViewById(R.id.imgAppIconRight);
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        // isFinishing turns true once finish() has been called, which is the effect the back tap
        // is expected to have.
        assertTrue(page.isFinishing());
    }

    /** Taps a category row by its key; its action runs 150 ms after the tap. */
    private static SettingsCategoryActivity tapRow(String category, String key) {
        MainActivity.prefs = null;
        // The category is picked the way the hub picks it, through the "category" string extra on
        // the start intent.
        SettingsCategoryActivity screen = Robolectric.buildActivity(SettingsCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsCategoryActivity.class)
                        .putExtra("category", category)).setup().get();
        screen.entryViews.get(key).performClick();
        // Advancing the paused main looper by exactly that delay runs the posted action before the
        // caller inspects dialogs or started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return screen;
    }

    @Test
    public void firstKeyboardRowTapOpensTheKeyboardScreenFromTheBadge() {
        SettingsCategoryActivity looks = tapRow("looks", "keyboard");
        Intent intent = shadowOf(looks).getNextStartedActivity();
        assertEquals(OrbitKeyboardActivity.class.getName(), intent.getComponent().getClassName());
        // from_badge and the visited flag are both read with false as default, so a tap that skips
        // the badge path fails here instead of passing on the default.
        assertTrue(intent.getBooleanExtra("from_badge", false));
        assertTrue(IconBadge.getKeyboardPrefs(looks).getBoolean("orbit_keyboard_row_visited", false));
    }

    @Test
    public void tapSoundSheetSavesTheChosenSound() {
        SettingsCategoryActivity motion = tapRow("motion", "tap_sound");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Nothing stored means sound 1, the second radio.
        assertTrue(((android.widget.RadioButton) sheet.findViewById(R.id.settings_category_radio_choice_dialog_2)).isChecked());
        // Clicking the fourth radio stores 3, so radios map to sounds counting from 0: radio 2 is
        // sound 1 and radio 4 is sound 3. The default of -1 makes the check fail if nothing was
        // written.
        sheet.findViewById(R.id.settings_category_radio_choice_dialog_4).performClick();
        assertEquals(3, MainActivity.getPrefs(motion).getInt("click_sound_effect", -1));
    }

    /** The dock style sheet saves the style of the radio chosen. */
    @Test
    public void dockStyleSheetSavesTheChosenStyle() {
        SettingsCategoryActivity home = tapRow("home", "dock_style");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // option1 is checked with nothing stored; option3 then stores 2 and option2 stores 1, so
        // option n saves style n - 1, and the second click shows that a later choice overwrites
        // the earlier one.
        assertTrue(((android.widget.RadioButton) sheet.findViewById(R.id.option1)).isChecked());
        sheet.findViewById(R.id.option3).performClick();
        assertEquals(2, MainActivity.getPrefs(home).getInt("dock_style", -1));
        sheet.findViewById(R.id.option2).performClick();
        assertEquals(1, MainActivity.getPrefs(home).getInt("dock_style", -1));
    }

    /** The assistant sound sheet saves the voice of the radio chosen. */
    @Test
    public void voiceAssistantSheetSavesTheChosenVoice() {
        SettingsCategoryActivity assistant = tapRow("assistant", "assistant_sound");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Nothing stored means a male voice, the first radio.
        assertTrue(((android.widget.RadioButton) sheet.findViewById(R.id.toOption1)).isChecked());
        sheet.findViewById(R.id.toOption2).performClick();
        // Each read uses the opposite of the expected value as its default, so a missing write
        // fails the check instead of passing.
        assertFalse(MainActivity.getPrefs(assistant).getBoolean("isVoiceAssistantMale", true));
        sheet.findViewById(R.id.toOption1).performClick();
        assertTrue(MainActivity.getPrefs(assistant).getBoolean("isVoiceAssistantMale", false));
    }

    /** The DIY colours row goes home, which opens the colour editor. */
    @Test
    public void diyColoursRowOpensTheEditorOnHome() {
        // The static addedToHome flag is reset before the tap, so a value left by another test
        // cannot change the flow.
        app.color2.OrbitUtils.addedToHome = false;
        SettingsCategoryActivity looks = tapRow("looks", "diy");
        Intent home = shadowOf(looks).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Advancing the looper 500 ms lets work that MainActivity posts during startup run before
        // the fragment manager is searched for the diy_mode_frag tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("diy_mode_frag") instanceof app.home.DiyColorsFragment);
    }

    @Test
    public void languageChooserListsTheLanguagesWithSystemDefaultChecked() {
        tapRow("system", "language");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // idle() runs pending main-thread work, so the RecyclerView has its adapter and laid-out
        // rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = chooser.findViewById(R.id.rv_language_list);
        // 25 rows in all; the first is System Default, and with no application locale set its
        // check icon shows.
        assertEquals(25, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("System Default", ((TextView) first.findViewById(R.id.nameView)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.checkIcon).getVisibility());
    }

    /** Hebrew, once chosen, is the checked row when the chooser opens again. */
    @Test
    public void languageChooserChecksTheChosenHebrew() {
        // Setting the application locale to the iw tag makes Hebrew the chosen language; the list
        // holds it at position 16.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("iw"));
        try {
            tapRow("system", "language");
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_language_list);
            // Scrolling to 16 and idling again brings that row on screen, so
            // findViewHolderForAdapterPosition returns a holder instead of null.
            list.scrollToPosition(16);
            shadowOf(Looper.getMainLooper()).idle();
            View hebrew = list.findViewHolderForAdapterPosition(16).itemView;
            assertEquals("עברית", ((TextView) hebrew.findViewById(R.id.nameView)).getText().toString());
            assertEquals(View.VISIBLE, hebrew.findViewById(R.id.checkIcon).getVisibility());
        } finally {
            // Clearing the locales restores the system default for later tests, even when an
            // assertion above has failed.
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
        }
    }
}
