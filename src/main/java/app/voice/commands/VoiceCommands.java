/*
 * Turns one spoken or typed command into a device action and a reply through a single static entry
 * point, handleCommand. The text is normalized and then tested against an ordered chain of phrase
 * and regex rules. The first rule that claims it acts and returns true, so a phrase that fits
 * several rules always goes to the earliest. Most actions are intents started through
 * launchAndReply, which also sends the reply through the callback; a few rules call system
 * services directly or reply with computed text. Helper methods pull out the argument after a
 * trigger, look up a contact's number and format string resources. The shared Random and the torch
 * flag are the only static state.
 */
package app.voice.commands;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.SettingsPage;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;



import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.color2.OrbitUtils;

/**
 * Declared abstract, with only static members, so it is never instantiated and the rules are
 * called directly on the class.
 */
public abstract class VoiceCommands {

    /**
     * Shared source of randomness for the coin, die and random-number replies.
     */
    public static final Random random = new Random();

    /**
     * The state the torch rule last set. When a torch command names neither on nor off, this value
     * is inverted to pick the new state. It changes only after setTorchMode returns without
     * throwing.
     */
    public static boolean torchOn = false;

    /**
     * Tries the triggers in argument order and returns the text after the first one whose
     * remainder is non-empty once trimmed and stripped of one leading article or preposition. For
     * "call my mom" with trigger "call" the remainder is "my mom", then "mom". A trigger is found
     * anywhere in the text, not only at the start. The result is an empty string, never null, when
     * no trigger yields text.
     */
    public static String textAfterAny(String text, String... triggers) {
        for (String trigger : triggers) {
            int idx = text.indexOf(trigger);
            if (idx >= 0) {
                String rest = text.substring(idx + trigger.length()).trim();
                rest = rest.replaceFirst("^(the|a|an|my|to|for)\\s+", "").trim();
                if (!rest.isEmpty()) return rest;
            }
        }
        return "";
    }

    /**
     * Extracts the words between the first "play" and the last occurrence of keyword. For example,
     * "play jazz on spotify" with "on spotify" gives "jazz"; the 4 skips the letters of play. The
     * result is empty when either word is missing or the keyword comes before play.
     */
    public static String textBetweenPlayAnd(String text, String keyword) {
        int playIdx = text.indexOf("play");
        int keyIdx = text.lastIndexOf(keyword);
        if (playIdx >= 0 && keyIdx > playIdx)
            return text.substring(playIdx + 4, keyIdx).trim();
        return "";
    }

