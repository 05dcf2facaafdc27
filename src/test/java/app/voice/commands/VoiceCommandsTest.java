/*
 * Drives VoiceCommands.handleCommand with spoken phrases through an AssistantCallback that records
 * replies, mute state and dismissal. It checks the intents started on a Robolectric VoiceAssistant
 * activity. A handled command either starts an intent, read back from the activity's shadow, or
 * only replies and changes the callback's state. Unhandled input makes handleCommand return false.
 * The trigger helpers textAfterAny and textBetweenPlayAnd are checked directly.
 */
package app.voice.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.AlarmClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

/** The assistant's local commands, as the assistant screen hands a spoken command to them. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {

    /** Stands where the assistant screen stands: it hands over itself and speaks the replies. */
    private final class Screen implements AssistantCallback {
        /**
         * The last reply, whether dismiss was called, and the last mute state set. None of these
         * are reset between the steps of one test.
         */
        String replied;
        boolean dismissed;
        boolean muted;

        @Override public VoiceAssistant getAssistant() { return assistant; }
        @Override public void reply(String text) { replied = text; }
        @Override public void setMuted(boolean muted) { this.muted = muted; }
        @Override public void showCommands() { }
        @Override public void showWeather(String location) { }
        @Override public void dismiss() { dismissed = true; }
    }

    private VoiceAssistant assistant;
    private final Screen screen = new Screen();

    @Before
    public void start() {
        // A fresh VoiceAssistant, built without being taken through its lifecycle. getAssistant
        // hands it over, so intents the commands start are recorded on it.
        assistant = Robolectric.buildActivity(VoiceAssistant.class).get();
    }

    /**
     * Asserts the command is handled, then returns the next intent started on the assistant, or
     * null when nothing was launched.
     */
    private Intent say(String command) {
        assertTrue(VoiceCommands.handleCommand(command, screen));
        return shadowOf(assistant).getNextStartedActivity();
    }

    @Test
    public void spokenTimerStartsTheClockAppWithItsLength() {
        // One hour, 30 minutes and 15 seconds give 3600 + 1800 + 15 = 5415 seconds.
        Intent timer = say("Set a timer for 1 hour 30 minutes and 15 seconds.");
        assertEquals(AlarmClock.ACTION_SET_TIMER, timer.getAction());
        assertEquals(5415, timer.getIntExtra(AlarmClock.EXTRA_LENGTH, 0));
        assertTrue(timer.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));
        assertTrue((timer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(screen.replied.contains("30"));
    }

    @Test
    public void alarmTimesAndTheirSuffixes() {
        // The dotted "p.m." still counts: 6 becomes hour 18, and 45 is the minute.
        Intent alarm = say("wake me at 6.45 p.m.");
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(18, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(45, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        // Twelve am maps to hour 0, while twelve pm stays 12.
        assertEquals(0, say("set an alarm for 12 am").getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(12, say("alarm at 12 pm").getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        // a number that is no hour is skipped for the next one
        assertEquals(7, say("alarm 45 then 7").getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        // no hour at all opens the alarm list; no duration opens the timer screen
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, say("show my alarm").getAction());
        // With no duration spoken, the timer intent carries no EXTRA_LENGTH.
        Intent bare = say("start a countdown");
        assertEquals(AlarmClock.ACTION_SET_TIMER, bare.getAction());
        assertFalse(bare.hasExtra(AlarmClock.EXTRA_LENGTH));
    }

    @Test
    public void stopAndGoodbyeLaunchNothing() {
        // A stop phrase only replies; the goodbye afterwards also dismisses the screen.
        assertNull(say("Never mind!"));
        assertEquals(assistant.getString(R.string.va_ok_stopping), screen.replied);
        assertFalse(screen.dismissed);
        assertNull(say("Bye."));
        assertTrue(screen.dismissed);
        // Input with only spaces and punctuation is not handled, and neither is null.
        assertFalse(VoiceCommands.handleCommand(" ?! ", screen));
        assertFalse(VoiceCommands.handleCommand(null, screen));
    }

    @Test
    public void unmuteAndSmsWithAn() {
        // The unmute phrase is not read as mute: it turns muting back off.
        assertNull(say("mute yourself"));
        assertTrue(screen.muted);
        assertNull(say("Unmute yourself."));
        assertFalse(screen.muted);
        // With "an" before sms, the number still goes into the smsto URI and the text after
        // "saying" into sms_body.
        Intent sms = say("send an sms to 5550100 saying running late");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550100", sms.getDataString());
        assertEquals("running late", sms.getStringExtra("sms_body"));
    }

    @Test
    public void triggerTextRules() {
        // "my" after the trigger is dropped. With both triggers present the longer one is used,
        // giving "mom" rather than "message to mom". A bare trigger gives an empty string.
        assertEquals("mom", VoiceCommands.textAfterAny("call my mom", "call"));
        assertEquals("mom", VoiceCommands.textAfterAny("send a whatsapp message to mom",
                "send a whatsapp message to", "whatsapp"));
        assertEquals("", VoiceCommands.textAfterAny("call", "call"));
        assertEquals("jazz", VoiceCommands.textBetweenPlayAnd("play jazz on spotify", "on spotify"));
        // Text is taken only when the suffix follows "play". Here it comes first, so the result is
        // empty.
        assertEquals("", VoiceCommands.textBetweenPlayAnd("on spotify play jazz", "on spotify"));
    }
}
