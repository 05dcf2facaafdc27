/*
 * Runs a full-screen voice assistant: it listens through the platform SpeechRecognizer, shows the
 * live transcript and a typed-out reply, and speaks replies with TextToSpeech. Recognized text
 * goes to handleCommand, which first tries VoiceCommands on the device and otherwise sends the
 * prompt to a Firebase callable function. listenState drives the on-screen status through
 * setListenState, and a finished greeting or reply utterance can start listening again when
 * auto-listen is on. Delayed work is posted on two main-thread handlers along with the sessionId
 * current at posting time, and onPause, onDestroy and showMessage increment that id. The mute and
 * auto-listen switches are kept in the VoiceAssistantPrefs shared preferences.
 */
package zennotec.launcher.evviro.ui.activities;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableReference;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.x_2;

import zennotec.launcher.evviro.R;
import callbacks.InsetsAndErrorListener;
import zennotec.launcher.evviro.ui.customs.AssistantCoreView;

import app.evviro.callbacks.DelayedReplyTask;
import app.evviro.callbacks.TtsInitListener;
import app.evviro.callbacks.UiTaskRunnable;
import app.evviro.callbacks.VoiceAssistantClick;
import app.evviro.callbacks.VoiceAssistantTask;
import app.evviro.callbacks.VoiceAssistantTask2;

import bridge.CommandBridge;

import app.common.SqlCallback;

import app.voice.commands.AssistantCallback;
import app.voice.commands.VoiceCommands;

import app.core.AppDataHandler;
import app.core.TypedHolder;

import app.pulse.controls.DismissDialogListener;

import handlers.OvershootRunnable;

import app.home.DialogDismissListener;
import app.home.HomeFragment2;
import app.home.PlatformCompat;
import app.home.ViewClickListener;

import app.media.MediaTrimUtils;


import menu.MenuSection;

import orbit.timezone.ViewPosition;
import assistant.ResponseHolder;

import state.DragMode;


import app.color2.ClickActionListener;
import app.color2.OrbitUtils;