    /**
     * Reports whether any activity would accept the intent, and lets callers choose between an
     * app-specific intent and a web or generic fallback. Any exception from the lookup counts as
     * not resolvable.
     */
    public static boolean canResolveIntent(Context ctx, Intent intent) {
        try {
            return intent.resolveActivity(ctx.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A plain substring test, so a term also matches inside longer words. Rules that use short
     * terms such as " on" or "up" depend on the order in which they are checked.
     */
    public static boolean containsAny(String text, String... terms) {
        for (String t : terms) {
            if (text.contains(t)) return true;
        }
        return false;
    }

    /**
     * Returns true when a rule handled the command, even if it only replied with an error. Returns
     * false for null or empty input, when no rule matches, or when a matched rule lacks what it
     * needs, such as target text, a system service or a launch intent. Rules run top to bottom and
     * the first match ends the call, so moving a block changes which phrases it receives.
     */
    public static boolean handleCommand(String command, AssistantCallback cb) {
        if (command == null) return false;

        Context ctx = cb.getAssistant();
        // Lower-casing with a fixed locale keeps matching the same under locales with special case
        // rules. Punctuation is stripped so that anchored patterns such as ^help$ still match
        // "help?". Only a trailing period is removed, so dotted package names typed for the app
        // launcher keep their dots.
        String cmd = command.toLowerCase(Locale.US).trim();
        cmd = cmd.replace("?", "").replace("!", "").replace(",", "").replaceAll("\\.\\s*$", "").trim();
        if (cmd.isEmpty()) return false;

        // ── Quick stop commands ──────────────────────────────────────────
        if (matchesPattern(cmd, "^(stop|cancel|never mind|nevermind|forget it|shut up)$")) {
            // Reached only when the whole command is a stop word. The anchors keep phrases such as
            // "stop talking" for their own rules further down.
            cb.reply(getFormattedString(ctx, R.string.va_ok_stopping));
            return true;
        }
        // Replies first and then asks the callback to dismiss, so the farewell is sent before the
        // session closes.
        if (matchesPattern(cmd, "^(goodbye|good bye|bye|see you|close( yourself)?|dismiss|exit|go away)$")
                || containsAny(cmd, "close the assistant", "close assistant")) {
            cb.reply(getFormattedString(ctx, R.string.va_see_you));
            cb.dismiss();
            return true;
        }

        // ── Capabilities / help ──────────────────────────────────────────
        if (containsAny(cmd, "what can you do", "show commands", "command list", "command matrix", "show your commands")
                || matchesPattern(cmd, "^(help|commands)$")) {
            // Matches help phrases anywhere or a bare "help" or "commands", then shows the command
            // list through the callback after replying.
            cb.reply(getFormattedString(ctx, R.string.va_commands_reply));
            cb.showCommands();
            return true;
        }

        // ── Mute / unmute the assistant ──────────────────────────────────
        if (containsAny(cmd, "mute yourself", "be quiet", "silent mode", "stop talking") && !containsAny(cmd, "unmute yourself")) {
            // The exclusion is needed because "unmute yourself" contains "mute yourself". Without
            // it, an unmute request would land in this branch and mute instead.
            cb.setMuted(true);
            return true;
        }
        if (containsAny(cmd, "unmute yourself", "voice on", "speak again", "start talking")) {
            cb.setMuted(false);
            return true;
        }

        // ── Flashlight / torch ────────────────────────────────────────────
        if (containsAny(cmd, "flashlight", "torch")) {
            // The leading space in " on" catches "turn on the flashlight" without matching words
            // like "one". A command that begins with "on" has no space before it, which is why
            // startsWith is checked as well.
            boolean wantOn = containsAny(cmd, " on") || cmd.startsWith("on ") || containsAny(cmd, "enable", "start");
            // Off takes precedence when both are present: "turn the flashlight off" sets wantOff,
            // so the new state is false whatever torchOn holds.
            boolean wantOff = containsAny(cmd, " off") || containsAny(cmd, "disable", "stop");
            // Without an explicit on/off the torch is toggled
            boolean newState = wantOff ? false : (wantOn ? true : !torchOn);
            ctx = cb.getAssistant();
            try {
                CameraManager cmls = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
                if (cmls == null) return false;
                String cameraId = null;
                // setTorchMode needs a camera id, so the first camera that reports a flash unit is
                // used.
                for (String id : cmls.getCameraIdList()) {
                    CameraCharacteristics chars = cmls.getCameraCharacteristics(id);
                    Boolean flash = chars.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (Boolean.TRUE.equals(flash)) { cameraId = id; break; }
                }
                if (cameraId != null) {
                    // torchOn changes only after setTorchMode returns, so an exception leaves the
                    // previous state in place.
                    cmls.setTorchMode(cameraId, newState);
                    torchOn = newState;
                    cb.reply(getFormattedString(ctx, newState ? R.string.va_flashlight_on : R.string.va_flashlight_off));
                } else {
                    cb.reply(getFormattedString(ctx, R.string.va_no_flashlight));
                }
            } catch (Exception e) {
                // Any failure, such as a camera access error, gets the same reply as a device with
                // no flash.
                cb.reply(getFormattedString(ctx, R.string.va_no_flashlight));
            }
            return true;
        }

        // ── WiFi ─────────────────────────────────────────────────────────
        if (containsAny(cmd, "wifi", "wi-fi", "wi fi")) {
            // Settings.Panel exists from API 29 and shows a floating panel. Older releases open
            // the full settings screen instead.
            Intent i = (Build.VERSION.SDK_INT >= 29)
                    ? new Intent(Settings.Panel.ACTION_WIFI)
                    : new Intent(Settings.ACTION_WIFI_SETTINGS);
            launchAndReply(cb, i, getFormattedString(ctx, R.string.va_opening_wifi));
            return true;
        }

        // ── Bluetooth ────────────────────────────────────────────────────
        if (containsAny(cmd, "bluetooth")) {
            launchAndReply(cb, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), getFormattedString(ctx, R.string.va_opening_bluetooth));
            return true;
        }

        // ── Mobile data ──────────────────────────────────────────────────
        if (containsAny(cmd, "mobile data", "cellular data", "data settings")) {
            // Same API 29 split as WiFi; before it, the data roaming screen is opened.
            Intent i = (Build.VERSION.SDK_INT >= 29)
                    ? new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                    : new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            launchAndReply(cb, i, getFormattedString(ctx, R.string.va_opening_data));
            return true;
        }

        // ── Brightness ───────────────────────────────────────────────────
        if (containsAny(cmd, "brightness", "display settings", "screen settings")) {
            launchAndReply(cb, new Intent(Settings.ACTION_DISPLAY_SETTINGS), getFormattedString(ctx, R.string.va_opening_brightness));
            return true;
        }

        // ── Volume ───────────────────────────────────────────────────────
        if (containsAny(cmd, "volume")) {
            ctx = cb.getAssistant();
            AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            // A missing audio service leaves the command unhandled rather than replied to.
            if (am == null) return false;
            try {
                // The stream's own step count, used to map a spoken percentage onto a volume
                // level.
                int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Looks for one to three digits followed by "percent" or "%". The % sign survives
                // normalization because only ?, ! and commas were stripped.
                Matcher pm = Pattern.compile("(\\d{1,3})\\s*(percent|%)").matcher(cmd);
                if (pm.find()) {
                    int pct;
                    try {
                        pct = Integer.parseInt(pm.group(1));
                    } catch (Exception e) {
                        pct = 50;
                    }
                    // Clamps the value to 0–100, so "150 percent" becomes 100.
                    pct = Math.max(0, Math.min(100, pct));
                    // Example: a maximum of 15 and 40 percent give round(600 / 100f) = 6. The
                    // float divisor keeps the fraction until rounding.
                    int level = Math.round(maxVol * pct / 100f);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, level, AudioManager.FLAG_SHOW_UI);
                    cb.reply(getFormattedString(ctx, R.string.va_volume_percent, pct));
                } else if (containsAny(cmd, "mute")) {
                    if (containsAny(cmd, "unmute")) {
                        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
                        cb.reply(getFormattedString(ctx, R.string.va_unmuted));
                    } else {
                        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
                        cb.reply(getFormattedString(ctx, R.string.va_muted));
                    }
                } else if (containsAny(cmd, "up", "increase", "raise", "louder")) {
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    cb.reply(getFormattedString(ctx, R.string.va_volume_increased));
                } else if (containsAny(cmd, "down", "decrease", "lower", "quieter")) {
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    cb.reply(getFormattedString(ctx, R.string.va_volume_decreased));
                } else if (containsAny(cmd, "max", "full")) {
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, AudioManager.FLAG_SHOW_UI);
                    cb.reply(getFormattedString(ctx, R.string.va_volume_percent, 100));
                } else {
                    // With no level or direction recognised, the volume panel or the sound
                    // settings screen opens instead.
                    Intent i = (Build.VERSION.SDK_INT >= 29)
                            ? new Intent(Settings.Panel.ACTION_VOLUME)
                            : new Intent(Settings.ACTION_SOUND_SETTINGS);
                    launchAndReply(cb, i, getFormattedString(ctx, R.string.va_opening_volume));
                }
            } catch (SecurityException e) {
                // The platform can refuse a volume change with a SecurityException; that case is
                // answered with a reply instead of escaping the method.
                cb.reply(getFormattedString(ctx, R.string.va_permission_denied));
            }
            return true;
        }

        // ── Camera ───────────────────────────────────────────────────────
        if (containsAny(cmd, "selfie", "front camera")) {
            // Tested before the plain camera phrases, so "take a picture with the front camera"
            // sends this front-camera request rather than the generic one.
            Intent i = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // These extras are only requests to the receiving camera app; the still-image intent
            // is sent either way.
            i.putExtra("android.intent.extras.CAMERA_FACING", 1);
            i.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            launchAndReply(cb, i, getFormattedString(ctx, R.string.va_selfie));
            return true;
        }
        if (containsAny(cmd, "open camera", "take a photo", "take a picture", "take photo", "take picture")) {
            launchAndReply(cb, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), getFormattedString(ctx, R.string.va_opening_camera));
            return true;
        }

