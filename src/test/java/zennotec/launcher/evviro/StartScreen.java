package zennotec.launcher.evviro;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts MyApplication, opens the activity named by
 * -Dactivity (MainActivity by default) up to resumed, prints what its screen shows and writes
 * target/screen.png (drawn where -Drobolectric.graphicsMode=NATIVE can load Robolectric's native
 * graphics: Linux x86-64, macOS, Windows). Not one of the tests: surefire runs it only when -Dtest
 * names it.
 *
 * -Dsteps="step; step; ..." then acts as a user on the open screen, in order: "click ID" taps
 * the view with that id name, or else the one showing that text (in the newest window that shows
 * one: a dialog over the screen first), "type ID TEXT" focuses that text field and enters TEXT, "pick ID N" picks the Nth
 * suggestion of that completing field, "say TEXT" hands the screen's speech listener TEXT as the
 * recognizer's result, "wait MS" lets MS milliseconds of real time pass. -Dwait=MS waits once
 * more before the screen is printed. With either, the screen's frames follow real time (the main
 * looper runs the work of each passing moment), so a screen whose animation never ends, such as
 * the voice assistant, opens too, and answers from worker threads and servers show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "zennotec.launcher.evviro.ui.MainActivity");
        String steps = System.getProperty("steps", "");
        long wait = Long.parseLong(System.getProperty("wait", "0"));
        boolean realTime = !steps.isEmpty() || wait > 0;
        if (realTime) {
            // Frames come only as time passes, so an endless animation no longer keeps idle busy.
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class))
                .setup().get();
        ShadowLooper.idleMainLooper();
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String[] words = step.split(" ", 2);
            String argument = words.length > 1 ? words[1].trim() : "";
            switch (words[0]) {
                case "click": {
                    View view = find(activity, argument);
                    // A label taps the row or tab it sits in.
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                    break;
                }
                case "type": {
                    String[] field = argument.split(" ", 2);
                    TextView view = (TextView) find(activity, field[0]);
                    view.requestFocus();
                    Editable text = view.getEditableText();
                    text.replace(0, text.length(), field.length > 1 ? field[1] : "");
                    break;
                }
                case "pick": {
                    String[] field = argument.split(" ", 2);
                    AutoCompleteTextView view = (AutoCompleteTextView) find(activity, field[0]);
                    view.showDropDown();
                    ShadowLooper.idleMainLooper();
                    view.setListSelection(Integer.parseInt(field[1]));
                    view.performCompletion();
                    break;
                }
                case "say": {
                    Bundle results = new Bundle();
                    ArrayList<String> matches = new ArrayList<>();
                    matches.add(argument);
                    results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, matches);
                    ((RecognitionListener) activity).onResults(results);
                    break;
                }
                case "wait":
                    passTime(Long.parseLong(argument));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown step: " + step);
            }
            ShadowLooper.idleMainLooper();
        }
        passTime(wait);
        View root = activity.getWindow().getDecorView();
        print(root, "");
        for (View window : windows()) {
            if (window != root && window.isShown()) {
                System.out.println("-- window " + window.getClass().getSimpleName());
                print(window, "");
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets ms of real time pass, running on the main looper what falls due meanwhile. */
    private static void passTime(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The windows open now (the screen, its dialogs and popups), the newest last. */
    private static List<View> windows() {
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    /** The shown view with that id name, else showing that text, in the newest window that has one. */
    private static View find(Activity activity, String idOrText) {
        int id = activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = id == 0 ? withText(windows.get(i), idOrText) : windows.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalArgumentException("No view shows " + idOrText);
    }

    private static View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException ignored) {
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