import app.icon.ActivityBridge;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class VoiceAssistant extends AppCompatActivity implements RecognitionListener, AssistantCallback {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * The five states count up from 1, and setListenState picks its branch by state minus 1, so a
     * new state needs a matching branch there.
     */
    private static final int LISTEN_IDLE = 1;
    private static final int LISTEN_LISTENING = 2;
    private static final int LISTEN_PROCESSING = 3;
    private static final int LISTEN_SPEAKING = 4;
    private static final int LISTEN_ERROR = 5;

    /**
     * Read by onResume, onPause, onEndOfSpeech, onError, startListening, onUtteranceDone and
     * handleCommand to decide whether listening, thinking or speaking is under way.
     */
    public int listenState = LISTEN_IDLE;
    public AssistantCoreView coreView;
    public TextView statusText;
    public TextView subStatusText;
    public TextView transcriptText;
    public TextView replyText;
    public View glowView;
    public LinearLayout replyPanel;
    public TextView repeatButton;
    public TextView autoListenButton;
    public ImageView muteButton;
    /**
     * Holds only the language-notice sheet from greetOrPrompt, which checks it before showing
     * another; the help sheet is kept apart in helpDialog.
     */
    public Dialog dialog;
    private Dialog helpDialog;
    public String[] greetings;
    public SpeechRecognizer speechRecognizer;
    public Intent recognizerIntent;
    /**
     * Built in onCreate; handleCommand casts its payload to FirebaseFunctions.
     */
    public TypedHolder assistantApi;
    public TextToSpeech tts;
    /**
     * Volatile because it is written from outside this class, while greetOrPrompt, speakReply and
     * stopSpeaking read it.
     */
    public volatile boolean ttsReady = false;
    /**
     * Set when a greeting could not run yet (paused, closing, notice unseen or TTS still loading);
     * onResume retries greetOrPrompt while it is true and the microphone permission is granted.
     */
    public boolean pendingGreeting = false;
    /**
     * Passed with every session-bound delayed task; onPause, onDestroy and showMessage increment
     * it, so each task carries the value that was current when it was posted.
     */
    public int sessionId = 0;
    public boolean muted = false;
    public boolean autoListen = true;
    public Typeface typeface;
    public int accentColor;
    public int shadowColor;

    public boolean paused = false;
    /**
     * Set by dismiss; greetOrPrompt and startListening then do nothing, and onUtteranceDone
     * finishes the activity instead of listening again.
     */
    public boolean finishRequested = false;
    /**
     * The text last shown as a reply; stopSpeaking restores it in full after cutting the typing
     * animation short, and updateMuteUi dims the repeat button while it is empty.
     */
    public String lastReply = null;

    public final Random random = new Random();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from mainHandler so that typeOut and stopSpeaking can clear every pending typing
     * step without dropping the delayed greeting, reply, error or close tasks on mainHandler.
     */
    public final Handler typingHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Every view lookup below depends on setContentView having run first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_assistant);

        if (getSupportActionBar() != null) getSupportActionBar().hide();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Blur behind the window is requested only from Android 12 (API 31) on; older versions
        // keep the plain window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            PlatformCompat.applyBlurBehind(params);

            getWindow().setAttributes(params);
        }

        accentColor = OrbitUtils.getColor1(this);
        shadowColor = OrbitUtils.getColor2(this);
        typeface = OrbitUtils.getAppTypeface(this);

        // Both switches are restored before updateMuteUi is called further down, so the buttons
        // show the saved state on first draw.
        SharedPreferences assistantPrefs =
                getSharedPreferences("VoiceAssistantPrefs", MODE_PRIVATE);
        muted = assistantPrefs.getBoolean("is_muted", false);
        autoListen = assistantPrefs.getBoolean("auto_listen", true);

        // greetOrPrompt picks one of these seven strings at random for each greeting.
        greetings = new String[]{
                getString(R.string.va_greet_1),
                getString(R.string.va_greet_2),
                getString(R.string.va_greet_3),
                getString(R.string.va_greet_4),
                getString(R.string.va_greet_5),
                getString(R.string.va_greet_6),
                getString(R.string.va_greet_7)
        };

        coreView = findViewById(R.id.assistant_core);
        statusText = findViewById(R.id.assistant_status);
        subStatusText = findViewById(R.id.assistant_substatus);
        glowView = findViewById(R.id.assistant_glow);
        transcriptText = findViewById(R.id.assistant_transcript);
        replyText = findViewById(R.id.assistant_reply);
        replyPanel = findViewById(R.id.assistant_reply_panel);
        repeatButton = findViewById(R.id.assistant_repeat);
        autoListenButton = findViewById(R.id.assistant_auto_listen);
        muteButton = findViewById(R.id.assistant_mute);

        View dialogRoot = findViewById(R.id.assistant_dialog_root);
        ViewCompat.setOnApplyWindowInsetsListener(dialogRoot, new InsetsAndErrorListener(13));

        // Each button gets the same listener class with a different number; the core view and the
        // help, mute, repeat, auto-listen and settings views are all wired here.
        coreView.setOnClickListener(new VoiceAssistantClick(this, 4));

        ImageView helpButton = findViewById(R.id.assistant_btn_help);
        helpButton.setOnClickListener(new VoiceAssistantClick(this, 5));
        muteButton.setOnClickListener(new VoiceAssistantClick(this, 0));
        repeatButton.setOnClickListener(new VoiceAssistantClick(this, 1));
        autoListenButton.setOnClickListener(new VoiceAssistantClick(this, 2));
        findViewById(R.id.assistant_settings).setOnClickListener(new VoiceAssistantClick(this, 3));

        TextView helpTitleLabel = findViewById(R.id.assistant_help_title);
        helpTitleLabel.setTypeface(typeface);
        helpTitleLabel.setShadowLayer(18f, 0, 0, shadowColor);
        subStatusText.setTypeface(typeface);
        statusText.setTypeface(typeface);
        transcriptText.setTypeface(typeface);
        replyText.setTypeface(typeface);
        repeatButton.setTypeface(typeface);
        autoListenButton.setTypeface(typeface);

        GradientDrawable glowDrawable = new GradientDrawable();
        glowDrawable.setShape(GradientDrawable.OVAL);
        glowDrawable.setColor(accentColor);
        glowView.setBackground(glowDrawable);
        // The glow fades to 35 percent opacity over 900 ms before its end action runs.
        glowView.animate().alpha(0.35f).setDuration(900)
                .withEndAction(new x_2(17, this))
                .start();

        GradientDrawable panelDrawable = new GradientDrawable();
        panelDrawable.setCornerRadius(dp(18));
        panelDrawable.setColor(0xE60A111A);
        // Stroke widths are cast to int, so a fractional dp value is truncated: dp(1) at density
        // 2.75 gives a 2 px stroke.
        panelDrawable.setStroke((int) dp(1), withAlpha(accentColor, 0x42));
        replyPanel.setBackground(panelDrawable);

        TextView footer = findViewById(R.id.assistant_footer);
        footer.setTypeface(typeface);
        footer.setTextColor(withAlpha(accentColor, 0xB4));
        updateStatusHint();

        findViewById(R.id.assistant_footer_divider).setBackgroundColor(withAlpha(accentColor, 0x30));
        replyText.setMovementMethod(new android.text.method.ScrollingMovementMethod());
        updateMuteUi();

        // This is the same view that got the settings click listener above; here it is only
        // restyled as a rounded, outlined hint.
        TextView startHint = findViewById(R.id.assistant_settings);
        startHint.setTypeface(typeface);
        GradientDrawable hintDrawable = new GradientDrawable();
        hintDrawable.setCornerRadius(dp(20));
        hintDrawable.setColor(withAlpha(accentColor, 0x16));
        hintDrawable.setStroke((int) dp(1), withAlpha(accentColor, 0x5C));
        startHint.setBackground(hintDrawable);
        startHint.setShadowLayer(12f, 0, 0, withAlpha(accentColor, 0x99));

        assistantApi = new TypedHolder(13);

        // The listener is given a one-element array that is filled only after the TextToSpeech
        // constructor returns; tts and ttsHolder[0] then refer to the same object.
        TextToSpeech[] ttsHolder = new TextToSpeech[1];
        TextToSpeech speakerInstance = new TextToSpeech(this, new TtsInitListener(this, ttsHolder));
        tts = speakerInstance;
        ttsHolder[0] = speakerInstance;

        // Runs before the permission check so the recognizer already exists when the first
        // listening attempt comes; if recognition is unavailable speechRecognizer stays null.
        createRecognizer();
        setListenState(LISTEN_IDLE);

        // With the microphone already allowed, the first step is posted 400 ms later; otherwise
        // the request code 100 is answered in onRequestPermissionsResult, which calls
        // greetOrPrompt on success.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            mainHandler.postDelayed(new VoiceAssistantTask(this, 1), 400);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    100);
        }
    }

    /**
     * Shows a toast and leaves speechRecognizer and recognizerIntent untouched when the device has
     * no recognition service; callers check speechRecognizer for null afterwards.
     */
    public final void createRecognizer() {
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            Toast.makeText(this, R.string.va_no_recognition, Toast.LENGTH_LONG).show();
            return;
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        );
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        // Partial results feed onPartialResults, which shows the transcript while the user is
        // still talking.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;

        AssistantCoreView core = coreView;
        // The core colors are read again on each resume, so a color change made while the
        // assistant was in the background is picked up.
        core.baseColor = OrbitUtils.getColor1(core.getContext());
        core.secondaryColor = OrbitUtils.getColor2(core.getContext());
        core.cachedColor = -1;
        core.invalidate();

        // onPause cancels the recognizer, so a listening or thinking state left over from before
        // the pause is reset to idle here.
        if (listenState == LISTEN_LISTENING || listenState == LISTEN_PROCESSING) {
            setListenState(LISTEN_IDLE);
        }

        if (pendingGreeting
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            greetOrPrompt();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
        // Incrementing sessionId makes the value held by tasks posted before the pause differ from
        // the current one.
        sessionId++;
        typingHandler.removeCallbacksAndMessages(null);
        try {
            // Exceptions from cancel are swallowed so the rest of onPause still runs.
            if (speechRecognizer != null) speechRecognizer.cancel();
        } catch (Exception ignored) {
        }

        if (listenState == LISTEN_LISTENING || listenState == LISTEN_PROCESSING) {
            setListenState(LISTEN_IDLE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        sessionId++;
        // Removes all pending tasks of both handlers before the recognizer and TTS are released.
        mainHandler.removeCallbacksAndMessages(null);
        typingHandler.removeCallbacksAndMessages(null);

        try {
            if (dialog != null && dialog.isShowing()) {
                // The dismiss listener is cleared first so closing the notice sheet during
                // teardown does not run it.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        dialog = null;

        try {
            if (helpDialog != null && helpDialog.isShowing()) helpDialog.dismiss();
        } catch (Exception ignored) {
        }
        helpDialog = null;

        try {
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
                speechRecognizer = null;
            }
        } catch (Exception ignored) {
        }

        try {
            // stop comes before shutdown so any utterance still playing is cut off before the
            // engine is released; tts is then nulled so later checks skip it.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        } catch (Exception ignored) {
        }

        // The home screen's shared views are put back to full visibility, scale and position (the
        // clock to 0.8 opacity) when the assistant goes away; each is checked for null first.
        View homePage = HomeFragment2.fragmentContainer;
        if (homePage != null) {
            homePage.setVisibility(View.VISIBLE);
            HomeFragment2.fragmentContainer.setAlpha(1f);
            HomeFragment2.fragmentContainer.setScaleX(1f);
            HomeFragment2.fragmentContainer.setScaleY(1f);
        }

        View homeWrap = HomeFragment2.homeView;
        if (homeWrap != null) {
            homeWrap.setAlpha(1f);
            HomeFragment2.homeView.setTranslationY(0f);
        }

        View clock = HomeFragment2.clockView;
        if (clock != null) clock.setAlpha(0.8f);
    }

    // Replaces the alpha byte of the given color.
    public static int withAlpha(int color, int alpha) {
        // alpha must be 0..255; for example withAlpha(0xFF3366CC, 0x42) keeps 0x3366CC and returns
        // 0x423366CC.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Either shows the one-time language notice, waits for TTS, or greets; every path that cannot
     * greet yet leaves pendingGreeting true so onResume can retry.
     */
    public final void greetOrPrompt() {
        if (paused || finishRequested) {
            pendingGreeting = true;
            return;
        }

        SharedPreferences assistantPrefs =
                getSharedPreferences("VoiceAssistantPrefs", MODE_PRIVATE);
        boolean langNoticeSeen = assistantPrefs.getBoolean("lang_notice_seen", false);
        // Until lang_notice_seen is true the greeting is held back and a bottom sheet is shown
        // instead, at most one at a time because of the dialog check.
        if (!langNoticeSeen) {
            pendingGreeting = true;
            if (!isFinishing()
                    && !paused
                    && !finishRequested
                    && (dialog == null || !dialog.isShowing())) {
                Dialog nativeOnlyDialog = new Dialog(this);
                nativeOnlyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_assistant_native, null);
                nativeOnlyDialog.setContentView(dialogView);

                Window window = nativeOnlyDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(android.R.style.Animation_InputMethod);
                }

                View sheet = dialogView.findViewById(R.id.native_sheet);
                GradientDrawable sheetBg = new GradientDrawable();
                sheetBg.setColor(0xFA070D14);
                // The first four radii round the top-left and top-right corners; the last four
                // keep the bottom corners square so the sheet sits flush on the screen edge.
                sheetBg.setCornerRadii(new float[]{
                        dp(26), dp(26), dp(26), dp(26),
                        0, 0, 0, 0
                });
                sheetBg.setStroke((int) dp(1), withAlpha(accentColor, 0x50));
                sheet.setBackground(sheetBg);

                View handle = dialogView.findViewById(R.id.native_handle);
                GradientDrawable handleBg = new GradientDrawable();
                handleBg.setCornerRadius(dp(3));
                handleBg.setColor(withAlpha(accentColor, 0x66));
                handle.setBackground(handleBg);

                ImageView aiIcon = dialogView.findViewById(R.id.native_ai_icon);
                aiIcon.setColorFilter(accentColor);

                TextView title = dialogView.findViewById(R.id.native_title);
                title.setTypeface(typeface);
                title.setShadowLayer(14f, 0, 0, withAlpha(accentColor, 0xAA));

                TextView subtitle = dialogView.findViewById(R.id.native_subtitle);
                subtitle.setTypeface(typeface);

                TextView message = dialogView.findViewById(R.id.native_message);
                message.setTypeface(typeface);
                message.setTextColor(withAlpha(accentColor, 0xAA));

                TextView gotIt = dialogView.findViewById(R.id.native_got_it);
                gotIt.setTypeface(typeface);
                GradientDrawable button = new GradientDrawable();
                button.setCornerRadius(dp(21));
                button.setColor(withAlpha(accentColor, 0x22));
                button.setStroke((int) dp(1), withAlpha(accentColor, 0x8C));
                gotIt.setBackground(button);
                gotIt.setShadowLayer(12f, 0, 0, withAlpha(accentColor, 0x99));
                gotIt.setOnClickListener(new ClickActionListener(this, 16, nativeOnlyDialog));

                nativeOnlyDialog.setOnDismissListener(new DialogDismissListener(5, this));
                dialog = nativeOnlyDialog;
                nativeOnlyDialog.show();
            }
            return;
        }

        // When sound is on but the engine is not ready yet, only the preparing status is shown;
        // when muted, the greeting goes ahead without waiting for TTS.
        if (!ttsReady && !muted) {
            pendingGreeting = true;
            statusText.setText(R.string.va_status_preparing);
            return;
        }

        pendingGreeting = false;
        String greeting = greetings[random.nextInt(greetings.length)];
        lastReply = greeting;
        updateMuteUi();
        showReplyPanel();
        typeOut(greeting);
        setListenState(LISTEN_SPEAKING);

        // The utterance id utt_greet lets onUtteranceDone start listening after the greeting;
        // without speech, a task is posted 1300 ms later with the current sessionId in its place.
        if (!muted && tts != null && ttsReady) {
            tts.speak(greeting, TextToSpeech.QUEUE_FLUSH, null, "utt_greet");
        } else {
            int currentSession = sessionId;
            mainHandler.postDelayed(new VoiceAssistantTask2(this, currentSession, 2), 1300L);
        }
    }

    public final float dp(float value) {
        // Converts density-independent pixels to pixels: dp(18) at density 2.75 gives 49.5.
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] bytes) {
    }

    @Override
    public final void onEvent(int eventType, Bundle bundle) {
    }

    /**
     * An empty location or "current" (in any case) is replaced by the saved weather city. Any
     * other value is passed through unchanged.
     */
    @Override
    public final void showWeather(String location) {
        setListenState(LISTEN_PROCESSING);
        // The location is chosen before the session is captured, and the callback receives both so
        // the weather result can be matched to this session and place.
        String loc = (TextUtils.isEmpty(location) || "current".equalsIgnoreCase(location))
                ? app.color2.OrbitUtils.getWeatherCity(this)
                : location;

        int currentSession = sessionId;
        ActivityBridge.loadWeather(this, loc, new SqlCallback(this, currentSession, loc));
    }

    @Override
    public final void onEndOfSpeech() {
        // Moves to thinking only from listening, so an end of speech that arrives after a cancel
        // does not change another state.
        if (listenState == LISTEN_LISTENING) {
            setListenState(LISTEN_PROCESSING);
        }
    }

    @Override
    public final void onError(int code) {
        // A client error while neither listening nor thinking is dropped without a message.
        if (code == SpeechRecognizer.ERROR_CLIENT
                && listenState != LISTEN_LISTENING && listenState != LISTEN_PROCESSING) {
            return;
        }
        // A busy recognizer is destroyed and rebuilt so the next startListening gets a fresh
        // instance; the error message is still shown below.
        if (code == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
            try {
                if (speechRecognizer != null) speechRecognizer.destroy();
            } catch (Exception ignored) {
            }
            speechRecognizer = null;
            createRecognizer();
        }
        Log.e("VoiceAssistant", "Recognizer error: " + code);
        int messageId;
        // Network and network-timeout errors share one message, speech-timeout and no-match share
        // another, missing permission has its own, and any other code gets the generic text.
        if (code == SpeechRecognizer.ERROR_NETWORK_TIMEOUT || code == SpeechRecognizer.ERROR_NETWORK) {
            messageId = R.string.va_err_network;
        } else if (code == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || code == SpeechRecognizer.ERROR_NO_MATCH) {
            messageId = R.string.va_no_speech;
        } else if (code == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
            messageId = R.string.va_err_permission;
        } else {
            messageId = R.string.va_err_generic;
        }
        showMessage(getString(messageId));
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
        // Maps the level roughly onto 0..1 without clamping: -2 dB gives 0, 10 dB gives 1.0 and 12
        // dB gives about 1.17.
        float level = (rmsdB + 2.0f) / 12.0f;
        coreView.setLevel(level);
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public final void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first, best-ranked match is used; a missing list or empty text shows the
        // no-speech error instead.
        if (matches != null && !matches.isEmpty() && !TextUtils.isEmpty(matches.get(0))) {
            handleCommand(matches.get(0));
        } else {
            showMessage(getString(R.string.va_no_speech));
        }
    }

    public final void startListening() {
        // Does nothing while paused, closing or already listening, so repeated taps do not restart
        // recognition.
        if (paused || finishRequested) return;

        if (listenState == LISTEN_LISTENING) return;

        // If the recognizer was never built or was dropped after a busy error, it is built again;
        // when recognition is still unavailable the method returns with the state unchanged.
        if (speechRecognizer == null) {
            try {
                if (speechRecognizer != null) speechRecognizer.destroy();
            } catch (Exception ignored) {
            }
            speechRecognizer = null;
            createRecognizer();
            if (speechRecognizer == null) return;
        }

        // Any TTS and typing in progress is stopped and the old transcript cleared before the
        // microphone opens.
        stopSpeaking();
        transcriptText.setText("");
        try {
            speechRecognizer.startListening(recognizerIntent);
            // The state switches to listening only after startListening did not throw; a failure
            // shows the generic error instead.
            setListenState(LISTEN_LISTENING);
        } catch (Exception e) {
            Log.e("VoiceAssistant", "startListening failed: " + e.getMessage());
            showMessage(getString(R.string.va_err_generic));
        }
    }

    /**
     * This dialog is kept in helpDialog, so the dialog field is left as it is.
     */
    public final void showHelpDialog() {
        // Builds the command list at run time from the sections below instead of from the layout;
        // the local dialog name hides the field of the same name.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_voice_help, null);
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }

        View sheet = dialogView.findViewById(R.id.help_sheet);
        GradientDrawable sheetBg = new GradientDrawable();
        sheetBg.setColor(0xFA070D14);
        sheetBg.setCornerRadii(new float[]{
                dp(26), dp(26), dp(26), dp(26),
                0, 0, 0, 0
        });
        sheetBg.setStroke((int) dp(1), withAlpha(accentColor, 0x50));
        sheet.setBackground(sheetBg);

        View handle = dialogView.findViewById(R.id.help_handle);
        GradientDrawable handleBg = new GradientDrawable();
        handleBg.setCornerRadius(dp(3));
        handleBg.setColor(withAlpha(accentColor, 0x66));
        handle.setBackground(handleBg);

        ImageView closeButton = dialogView.findViewById(R.id.help_close);
        closeButton.setOnClickListener(new DismissDialogListener(dialog, 6));

        TextView title = dialogView.findViewById(R.id.help_title);
        title.setTypeface(typeface);
        title.setShadowLayer(14f, 0, 0, withAlpha(accentColor, 0xAA));

        TextView subtitle = dialogView.findViewById(R.id.help_subtitle);
        subtitle.setTypeface(typeface);

        // The subtitle is rewritten with the value from c_2.D unless the user is prime and that
        // value is above 10.
        if (!OrbitUtils.isPrime(this) || com.bumptech.glide.c_2.D(this) <= 10) {
            subtitle.setText(getString(R.string.va_help_subtitle,
                    com.bumptech.glide.c_2.D(this)));
        }

        android.widget.ScrollView scrollView = dialogView.findViewById(R.id.help_scroll);
        ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
        // The scroll area takes 52 percent of the screen height, for example 1248 px on a 2400 px
        // tall display.
        scrollParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.52f);
        scrollView.setLayoutParams(scrollParams);

        LinearLayout content = dialogView.findViewById(R.id.help_content);
        content.removeAllViews();

        // In each ViewPosition here, left holds the string id shown as the example and top holds
        // the id of the command text that the row sends.
        ViewPosition[] samples = {
                new ViewPosition(R.string.va_help_s_time, R.string.va_help_sc_time),
                new ViewPosition(R.string.va_help_s_battery, R.string.va_help_sc_battery),
                new ViewPosition(R.string.va_help_s_flashlight, R.string.va_help_sc_flashlight),
                new ViewPosition(R.string.va_help_s_wifi, R.string.va_help_sc_wifi),
                new ViewPosition(R.string.va_help_s_bluetooth, R.string.va_help_sc_bluetooth),
                new ViewPosition(R.string.va_help_s_volume, R.string.va_help_sc_volume),
                new ViewPosition(R.string.va_help_s_brightness, R.string.va_help_sc_brightness),
                new ViewPosition(R.string.va_help_s_spotify, R.string.va_help_sc_spotify)
        };
        ViewPosition[] apps = {
                new ViewPosition(R.string.va_help_s_mybrain, R.string.va_help_sc_mybrain),
                new ViewPosition(R.string.va_help_s_spotify_app, R.string.va_help_sc_spotify_app),
                new ViewPosition(R.string.va_help_s_youtube, R.string.va_help_sc_youtube),
                new ViewPosition(R.string.va_help_s_ytmusic, R.string.va_help_sc_ytmusic)
        };
        ViewPosition[] notifications = {
                new ViewPosition(R.string.va_help_s_launch, R.string.va_help_sc_launch),
                new ViewPosition(R.string.va_help_s_unread, R.string.va_help_sc_unread),
                new ViewPosition(R.string.va_help_s_playmusic, R.string.va_help_sc_playmusic)
        };

        ViewPosition[] knowledge = {
                new ViewPosition(R.string.va_help_s_translate, R.string.va_help_sc_translate),
                new ViewPosition(R.string.va_help_s_search_google, R.string.va_help_sc_search_google),
                new ViewPosition(R.string.va_help_s_search_youtube, R.string.va_help_sc_search_youtube),
                new ViewPosition(R.string.va_help_s_directions, R.string.va_help_sc_directions),
                new ViewPosition(R.string.va_help_s_play_youtube, R.string.va_help_sc_play_youtube)
        };
        ViewPosition[] alarm = {
                new ViewPosition(R.string.va_help_s_alarm_set, R.string.va_help_sc_alarm_set),
                new ViewPosition(R.string.va_help_s_alarm_set_sub, R.string.va_help_sc_alarm_set_sub),
                new ViewPosition(R.string.va_help_s_alarm_time, R.string.va_help_sc_alarm_time),
                new ViewPosition(R.string.va_help_s_alarm_off, R.string.va_help_sc_alarm_off),
                new ViewPosition(R.string.va_help_s_alarm_list, R.string.va_help_sc_alarm_list)
        };
        MenuSection[] sections = {
                new MenuSection(R.string.va_help_sec_device, samples),
                new MenuSection(R.string.va_help_sec_apps, apps),
                new MenuSection(R.string.va_help_sec_notifications, notifications),
                new MenuSection(R.string.va_help_sec_knowledge, knowledge),
                new MenuSection(R.string.va_help_sec_control, new ViewPosition[]{
                        new ViewPosition(R.string.va_help_s_routine_save, R.string.va_help_sc_routine_save),
                        new ViewPosition(R.string.va_help_s_routine_list, R.string.va_help_sc_routine_list)
                }),
                new MenuSection(R.string.va_help_sec_alarm, alarm),
        };
        for (MenuSection section : sections) {
            TextView sectionLabel = new TextView(this);
            sectionLabel.setText(getString(section.titleRes));
            sectionLabel.setAllCaps(true);
            sectionLabel.setTypeface(typeface);
            sectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            sectionLabel.setLetterSpacing(0.3f);
            sectionLabel.setTextColor(withAlpha(accentColor, 0xC8));
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.topMargin = (int) dp(18);
            labelParams.bottomMargin = (int) dp(4);
            sectionLabel.setLayoutParams(labelParams);
            content.addView(sectionLabel);

            // The items of each MenuSection are cast to ViewPosition[], so every section must be
            // built from such an array.
            for (ViewPosition sample : (ViewPosition[]) section.items) {
                int saySpeakId = sample.left;
                int scSpeakId = sample.top;

                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding((int) dp(10), (int) dp(10), (int) dp(10), (int) dp(10));
                TypedValue rowFeedback = new TypedValue();
                getTheme().resolveAttribute(
                        android.R.attr.selectableItemBackground,
                        rowFeedback, true);
                // Uses the theme's selectable background so each row shows the standard touch
                // feedback.
                row.setBackgroundResource(rowFeedback.resourceId);

                View accent = new View(this);
                GradientDrawable accentBg = new GradientDrawable();
                accentBg.setCornerRadius(dp(2));
                accentBg.setColor(withAlpha(accentColor, 0x8E));
                accent.setBackground(accentBg);
                LinearLayout.LayoutParams accentParams = new LinearLayout.LayoutParams(
                        (int) dp(3), (int) dp(28));
                accentParams.rightMargin = (int) dp(12);
                row.addView(accent, accentParams);

                LinearLayout textColumn = new LinearLayout(this);
                textColumn.setOrientation(LinearLayout.VERTICAL);

                TextView saySpeakView = new TextView(this);
                saySpeakView.setText(getString(saySpeakId));
                saySpeakView.setTypeface(typeface);
                saySpeakView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                saySpeakView.setTextColor(0xF0FFFFFF);
                textColumn.addView(saySpeakView);

                TextView commandHint = new TextView(this);
                commandHint.setText(getString(R.string.va_help_command_hint, getString(scSpeakId)));
                commandHint.setTypeface(typeface);
                commandHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                commandHint.setTextColor(0x80FFFFFF);
                textColumn.addView(commandHint);

                // Zero width with weight 1 lets the text column fill the space left after the
                // accent bar.
                row.addView(textColumn, new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                String spoken = getString(scSpeakId);
                // Each row gets the help dialog and the command text, so tapping an example can
                // close the sheet and run that command.
                row.setOnClickListener(new ViewClickListener(this, dialog, spoken, 12));
                content.addView(row);
            }
        }

        helpDialog = dialog;
        dialog.show();
    }

    public final void showReplyPanel() {
        // Returns early when the panel is already visible so repeated calls do not restart the
        // slide-in.
        if (replyPanel.getVisibility() == View.VISIBLE) return;
        replyPanel.setVisibility(View.VISIBLE);
        replyPanel.setAlpha(0f);
        replyPanel.setTranslationY(dp(24));
        replyPanel.animate().alpha(1f).translationY(0)
                .setDuration(360).setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Shows fullText one character at a time by posting every prefix, the i-th one at i times step
     * milliseconds.
     */
    public final void typeOut(final String fullText) {
        // Clearing first stops any typing still running so two texts are never typed into the view
        // at once.
        typingHandler.removeCallbacksAndMessages(null);
        replyText.scrollTo(0, 0);
        replyText.setText("");
        // The step is 3200 ms spread over the length and held between 8 and 24 ms: 10 characters
        // give 24 ms, 200 give 16 ms, 1000 give 8 ms; an empty text posts nothing and max(1, ...)
        // avoids a division by zero.
        long step = Math.min(24L, Math.max(8L, 3200L / Math.max(1, fullText.length())));
        for (int i = 0; i < fullText.length(); i++) {
            final String partial = fullText.substring(0, i + 1);
            typingHandler.postDelayed(new UiTaskRunnable(this, 7, partial), (long) i * step);
        }
    }

    /**
     * An empty or null text is ignored; autoListenAfter only chooses the utterance id, which
     * onUtteranceDone reads to decide whether to listen again.
     */
    public final void speakReply(String text, boolean autoListenAfter) {
        if (TextUtils.isEmpty(text)) return;

        lastReply = text;
        updateMuteUi();

        showReplyPanel();
        typeOut(text);
        setListenState(LISTEN_SPEAKING);

        if (!muted && tts != null && ttsReady) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null,
                    autoListenAfter ? "utt_reply" : "utt_reply_no_auto");
        } else {
            // Without speech the reply is held on screen for 45 ms per character, kept between 900
            // and 4500 ms: 10 characters give 900 ms, 50 give 2250 ms, 200 give 4500 ms.
            long duration = Math.min(Math.max((long) text.length() * 45L, 900L), 4500L);
            int currentSession = sessionId;
            mainHandler.postDelayed(new DelayedReplyTask(this, currentSession, autoListenAfter), duration);
        }
    }

    public final void stopSpeaking() {
        try {
            // TTS is stopped only when ready, since stop on an engine still starting may throw;
            // any exception is swallowed.
            if (tts != null && ttsReady) tts.stop();
        } catch (Exception ignored) {
        }
        typingHandler.removeCallbacksAndMessages(null);
        // Once the typing steps are removed, the full last reply is shown at once so the panel
        // never stays cut off mid-word.
        if (lastReply != null) replyText.setText(lastReply);
    }

    /**
     * Runs when an utterance ends: it finishes the activity after dismiss, ignores the event while
     * listening, and otherwise listens again or returns to idle.
     */
    public final void onUtteranceDone(String utteranceId) {
        if (isFinishing()) return;
        if (finishRequested) {
            finish();
            return;
        }
        if (listenState == LISTEN_LISTENING) return;

        // Only utt_greet and utt_reply can lead to listening; utt_reply_no_auto and any other id
        // fall through and just leave the speaking state.
        if ("utt_greet".equals(utteranceId) || "utt_reply".equals(utteranceId)) {
            if (autoListen && !paused
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                startListening();
            } else if (listenState == LISTEN_SPEAKING) {
                setListenState(LISTEN_IDLE);
            }
            return;
        }

        if (listenState == LISTEN_SPEAKING) setListenState(LISTEN_IDLE);
    }

    /**
     * The LISTEN_ constants count from 1, so the branches are chosen by state - 1. A result
     * outside 0..4 stores listenState but leaves the views unchanged.
     */
    public final void setListenState(int state) {
        listenState = state;
        int d = state - 1;
        if (d == 0) {
            // Idle, thinking and error also reset the level to 0; listening and speaking keep the
            // level set by onRmsChanged.
            coreView.setCoreState(0);
            coreView.setLevel(0f);
            statusText.setText(R.string.va_status_idle);
            subStatusText.setText(R.string.va_substatus_idle);
        } else if (d == 1) {
            coreView.setCoreState(1);
            statusText.setText(R.string.va_status_listening);
            subStatusText.setText(R.string.va_substatus_listening);
        } else if (d == 2) {
            coreView.setCoreState(2);
            coreView.setLevel(0f);
            statusText.setText(R.string.va_status_thinking);
            subStatusText.setText(R.string.va_substatus_thinking);
        } else if (d == 3) {
            coreView.setCoreState(3);
            statusText.setText(R.string.va_status_speaking);
            subStatusText.setText(R.string.va_substatus_speaking);
        } else if (d == 4) {
            coreView.setCoreState(4);
            coreView.setLevel(0f);
            statusText.setText(R.string.va_status_error);
            subStatusText.setText(R.string.va_substatus_error);
        }
    }

    @Override
    public final void setMuted(boolean mutedValue) {
        // The new value is saved with apply, which writes in the background, before any speech is
        // stopped or spoken.
        muted = mutedValue;
        getSharedPreferences("VoiceAssistantPrefs", MODE_PRIVATE).edit()
                .putBoolean("is_muted", muted)
                .apply();
        if (muted) stopSpeaking();
        updateMuteUi();

        String feedback = getString(muted ? R.string.va_voice_muted : R.string.va_voice_unmuted);

        // autoListenAfter is false so the feedback never reopens the microphone; when just muted
        // it goes through the timed path in speakReply since muted is now true.
        speakReply(feedback, false);
    }

    public final void hapticTap() {
        coreView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only a non-empty first partial match updates the transcript; others leave the last shown
        // text in place.
        if (matches != null && !matches.isEmpty() && !TextUtils.isEmpty(matches.get(0))) {
            showReplyPanel();
            transcriptText.setText(getString(R.string.va_transcript_prefix) + matches.get(0));
        }
    }

    public final void handleCommand(String command) {
        // A command can also come from a help row while recognition is running, so the recognizer
        // is cancelled first.
        if (listenState == LISTEN_LISTENING) {
            try {
                if (speechRecognizer != null) speechRecognizer.cancel();
            } catch (Exception ignored) {
            }
        }
        stopSpeaking();

        showReplyPanel();
        transcriptText.setText(getString(R.string.va_transcript_prefix) + command);
        setListenState(LISTEN_PROCESSING);

        boolean handledLocally = false;
        try {
            // An exception from the local handler is logged and treated as not handled, so the
            // command goes on to the remote path.
            handledLocally = VoiceCommands.handleCommand(command, this);
        } catch (Exception e) {
            Log.e("VoiceAssistant", "Local command failed: " + e.getMessage());
        }
        if (handledLocally) return;

        // The remote call is made only when c_2.D returns a value above zero; otherwise a limit
        // message is spoken.
        boolean hasQuota = com.bumptech.glide.c_2.D(this) > 0;
        if (hasQuota) {
            int currentSession = sessionId;
            TypedHolder assistant = assistantApi;
            boolean isPrime = OrbitUtils.isPrime(this);
            ResponseHolder callback = new ResponseHolder(this, currentSession);
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("prompt", command);
            // The request holds the raw command as prompt and the tier string prime or free.
            data.put("tier", isPrime ? "prime" : "free");
            FirebaseFunctions functions = (FirebaseFunctions) assistant.payload;
            // The callable's name is a setting; the function answers with the reply text.
            HttpsCallableReference callable = functions.getHttpsCallable(System.getProperty("orbit.assistant.callable", "assistant"));
            Task task =
                    callable.call(data)
                    .continueWith(result -> result.getResult().getData() instanceof String
                            ? (String) result.getResult().getData() : null);
            OvershootRunnable onFailure =
                    new OvershootRunnable(29);
            // Failure is handled on the main thread, while the completion handler gets the
            // ResponseHolder carrying the sessionId of this request.
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, onFailure)
                    .addOnCompleteListener(new AppDataHandler(12, callback));
            return;
        }

        if (OrbitUtils.isPrime(this)) {
            // 75, and for non-prime users 10 and 75, are format arguments of these messages.
            speakReply(getString(R.string.va_quota_prime_reached, 75), false);
            updateStatusHint();
        } else {
            speakReply(getString(R.string.va_quota_reached, 10, 75), false);
            updateStatusHint();
            int currentSessionx = sessionId;
            // Only the non-prime path posts a follow-up task 900 ms after the message.
            mainHandler.postDelayed(new VoiceAssistantTask2(this, currentSessionx, 1), 900L);
        }
    }

    /**
     * Rebuilds the repeat, auto-listen and mute buttons from lastReply, autoListen and muted; it
     * must be called again after any of them changes.
     */
    public final void updateMuteUi() {
        GradientDrawable repeatBg = new GradientDrawable();
        repeatBg.setCornerRadius(dp(17));
        repeatBg.setColor(withAlpha(accentColor, 0x10));
        repeatBg.setStroke((int) dp(1), withAlpha(accentColor, 0x46));
        repeatButton.setBackground(repeatBg);
        repeatButton.setAlpha(TextUtils.isEmpty(lastReply) ? 0.35f : 1f);

        GradientDrawable autoBg = new GradientDrawable();
        autoBg.setCornerRadius(dp(17));
        autoBg.setColor(withAlpha(accentColor, autoListen ? 0x38 : 0x10));
        autoBg.setStroke((int) dp(1), withAlpha(accentColor, autoListen ? 0xB4 : 0x46));
        autoListenButton.setBackground(autoBg);
        autoListenButton.setText(autoListen ? R.string.va_auto_listen_on : R.string.va_auto_listen_off);
        autoListenButton.setAlpha(autoListen ? 1f : 0.7f);

        muteButton.setImageResource(muted ? R.drawable.ic_volume_off : R.drawable.ic_volume_on);
        muteButton.setAlpha(muted ? 0.55f : 1f);
    }

    public final void updateStatusHint() {
        TextView hintView = findViewById(R.id.assistant_footer);
        // The prime hint is shown only when the user is prime and c_2.D returns more than 10;
        // otherwise the hint is formatted with that value.
        if (OrbitUtils.isPrime(this)
                && com.bumptech.glide.c_2.D(this) > 10) {
            hintView.setText(R.string.va_status_hint_prime);
        } else {
            hintView.setText(getString(R.string.va_status_hint, com.bumptech.glide.c_2.D(this)));
        }
    }

    /**
     * Puts the message in the transcript line, not the reply, and moves to the error state.
     */
    public final void showMessage(String message) {
        showReplyPanel();
        transcriptText.setText(message);
        setListenState(LISTEN_ERROR);
        // The id is incremented before it is captured, so the posted task carries the new value
        // while tasks posted earlier hold older ones.
        int currentSession = ++sessionId;
        mainHandler.postDelayed(new VoiceAssistantTask2(this, currentSession, 0), 3200L);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] grantedPermissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, grantedPermissions, results);
        // 100 is the request code used in onCreate; results for other codes are left to the
        // superclass.
        if (requestCode == 100) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                greetOrPrompt();
            } else {
                statusText.setText(R.string.va_err_permission);
                Toast.makeText(this, R.string.va_permission_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void showCommands() {
        showHelpDialog();
    }

    @Override
    public final void dismiss() {
        finishRequested = true;
        // Closing is delayed 1200 ms when muted and 2600 ms otherwise; if speech ends first,
        // onUtteranceDone finishes the activity because finishRequested is set.
        mainHandler.postDelayed(new VoiceAssistantTask(this, 0), muted ? 1200L : 2600L);
    }

    @Override
    public final void reply(String text) {
        // Replies arriving through the callback always allow listening again afterwards.
        speakReply(text, true);
    }

    @Override
    public final VoiceAssistant getAssistant() {
        return this;
    }

    /**
     * Turns an intent name and its JSON parameters into a command string for VoiceCommands, run
     * through a CommandBridge instead of this activity; intent must not be null because of the
     * string switch.
     */
    public final void handleIntent(String intent, JSONObject params) {
        CommandBridge handler = new CommandBridge(this);
        switch (intent) {
            case "PLAY_MUSIC":
                String platform = params.optString("platform");
                // For example platform spotify and query lofi give "play lofi on spotify"; a
                // missing query gives just "play " since optString returns an empty string.
                String query = "play " + params.optString("query");
                if ("spotify".equalsIgnoreCase(platform)) {
                    query += " on spotify";
                } else if ("youtube_music".equalsIgnoreCase(platform)) {
                    query += " on youtube music";
                }
                VoiceCommands.handleCommand(query, handler);
                break;
            case "FLASHLIGHT":
                VoiceCommands.handleCommand("flashlight on", handler);
                break;
            case "WALLPAPER":
                VoiceCommands.handleCommand("wallpaper", handler);
                break;
            case "SETTINGS":
                VoiceCommands.handleCommand("open settings", handler);
                break;
            case "GET_WEATHER":
                // A missing location becomes an empty string, which showWeather replaces with the
                // saved weather city.
                showWeather(params.optString("location"));
                break;
            case "OPEN_APP":
                // A missing package makes the command just "open "; an intent name not listed here
                // does nothing.
                VoiceCommands.handleCommand("open " + params.optString("package"), handler);
                break;
        }
    }
}