        // ── Settings screens ─────────────────────────────────────────────
        if (containsAny(cmd, "wallpaper")) {
            // Opens an in-app activity by explicit class rather than through a system settings
            // intent.
            launchAndReply(cb, new Intent(ctx, WallpaperContainerActivity.class), getFormattedString(ctx, R.string.va_opening_wallpaper));
            return true;
        }
        if (containsAny(cmd, "orbit settings", "launcher settings")) {
            launchAndReply(cb, new Intent(ctx, SettingsPage.class), getFormattedString(ctx, R.string.va_opening_orbit));
            return true;
        }
        if (containsAny(cmd, "open settings", "system settings", "go to settings", "phone settings")) {
            launchAndReply(cb, new Intent(Settings.ACTION_SETTINGS), getFormattedString(ctx, R.string.va_opening_settings));
            return true;
        }

        // ── Battery ──────────────────────────────────────────────────────
        if (containsAny(cmd, "battery")) {
            // The capacity property is the remaining charge in percent.
            BatteryManager bm = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
            if (bm == null) return false;
            int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            boolean charging = bm.isCharging();
            String reply = getFormattedString(ctx, R.string.va_battery_level, level);
            // The charging sentence is appended, after a space, only when the device reports that
            // it is charging.
            if (charging) reply += " " + getFormattedString(ctx, R.string.va_battery_charging);
            cb.reply(reply);
            return true;
        }

        // ── Time / date ──────────────────────────────────────────────────
        if (containsAny(cmd, "what time", "time is it", "current time", "tell me the time")) {
            // getTimeFormat follows the user's 12-hour or 24-hour setting.
            String time = DateFormat.getTimeFormat(ctx).format(new Date());
            cb.reply(getFormattedString(ctx, R.string.va_time_reply, time));
            return true;
        }
        if (containsAny(cmd, "what's the date", "whats the date", "what is the date", "today's date", "todays date",
                "what day is it", "what date is it", "date today")) {
            // Weekday, month name and day of month in the default locale, with no year.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault());
            cb.reply(getFormattedString(ctx, R.string.va_date_reply, sdf.format(new Date())));
            return true;
        }

