/*
 * Applies the result of an assistant request to the VoiceAssistant held by the holder. Action 0
 * reports an error text, and any other value treats the text as the model's reply. A reply
 * increments a per-day query counter in shared preferences and refreshes the status hint. It is
 * then parsed as JSON with optional type, speech and command fields. Both paths drop the result
 * when sessionId no longer equals requestId or the activity is finishing.
 */
package app.evviro.callbacks;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

import app.color2.OrbitUtils;

import assistant.ResponseHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeminiResponseTask implements Runnable {
    public final ResponseHolder holder;
    public final int requestId;
    public final String text;
    public final int action;

    public GeminiResponseTask(ResponseHolder assistantCallback, int i, String str, int i2) {
        this.action = i2;
        this.holder = assistantCallback;
        this.requestId = i;
        this.text = str;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                VoiceAssistant voiceAssistant = (VoiceAssistant) this.holder.activity;
                if (voiceAssistant.sessionId != this.requestId || voiceAssistant.isFinishing()) {
                    return;
                }
                Log.e("VoiceAssistant", "Gemini error: " + this.text);
                // The raw error text goes only to the log; the user hears a fixed string resource
                // instead.
                voiceAssistant.speakReply(voiceAssistant.getString(R.string.assistant_error_gemini), false);
                return;
            default:
                String result = this.text;
                VoiceAssistant voiceAssistant2 = (VoiceAssistant) this.holder.activity;
                if (voiceAssistant2.sessionId != this.requestId || voiceAssistant2.isFinishing()) {
                    return;
                }
                // Count this query against today's quota.
                SharedPreferences prefs = voiceAssistant2.getApplicationContext().getSharedPreferences("VoiceAssistantPrefs", 0);
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                // A stored day that differs from today's yyyy-MM-dd string, or is missing,
                // restarts the count at 0, so the first query of a new day stores 1, while a third
                // query on the same day stores 3.
                int queriesToday = date.equals(prefs.getString("gemini_quota_day", "")) ? prefs.getInt("gemini_quota_count", 0) : 0;
                prefs.edit().putString("gemini_quota_day", date).putInt("gemini_quota_count", queriesToday + 1).apply();
                Math.max(0, (OrbitUtils.isTopWidgetAllowed(voiceAssistant2) ? 75 : 10) - (queriesToday + 1));
                voiceAssistant2.updateStatusHint();
                try {
                    // Replies wrapped in markdown code fences are unwrapped first, so a fenced
                    // json block becomes the bare object text before parsing.
                    result = result.replace("```json", "").replace("```", "").trim();
                    JSONObject json = new JSONObject(result);
                    String type = json.optString("type");
                    String speech = json.optString("speech");

                    // Speech is spoken before any command runs. A reply whose type is not "action"
                    // is only spoken, and one with empty speech says nothing.
                    if (!TextUtils.isEmpty(speech)) {
                        voiceAssistant2.speakReply(speech, true);
                    }
                    if ("action".equals(type)) {
                        voiceAssistant2.handleIntent(json.optString("command"), json);
                    }
                } catch (JSONException unused) {
                    voiceAssistant2.speakReply(result, true);
                }
                return;
        }
    }
}
