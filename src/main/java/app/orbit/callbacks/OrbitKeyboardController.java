/*
 * Replaces the system soft keyboard for one EditText with an in-app keyboard view added at the
 * bottom of the window's content frame. attach checks a preference and a layout, builds the
 * controller and wires up the view, the back-press callback, the config broadcast receiver and the
 * focus and click listeners. It shows the keyboard at once if the field already has focus. show
 * and hide slide the view in and out and track one static activeInstance. release undoes what
 * attach installed, and the static helpers edit text at the caret while recording lastSelection
 * for currentComposer.
 */
package app.orbit.callbacks;

import app.home.ColorSliderCallback;
import app.home.NiceShape;
import app.home.ViewClickHandler;

import app.icon.BubbleDrawListener;

import app.icons.IconBadge;

import app.orbit.OrbitHelper;

import androidx.activity.OnBackPressedDispatcherOwner;

import androidx.activity.ViewTreeOnBackPressedDispatcherOwner;

import androidx.core.view.ViewCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.launcher.bridge.MultiHandler;

import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardView;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class OrbitKeyboardController {

    public final EditText editText;
    public final ViewGroup container;
    public final OrbitKeyboardView keyboardView;
    /**
     * Both hide and release tell it a height of 0; it may be null, which is what attachToView
     * passes when it has no root view.
     */
    public final DismissCallback onDismiss;

    public BackPressCallback backCallback;
    public boolean visible = false;
    public boolean released = false;
    /**
     * Caret position after the last edit made by the static replace helpers, -1 before any;
     * currentComposer compares against it.
     */
    public int lastSelection = -1;
    public String keymapName;
    public HangulComposer popupState;
    public android.view.View.OnFocusChangeListener originalFocusListener;
    /**
     * Slide-in held back until the keyboard has a measured height.
     */
    public PanelAnimator pendingShow;
    /**
     * Keeps show from adding a second pre-draw listener while one is still waiting.
     */
    public boolean preDrawPending = false;
    public final MultiHandler keyboardListener = new MultiHandler(3, this);
    public final FocusChangeHandler focusListener = new FocusChangeHandler(0, this);
    public final AppBroadcastReceiver configReceiver = new AppBroadcastReceiver(0, this);

    // when true, the first-use analytics event is not logged
    public boolean skipFirstUse;

    /**
     * Shared by all controllers: show hides any other controller stored here before taking its
     * place, and hide and release clear it only when it holds their own controller.
     */
    public static OrbitKeyboardController activeInstance;

    public OrbitKeyboardController(EditText editText, ViewGroup container, DismissCallback onDismiss) {
        this.editText      = editText;
        this.container     = container;
        this.onDismiss     = onDismiss;
        // The view exists from construction but joins the window only in attach.
        this.keyboardView  = new OrbitKeyboardView(editText.getContext(), null, 0);
    }

    // replaces the given number of characters before the cursor with text
    public static void replaceBeforeCursor(OrbitKeyboardController controller, int count, String text) {
        Editable editable = controller.editText.getText();
        if (editable != null) {
            EditText edit = controller.editText;
            // Selection bounds can be -1 when there is no caret and can come reversed, so the
            // larger bound is taken and floored at 0. With the caret at 5, count 2 and text "xy",
            // positions 3 to 5 become "xy" and the caret lands at 5; a count reaching past the
            // start stops at position 0.
            int end = Math.max(Math.max(edit.getSelectionStart(), edit.getSelectionEnd()), 0);
            int start = Math.max(end - count, 0);
            editable.replace(start, end, text);
            int cursor = Math.min(text.length() + start, editable.length());
            edit.setSelection(cursor);
            controller.lastSelection = cursor;
        }
    }

    // replaces the current selection with text
    public static void replaceSelection(OrbitKeyboardController controller, String text) {
        Editable editable = controller.editText.getText();
        if (editable != null) {
            EditText edit = controller.editText;
            // Ordering the two bounds handles a backward selection: a selection from 7 to 3
            // replaces positions 3 to 7.
            int start = Math.max(Math.min(edit.getSelectionStart(), edit.getSelectionEnd()), 0);
            editable.replace(start, Math.max(Math.max(edit.getSelectionStart(), edit.getSelectionEnd()), 0), text);
            int cursor = Math.min(text.length() + start, editable.length());
            edit.setSelection(cursor);
            controller.lastSelection = cursor;
        }
    }

    // resets the composer if the cursor moved or text is selected since the last edit
    public static HangulComposer currentComposer(OrbitKeyboardController controller) {
        HangulComposer composer = controller.popupState;
        if (composer != null) {
            TextView view = controller.editText;
            boolean cursorMoved = view.getSelectionStart() != controller.lastSelection;
            boolean hasSelection = view.getSelectionStart() != view.getSelectionEnd();
            // Only a composer that is mid-composition is reset. Because the helpers record
            // lastSelection, any caret change made outside them, or any range selection, triggers
            // the reset.
            if (composer.composing && (cursorMoved || hasSelection)) {
                composer.reset();
            }
        }
        return composer;
    }

    public static OrbitKeyboardController attach(EditText editText, DismissCallback onDismiss) {
        if (editText == null) return null;
        Context context = editText.getContext();
        if (context == null) return null;
        // With the preference absent or false, attach returns null before touching the field.
        if (!context.getSharedPreferences("orbit_keyboard_prefs", Context.MODE_PRIVATE)
                .getBoolean("orbit_keyboard_enabled", false)) return null;
        KeyboardLayout layout = IconBadge.getKeyboardLayout(context);
        if (layout == null) return null;
        android.view.View root = editText.getRootView();
        if (root == null) return null;
        // The keyboard goes into the window's content frame; if that view is not a ViewGroup, no
        // controller is made.
        android.view.View decor = root.findViewById(android.R.id.content);
        if (!(decor instanceof ViewGroup)) return null;

        OrbitKeyboardController c = new OrbitKeyboardController(editText, (ViewGroup) decor, onDismiss);
        // Only variant 2 gets a composer. For every other layout popupState stays null, and
        // currentComposer returns that null as is.
        c.popupState = layout.variant == 2 ? new HangulComposer() : null;
        c.keymapName = layout.name;

        OrbitKeyboardView kb = c.keyboardView;
        kb.setLayout(layout);
        kb.setListener(c.keyboardListener);

        String actionLabel;
        EditText edit = c.editText;
        Context ctx = edit.getContext();
        // Multi-line fields take one label whatever their IME action. Other fields map the masked
        // action, and any action not listed, including none, gets the last label.
        if ((edit.getInputType() & android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
            actionLabel = ctx.getString(2131952635);
        } else {
            int ime = edit.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            switch (ime) {
                case EditorInfo.IME_ACTION_DONE:
                    actionLabel = ctx.getString(2131952632);
                    break;
                case EditorInfo.IME_ACTION_GO:
                    actionLabel = ctx.getString(2131952633);
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    actionLabel = ctx.getString(2131952637);
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    actionLabel = ctx.getString(2131952634);
                    break;
                default:
                    actionLabel = ctx.getString(2131952636);
                    break;
            }
        }
        kb.setEnterLabel(actionLabel);

        // Hidden and pushed a full screen height down, so the first show slides it up from
        // off-screen.
        kb.setVisibility(android.view.View.INVISIBLE);
        kb.setTranslationY(kb.getResources().getDisplayMetrics().heightPixels);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM);
        c.container.addView(kb, lp);
        ViewCompat.setOnApplyWindowInsetsListener(kb,
                new NiceShape(0b1110));

        // walk up the view tree to find the owner of the back-press dispatcher
        OnBackPressedDispatcherOwner host = ViewTreeOnBackPressedDispatcherOwner.get(kb);
        if (host != null) {
            // Passes c.visible, still false here; show and hide later switch the callback on and
            // off.
            BackPressCallback cb = new BackPressCallback(c, c.visible);
            host.getOnBackPressedDispatcher().addCallback(cb);
            c.backCallback = cb;
        }

        // Registration is undone only in release, so each attached controller needs releasing.
        LocalBroadcastManager.getInstance(edit.getContext())
                .registerReceiver(c.configReceiver, new IntentFilter("zennotec.launcher.evviro.KEYBOARD_CONFIG_CHANGED"));

        // keep the system soft keyboard from showing for this field
        edit.setShowSoftInputOnFocus(false);
        Context editCtx = edit.getContext();
        if (editCtx != null) {
            Object im = editCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im instanceof InputMethodManager) {
                ((InputMethodManager) im).hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
        }
        // Saved so release can put the field's own focus listener back.
        c.originalFocusListener = edit.getOnFocusChangeListener();
        edit.setOnFocusChangeListener(c.focusListener);
        
        edit.setOnClickListener(new ViewClickHandler(12, c));

        // A field focused before attach gets no focus-change event, so the keyboard is shown
        // directly.
        if (edit.hasFocus()) {
            c.show();
        }
        return c;
    }

    public static OrbitKeyboardController attachToView(EditText editText, View rootView) {
        if (rootView == null) return attach(editText, null);
        // The root view's current bottom padding is captured as the base value handed to the
        // callback.
        final int basePadding = rootView.getPaddingBottom();
        return attach(editText, new ColorSliderCallback(basePadding, rootView));
    }

    public static void detach(OrbitKeyboardController controller) {
        if (controller == null) return;
        controller.release();
    }

    /**
     * Runs at most once, and afterwards show does nothing. It restores the field's soft-input,
     * focus and click behavior, drops the back callback and the receiver, detaches the view and
     * reports a height of 0.
     */
    public final void release() {
        if (released) return;
        released = true;
        visible = false;
        pendingShow = null;

        if (activeInstance == this) {
            activeInstance = null;
        }

        if (popupState != null) popupState.reset();
        popupState = null;

        editText.setShowSoftInputOnFocus(true);
        editText.setOnFocusChangeListener(originalFocusListener);
        originalFocusListener = null;

        editText.setOnClickListener(null);

        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }

        LocalBroadcastManager.getInstance(editText.getContext()).unregisterReceiver(configReceiver);
        keyboardView.setListener(null);
        ViewGroup parent = (ViewGroup) keyboardView.getParent();
        if (parent != null) {
            parent.removeView(keyboardView);
        }

        if (onDismiss != null) onDismiss.onHeightChanged(0);
    }

    public final void show() {
        if (released) return;
        if (visible) return;

        // The first-use event is logged only while OrbitHelper.enabled is false, and the flag is
        // set before logging, so later shows skip it.
        if (!skipFirstUse) {
            Context eventCtx = editText.getContext();
            if (eventCtx != null) {
                if (!OrbitHelper.enabled) {
                    OrbitHelper.enabled = true;
                    Bundle eventParams = new Bundle();
                    eventParams.putString("skin", IconBadge.getKeyboardSkin(eventCtx).label);
                    KeyboardLayout eventLayout = IconBadge.getKeyboardLayout(eventCtx);
                    eventParams.putString("keymap", eventLayout != null ? eventLayout.name : "none");
                    String layoutPref = IconBadge.getKeyboardPrefs(eventCtx).getString("orbit_keyboard_layout", "auto");
                    if (layoutPref == null) layoutPref = "auto";
                    // Built from whether the stored layout differs from "auto"; a missing or null
                    // value counts as "auto".
                    eventParams.putString("pinned_keymap", OrbitHelper.toYesNo(!"auto".equals(layoutPref)));
                    eventParams.putString("language", OrbitHelper.getLanguageCode(eventCtx));
                    OrbitHelper.logAnalyticsEvent(eventCtx, "keyboard_first_use", eventParams);
                }
            }
        }

        if (activeInstance != null && activeInstance != this) {
            activeInstance.hide();
        }
        activeInstance = this;
        visible = true;

        if (backCallback != null) backCallback.setEnabled(true);

        View kb = keyboardView;
        kb.setVisibility(android.view.View.VISIBLE);
        // Cancelling drops an unfinished hide slide together with its end action, which a
        // cancelled ViewPropertyAnimator does not run. The translation is then reset off-screen so
        // the slide starts from the bottom.
        kb.animate().cancel();
        kb.setTranslationY(kb.getResources().getDisplayMetrics().heightPixels);

        PanelAnimator pending = new PanelAnimator(this, 1);
        // A measured view slides in now. Otherwise the newest PanelAnimator waits in pendingShow,
        // and only one pre-draw listener is queued however often show runs before layout.
        if (kb.getHeight() > 0) {
            pending.run();
        } else {
            // run the slide-in once the keyboard has been measured
            pendingShow = pending;
            kb.setTranslationY(kb.getResources().getDisplayMetrics().heightPixels);
            if (!preDrawPending) {
                preDrawPending = true;
                ViewTreeObserver observer = kb.getViewTreeObserver();
                observer.addOnPreDrawListener(new BubbleDrawListener(2, this));
            }
        }
    }

    public final void hide() {
        // State changes happen at once, before the 180 ms slide, so show can run during the
        // slide-out.
        if (!visible) return;
        visible = false;
        if (backCallback != null) backCallback.setEnabled(false);
        if (activeInstance == this) activeInstance = null;
        if (popupState != null) popupState.reset();
        if (onDismiss != null) onDismiss.onHeightChanged(0);

        View slideView = keyboardView;
        // An unmeasured view slides by the full screen height instead of 0.
        float slideHeight = slideView.getHeight() > 0 ? slideView.getHeight()
                : slideView.getResources().getDisplayMetrics().heightPixels;
        slideView.animate()
                .translationY(slideHeight)
                .setDuration(180L)
                .setInterpolator(new AccelerateInterpolator(1.4f))
                .withEndAction(new PanelAnimator(this, 0))
                .start();
    }

    @Override
    public final String toString() {
        // Prints OrbitKeyboardController{name, up} when visible and ends in ", down}" otherwise; a
        // null keymapName prints as null.
        return "OrbitKeyboardController{" + keymapName + (visible ? ", up}" : ", down}");
    }
}