        // ── Alarm ────────────────────────────────────────────────────────
        if (containsAny(cmd, "alarm", "wake me")) {
            VoiceAssistant va = cb.getAssistant();
            // Captures an hour of one or two digits, optional minutes after a colon or dot, and an
            // optional am/pm marker in forms such as "am", "a.m." or "a m". For "wake me at 7:30
            // pm" the groups are 7, 30 and "pm".
            Matcher am = Pattern.compile("(\\d{1,2})(?:[:.](\\d{2}))?\\s*(a\\.?\\s?m\\.?|p\\.?\\s?m\\.?)?").matcher(cmd);
            int h = -1, mins = 0;
            // The first number that is a valid hour wins
            while (am.find()) {
                if (am.group(1) != null) {
                    int hour;
                    try {
                        hour = Integer.parseInt(am.group(1));
                    } catch (Exception e) {
                        hour = -1;
                    }
                    // An hour above 23 is skipped and the search moves on to the next number in
                    // the command.
                    if (hour >= 0 && hour <= 23) {
                        h = hour;
                        if (am.group(2) != null) {
                            try {
                                mins = Integer.parseInt(am.group(2));
                            } catch (Exception e) {
                                mins = 0;
                            }
                        }
                        String ap = am.group(3);
                        if (ap != null) {
                            // Converts to 24-hour time: "7 pm" becomes 19, "12 am" becomes 0 and
                            // "12 pm" stays 12. A value already past noon, such as 15 with pm, is
                            // left unchanged.
                            boolean pm = ap.startsWith("p");
                            if (pm && h < 12) h += 12;
                            if (!pm && h == 12) h = 0;
                        }
                        break;
                    }
                }
            }
            // Without a usable hour the alarm list opens instead of setting an alarm.
            if (h < 0) {
                launchAndReply(cb, new Intent(AlarmClock.ACTION_SHOW_ALARMS), getFormattedString(va, R.string.va_alarm_opening));
            } else {
                Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
                i.putExtra(AlarmClock.EXTRA_HOUR, h);
                i.putExtra(AlarmClock.EXTRA_MINUTES, mins);
                // EXTRA_SKIP_UI asks the clock app to set the alarm without showing its own
                // screen.
                i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
                i.putExtra(AlarmClock.EXTRA_MESSAGE, getFormattedString(va, R.string.va_alarm_default_label));
                // The calendar serves only to format the hour and minute for the reply in the
                // user's time format; its date is not used.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, h);
                cal.set(Calendar.MINUTE, mins);
                String timeStr = DateFormat.getTimeFormat(va).format(cal.getTime());
                launchAndReply(cb, i, getFormattedString(va, R.string.va_alarm_set, timeStr));
            }
            return true;
        }

        // ── Timer ────────────────────────────────────────────────────────
        if (containsAny(cmd, "timer", "countdown")) {
            VoiceAssistant app = cb.getAssistant();
            // Each number-and-unit pair adds to the total, so "1 hour 30 minutes" sums to 3600 +
            // 1800 = 5400 seconds. A number with no unit after it is ignored.
            Matcher tm = Pattern.compile("(\\d+)\\s*(hours?|hrs?|minutes?|mins?|seconds?|secs?)").matcher(cmd);
            int totalSecs = 0;
            while (tm.find()) {
                int num;
                try {
                    num = Integer.parseInt(tm.group(1));
                } catch (Exception e) {
                    num = 0;
                }
                String unit = tm.group(2);
                // The unit's first letter decides: h is hours, m covers minutes and mins, and
                // anything else, the s forms, counts as seconds.
                if (unit.startsWith("h")) totalSecs += num * 3600;
                else if (unit.startsWith("m")) totalSecs += num * 60;
                else totalSecs += num;
            }
            // A total of zero, as in a bare "set a timer", opens the timer screen with no length.
            if (totalSecs <= 0) {
                launchAndReply(cb, new Intent(AlarmClock.ACTION_SET_TIMER), getFormattedString(app, R.string.va_timer_opening));
            } else {
                Intent i = new Intent(AlarmClock.ACTION_SET_TIMER);
                i.putExtra(AlarmClock.EXTRA_LENGTH, totalSecs);
                i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
                i.putExtra(AlarmClock.EXTRA_MESSAGE, getFormattedString(app, R.string.va_timer_default_label));
                // Example: 5400 seconds splits into 1 hour, 30 minutes and 0 seconds.
                int hours = totalSecs / 3600;
                int mins = (totalSecs % 3600) / 60;
                int secs = totalSecs % 60;
                StringBuilder dur = new StringBuilder();
                if (hours > 0) dur.append(app.getResources().getQuantityString(R.plurals.va_hours, hours, hours));
                if (mins > 0) { if (dur.length() > 0) dur.append(" "); dur.append(app.getResources().getQuantityString(R.plurals.va_minutes, mins, mins)); }
                // Seconds are spoken only when there are no hours, so 3661 seconds reads as 1 hour
                // and 1 minute.
                if (secs > 0 && hours == 0) { if (dur.length() > 0) dur.append(" "); dur.append(app.getResources().getQuantityString(R.plurals.va_seconds, secs, secs)); }
                launchAndReply(cb, i, getFormattedString(app, R.string.va_timer_set, dur.toString()));
            }
            return true;
        }

        // ── WhatsApp ─────────────────────────────────────────────────────
        if (matchesPattern(cmd, "^(whatsapp|send (a )?whatsapp( message)?( to)?)\\b.*")) {
            // Runs before the call and SMS rules. The SMS rule also excludes the word whatsapp, so
            // those messages always arrive here.
            ctx = cb.getAssistant();
            // When this check returns true, the command is answered with a blocked reply and
            // nothing is launched.
            if (q4.OrbitUtils.showAppLockIfNeeded(ctx, "com.whatsapp")) {
                cb.reply(getFormattedString(ctx, R.string.va_opening_blocked, "WhatsApp"));
                return true;
            }
            // The longer phrases come first so that the contact is the text after the whole
            // phrase. A bare "whatsapp" leaves an empty remainder, which opens the app itself.
            String contact = textAfterAny(cmd, "send a whatsapp message to", "send whatsapp message to", "send a whatsapp to", "send whatsapp to", "whatsapp");
            if (contact.isEmpty()) {
                Intent waIntent = ctx.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                // No launch intent for the package leaves the command unhandled.
                if (waIntent == null) return false;
                launchAndReply(cb, waIntent, getFormattedString(ctx, R.string.va_opening_whatsapp));
                return true;
            }
            String[] info = findContactNumber(ctx, contact);
            // An unknown contact still opens the app, with a not-found reply.
            if (info == null) {
                Intent waIntent = ctx.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                if (waIntent == null) return false;
                launchAndReply(cb, waIntent, getFormattedString(ctx, R.string.va_contact_not_found, contact));
                return true;
            }
            // Keeps digits only, so "+12 345-678" becomes "12345678", the form the wa.me link path
            // takes.
            String phone = info[1].replaceAll("[^\\d+]", "").replace("+", "");
            Intent waUri = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + phone));
            waUri.setPackage("com.whatsapp");
            // If no activity in the app accepts the link, the package restriction is dropped so
            // any handler, such as a browser, can open it.
            if (!canResolveIntent(ctx, waUri)) waUri.setPackage(null);
            launchAndReply(cb, waUri, getFormattedString(ctx, R.string.va_opening_whatsapp_messaging, info[0]));
            return true;
        }

        // ── Call ─────────────────────────────────────────────────────────
        if (matchesPattern(cmd, "^(call|dial|phone|ring)\\b.*")) {
            VoiceAssistant va = cb.getAssistant();
            String target = textAfterAny(cmd, "call", "dial", "phone", "ring");
            if (!target.isEmpty()) {
                // A target that is at least three digits once spaces and hyphens are removed, with
                // an optional leading +, is dialled as is: "call 555-0100" gives "5550100".
                String cleaned = target.replaceAll("[\\s-]", "");
                if (cleaned.matches("\\+?\\d{3,}")) {
                    placeCall(cb, cleaned, cleaned);
                } else {
                    // Any other target is treated as a contact name.
                    String[] info = findContactNumber(va, target);
                    // findContactNumber returns null both for no match and for a missing contacts
                    // permission, so the permission is checked again here to pick the right reply.
                    // Both failure cases open an empty dialer.
                    if (info != null) {
                        placeCall(cb, info[1], info[0]);
                    } else if (androidx.core.content.ContextCompat.checkSelfPermission(va, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        launchAndReply(cb, new Intent(Intent.ACTION_DIAL), getFormattedString(va, R.string.va_contacts_denied));
                    } else {
                        launchAndReply(cb, new Intent(Intent.ACTION_DIAL), getFormattedString(va, R.string.va_contact_not_found, target));
                    }
                }
                return true;
            }
            // A bare call verb with no target leaves the command unhandled.
            return false;
        }

        // ── SMS ──────────────────────────────────────────────────────────
        if (matchesPattern(cmd, "^(send (an? )?)?(text|message|sms)\\b.*") && !containsAny(cmd, "whatsapp")) {
            VoiceAssistant va = cb.getAssistant();
            // The phrases come before the single words so that "send a text to sam" yields "sam"
            // straight away rather than text found after a shorter trigger.
            String afterTrigger = textAfterAny(cmd,
                    "send a text to", "send a message to", "send a sms to", "send an sms to",
                    "send text to", "send message to", "send sms to",
                    "text", "message", "sms");
            if (afterTrigger.isEmpty()) {
                launchAndReply(cb, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING), getFormattedString(va, R.string.va_opening_messages));
                return true;
            }
            String contactPart = afterTrigger;
            String msgPart = "";
            // Splits the remainder at the first separator word: "sam saying see you soon" gives
            // contact "sam" and message "see you soon". The lazy first group keeps the contact as
            // short as possible, and "that says" is tried before "that".
            Matcher msgMatcher = Pattern.compile("^(.*?)\\s+(?:saying|that says|that|:)\\s+(.*)$").matcher(afterTrigger);
            if (msgMatcher.find()) {
                contactPart = msgMatcher.group(1).trim();
                msgPart = msgMatcher.group(2).trim();
            }
            String phone = null;
            // A contact match comes first; a raw number is accepted only when no contact matches.
            String[] info = findContactNumber(va, contactPart);
            if (info != null) {
                phone = info[1];
            } else {
                String cleaned = contactPart.replaceAll("[\\s-]", "");
                // The original text, spaces included, is kept as the number. Uri.encode below
                // escapes it for the smsto: URI.
                if (cleaned.matches("\\+?\\d{3,}")) phone = contactPart;
            }
            if (phone == null) {
                launchAndReply(cb, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING), getFormattedString(va, R.string.va_contact_not_found, contactPart));
                return true;
            }
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phone)));
            // sms_body pre-fills the message in the composer that ACTION_SENDTO opens.
            if (!msgPart.isEmpty()) smsIntent.putExtra("sms_body", msgPart);
            String name = (info != null) ? info[0] : contactPart;
            launchAndReply(cb, smsIntent, getFormattedString(va, R.string.va_opening_sms, name));
            return true;
        }

        // ── Navigation ───────────────────────────────────────────────────
        if (matchesPattern(cmd, "^(navigate to|directions to|take me to|drive to)\\b.*")) {
            String dest = textAfterAny(cmd, "navigate to", "directions to", "take me to", "drive to");
            if (dest.isEmpty()) return false;
            // Tries the navigation scheme first. If no app takes it, a geo: URI with 0,0 and a
            // query asks a map app to search for the place.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(dest)));
            if (!canResolveIntent(ctx, intent))
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(dest)));
            launchAndReply(cb, intent, getFormattedString(ctx, R.string.va_navigation, dest));
            return true;
        }
        // Needs both a search verb at the start and a map phrase, so "find my keys" never reaches
        // this rule.
        if (matchesPattern(cmd, "^(where is|show me|find|locate)\\b.*") && containsAny(cmd, " map", "on maps", "on the map")) {
            // For "where is paris on the map", textAfterAny gives "the paris on the map" and drops
            // "the", and the replace then removes the trailing map phrase, leaving "paris".
            String place = textAfterAny(cmd, "where is", "show me", "find", "locate")
                    .replaceAll("on (the )?maps?$", "").trim();
            if (place.isEmpty()) return false;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(place)));
            launchAndReply(cb, intent, getFormattedString(ctx, R.string.va_map_searching, place));
            return true;
        }

        // ── Weather ──────────────────────────────────────────────────────
        if (containsAny(cmd, "weather", "temperature outside", "forecast")) {
            // The location is empty for a plain "weather"; it is passed to the callback either
            // way.
            String location = textAfterAny(cmd, "weather in", "weather at", "weather for",
                    "forecast in", "forecast for");
            cb.showWeather(location);
            return true;
        }

        // ── Web search ───────────────────────────────────────────────────
        if (matchesPattern(cmd, "^(search|google|look up|search for|search the web for)\\b.*") && !containsAny(cmd, "youtube")) {
            // The order matters: with "search" first, "search the web for news" would give "web
            // for news" instead of "news".
            String query = textAfterAny(cmd, "search the web for", "search for", "look up", "search", "google");
            if (query.isEmpty()) return false;
            // ACTION_WEB_SEARCH with the query extra goes to a search app. When none resolves, a
            // browser opens the results URL instead.
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, query);
            if (!canResolveIntent(ctx, intent))
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(query)));
            launchAndReply(cb, intent, getFormattedString(ctx, R.string.va_searching, query));
            return true;
        }

        // ── YouTube ──────────────────────────────────────────────────────
        if (matchesPattern(cmd, "^(youtube|search youtube for|play .* on youtube$|watch)\\b.*") && !matchesPattern(cmd, "^open youtube$")) {
            // The play form must end in "on youtube", so "play x on youtube music" fails this
            // pattern and reaches the music rule. A bare "open youtube" is left to the app
            // launcher.
            String query = cmd.startsWith("play")
                    ? textBetweenPlayAnd(cmd, "on youtube")
                    : textAfterAny(cmd, "search youtube for", "youtube", "watch");
            if (query.isEmpty()) return false;
            // The search is restricted to the app's package; if it does not resolve, the web
            // results page is used.
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.setPackage("com.google.android.youtube");
            intent.putExtra(SearchManager.QUERY, query);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!canResolveIntent(ctx, intent))
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(query)));
            launchAndReply(cb, intent, getFormattedString(ctx, R.string.va_youtube_searching, query));
            return true;
        }

        // ── Music ────────────────────────────────────────────────────────
        if (matchesPattern(cmd, "^play\\b.*") || containsAny(cmd, "play some music", "play music")) {
            // Reached only by commands that the YouTube rule above did not take.
            playMusic(cmd, cb);
            return true;
        }

        // ── Coin / dice / random ─────────────────────────────────────────
        if (containsAny(cmd, "flip a coin", "coin flip", "toss a coin", "heads or tails")) {
            // Heads and tails have equal odds from the shared Random.
            boolean heads = random.nextBoolean();
            cb.reply(getFormattedString(ctx, heads ? R.string.va_coin_heads : R.string.va_coin_tails));
            return true;
        }
        if (containsAny(cmd, "roll a die", "roll a dice", "roll the dice", "roll dice")) {
            // nextInt(6) gives 0–5, which is shifted to 1–6.
            int roll = random.nextInt(6) + 1;
            cb.reply(getFormattedString(ctx, R.string.va_die_result, roll));
            return true;
        }
        if (containsAny(cmd, "random number")) {
            // Without a "between A and B" range, the draw uses the default of 1 to 100.
            Matcher rm = Pattern.compile("between (\\d+) and (\\d+)").matcher(cmd);
            int lo = 1, hi = 100;
            if (rm.find()) {
                try {
                    lo = Integer.parseInt(rm.group(1));
                } catch (Exception e) {
                    lo = 1;
                }
                try {
                    hi = Integer.parseInt(rm.group(2));
                } catch (Exception e) {
                    hi = 100;
                }
                // Reversed bounds are swapped, so "between 10 and 3" draws from 3 to 10.
                if (hi < lo) { int t = lo; lo = hi; hi = t; }
            }
            // Both bounds are included: for 3 to 10, nextInt(8) gives 0–7, and adding 3 gives
            // 3–10.
            int result = random.nextInt(hi - lo + 1) + lo;
            cb.reply(getFormattedString(ctx, R.string.va_random_result, result));
            return true;
        }

        // ── Fallback: app launcher ────────────────────────────────────────
        if (matchesPattern(cmd, "^(open|launch|start)\\b.*")) {
            // Runs last, so open commands for the camera, settings or wallpaper are taken by the
            // earlier rules.
            String appName = textAfterAny(cmd, "open", "launch", "start");
            if (appName.isEmpty()) return false;
            ctx = cb.getAssistant();
            PackageManager pm = ctx.getPackageManager();
            // Hidden packages are skipped during the label search, and the set is checked again
            // below for a package name typed directly.
            HashSet<String> hiddenPkgs = OrbitUtils.getHiddenAppSet(ctx);

            String foundPkg = null, foundLabel = null;

            // 1. If the user literally typed a package name (dot-separated, no spaces), use it directly.
            if (appName.contains(".") && !appName.contains(" ")) {
                // The typed package is not checked at this point; getLaunchIntentForPackage below
                // returns null when it has no launcher entry.
                foundPkg = appName;
                foundLabel = appName;
            } else {
                // 2. Search by label — collect multiple match types and prefer exact label matches.
                List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                // Each tier keeps a single candidate. The prefix and contains tiers keep the first
                // app in the order getInstalledApplications returns.
                String bestExactPkg = null, bestExactLabel = null;
                String bestPrefixPkg = null, bestPrefixLabel = null;
                String bestContainsPkg = null, bestContainsLabel = null;
                // Example for "notes": the label "Notes" is exact and ends the loop, "Notes Pro"
                // would be a prefix match, and "Quick Notes" a contains match.
                String lowerQuery = appName.toLowerCase(Locale.US);
                for (ApplicationInfo ai : apps) {
                    if (hiddenPkgs.contains(ai.packageName)) continue;
                    CharSequence labelCs = pm.getApplicationLabel(ai);
                    if (labelCs == null) continue;
                    String label = labelCs.toString();
                    String lowerLabel = label.toLowerCase(Locale.US);

                    // Best: exact label match (case-insensitive)
                    if (lowerLabel.equals(lowerQuery)) {
                        bestExactPkg = ai.packageName;
                        bestExactLabel = label;
                        break; // can't do better than exact
                    }
                    // Second best: label starts with the spoken query
                    if (bestPrefixPkg == null && lowerLabel.startsWith(lowerQuery)) {
                        bestPrefixPkg = ai.packageName;
                        bestPrefixLabel = label;
                    }
                    // Last resort: label contains the spoken query anywhere
                    if (bestContainsPkg == null && lowerLabel.contains(lowerQuery)) {
                        bestContainsPkg = ai.packageName;
                        bestContainsLabel = label;
                    }
                }
                // Use the best match found, in priority order
                if (bestExactPkg != null)       { foundPkg = bestExactPkg;    foundLabel = bestExactLabel; }
                else if (bestPrefixPkg != null)  { foundPkg = bestPrefixPkg;   foundLabel = bestPrefixLabel; }
                else if (bestContainsPkg != null){ foundPkg = bestContainsPkg; foundLabel = bestContainsLabel; }
                else                             { foundPkg = null;            foundLabel = appName; }
            }
            // foundPkg is null when no label matched; the hidden-set test catches a hidden package
            // that was typed directly.
            if (foundPkg == null || hiddenPkgs.contains(foundPkg)) {
                // The reply is the resource text followed directly by the spoken name.
                cb.reply(getFormattedString(ctx, R.string.va_app_not_found) + appName);
                return true;
            }
            // The same gate as the WhatsApp rule: a true result gives a blocked reply and no
            // launch.
            if (q4.OrbitUtils.showAppLockIfNeeded(ctx, foundPkg)) {
                cb.reply(getFormattedString(ctx, R.string.va_opening_blocked, foundLabel));
                return true;
            }
            Intent launchIntent = pm.getLaunchIntentForPackage(foundPkg);
            if (launchIntent != null) {
                launchAndReply(cb, launchIntent, getFormattedString(ctx, R.string.va_launching, foundLabel));
            } else {
                // A package with no launchable activity, including a typed name that is not
                // installed, gets the cannot-open reply.
                cb.reply(getFormattedString(ctx, R.string.va_cannot_open) + foundLabel + getFormattedString(ctx, R.string.va_not_installed));
            }
            return true;
        }

        return false;
    }

    /**
     * Picks a service from an "on spotify" or "on youtube music" suffix, or none, and extracts the
     * query. It then launches a service intent with a web fallback, or a generic play-from-search
     * request. An exception while building the intent ends in the music-failed reply.
     */
    public static void playMusic(String cmd, AssistantCallback cb) {
        VoiceAssistant va = cb.getAssistant();
        String query;
        String service = null;
        if (containsAny(cmd, "on spotify")) {
            query = textBetweenPlayAnd(cmd, "on spotify");
            service = "spotify";
        } else if (containsAny(cmd, "on youtube music")) {
            query = textBetweenPlayAnd(cmd, "on youtube music");
            service = "ytmusic";
        } else {
            // "play some jazz" matches the "play some" trigger and gives "jazz"; with only "play"
            // as the trigger it would give "some jazz".
            query = textAfterAny(cmd, "play some", "play");
        }
        // A generic request such as "play some music" becomes an empty query, so the default music
        // app opens instead of a search.
        if (query.equalsIgnoreCase("music") || query.equalsIgnoreCase("songs")) query = "";

        try {
            if (query.isEmpty()) {
                // The selector opens whichever app handles the music category.
                Intent musicIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC);
                launchAndReply(cb, musicIntent, getFormattedString(va, R.string.va_music_opening));
                return;
            }
            Intent intent;
            if ("spotify".equals(service)) {
                // Uses the app's own search URI first; without the app, its public web search page
                // opens.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("spotify:search:" + Uri.encode(query)));
                intent.setPackage("com.spotify.music");
                if (!canResolveIntent(va, intent))
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://open.spotify.com/search/" + Uri.encode(query)));
            } else if ("ytmusic".equals(service)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://music.youtube.com/search?q=" + Uri.encode(query)));
                intent.setPackage("com.google.android.apps.youtube.music");
                // The same web URL works with or without the app, so only the package restriction
                // is dropped.
                if (!canResolveIntent(va, intent)) intent.setPackage(null);
            } else {
                Intent musicIntent = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
                // The any-item focus marks an unstructured search, leaving the player to interpret
                // the query freely.
                musicIntent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, "vnd.android.cursor.item/*");
                musicIntent.putExtra(SearchManager.QUERY, query);
                intent = canResolveIntent(va, musicIntent) ? musicIntent
                        : new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(query)));
            }
            launchAndReply(cb, intent, getFormattedString(va, R.string.va_playing, query));
        } catch (Exception e) {
            cb.reply(getFormattedString(va, R.string.va_music_failed));
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the target starts in its own task, and sends the reply only
     * when startActivity does not throw. Any failure, including no matching activity, gives the
     * permission-denied reply instead of the given text.
     */
    public static void launchAndReply(AssistantCallback cb, Intent intent, String reply) {
        Context ctx = cb.getAssistant();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            cb.reply(reply);
        } catch (Exception e) {
            cb.reply(getFormattedString(ctx, R.string.va_permission_denied));
        }
    }

    /**
     * Returns a two-element array of display name and number for a phone row whose name contains
     * the query. Returns null for an empty name, a missing contacts permission, a null cursor, no
     * match or any query error. The LIKE pattern is "%name%", so "mom" also matches "mom mobile".
     */
    public static String[] findContactNumber(Context ctx, String name) {
        if (name == null || name.isEmpty()) return null;
        if (androidx.core.content.ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return null;
        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?",
                    new String[]{"%" + name + "%"}, null);
            if (c == null) return null;

            // An exact name match wins, otherwise the first partial match is used
            String partialName = null, partialNumber = null;
            while (c.moveToNext()) {
                // The indexes follow the projection order: 0 is the display name and 1 is the
                // number.
                String cName = c.getString(0);
                String cNum = c.getString(1);
                if (cName == null || cNum == null) continue;
                if (cName.equalsIgnoreCase(name)) {
                    // A contact with several numbers yields whichever of its rows the cursor
                    // reaches first.
                    return new String[]{cName, cNum};
                }
                if (partialName == null) {
                    partialName = cName;
                    partialNumber = cNum;
                }
            }
            return (partialName != null) ? new String[]{partialName, partialNumber} : null;
        } catch (Exception ignored) {
        } finally {
            // The cursor is closed on every path, including the early return from inside the loop.
            if (c != null) c.close();
        }
        return null;
    }

    /**
     * Uses find, so a pattern without ^ matches anywhere; the callers anchor with ^ and sometimes
     * with $. The pattern is compiled again on each call.
     */
    public static boolean matchesPattern(String input, String pattern) {
        return Pattern.compile(pattern).matcher(input).find();
    }

    /**
     * Places a direct call when CALL_PHONE is granted and otherwise opens the dialer with the
     * number filled in. displayName only feeds the reply.
     */
    public static void placeCall(AssistantCallback cb, String rawNumber, String displayName) {
        VoiceAssistant va = cb.getAssistant();
        // Uri.encode escapes characters such as # that would otherwise end the number in the tel:
        // URI.
        Uri telUri = Uri.parse("tel:" + Uri.encode(rawNumber));
        boolean hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(va, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent callIntent = new Intent(hasPermission ? Intent.ACTION_CALL : Intent.ACTION_DIAL, telUri);
        launchAndReply(cb, callIntent, getFormattedString(va, R.string.va_calling, displayName));
    }

    /**
     * With no arguments, getString returns the resource unformatted, so a literal % in it is never
     * read as a format specifier. With arguments, the resource is used as a format string.
     */
    public static String getFormattedString(Context ctx, int resId, Object... args) {
        if (args.length == 0) return ctx.getString(resId);
        return ctx.getString(resId, args);
    }
}
