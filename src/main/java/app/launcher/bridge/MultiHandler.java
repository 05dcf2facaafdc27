/*
 * Adapts one small object to many unrelated callback interfaces: the constructor's kind picks a
 * role, and payload holds the object that role acts on, such as a CompletableFuture, a carousel
 * view, a keyboard controller, a Gson instance or a byte buffer. Every method casts payload to the
 * type it expects, so only the methods that match the payload given at construction may be called.
 * The keyboard methods read and write the index fields of the controller's current HangulComposer
 * and then hand a replace count and text to the controller. The sorted-list methods share a lazily
 * created ArrayList in payload, which toString prints for kind 9.
 */
package app.launcher.bridge;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.net.CacheHelper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.AdSectionMarker;
import zennotec.launcher.evviro.housead.AdsListener;
import zennotec.launcher.evviro.housead.CarouselRunnable;
import zennotec.launcher.evviro.housead.HouseAdsCarouselView;

import com.google.android.gms.common.internal.BaseGmsClient;

import com.google.android.datatransport.runtime.dagger.internal.MapBuilder;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import filter.AppFilterConfig;

import app.icons.IconBadge;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import app.orbit.callbacks.HangulComposer;
import app.orbit.callbacks.KeyLabel;
import app.orbit.callbacks.KeyListener;
import app.orbit.callbacks.OrbitKeyboardController;


import app.notification.NotificationHost;

import com.google.android.gms.common.ConnectionResult;

import support.ContextDelegate;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import util.ColorMath;

import androidx.profileinstaller.ProfileInstaller;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class MultiHandler implements Callback, KeyListener, Continuation, AdsListener, AccessibilityViewCommand, Observer, ProfileInstaller.DiagnosticsCallback, gesture.DragGate {
    // Hangul initial consonants, medial vowels and final consonants (index 0 = no final)
    private static final String INITIALS = "\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314a\u314b\u314c\u314d\u314e";
    private static final String MEDIALS = "\u314f\u3150\u3151\u3152\u3153\u3154\u3155\u3156\u3157\u3158\u3159\u315a\u315b\u315c\u315d\u315e\u315f\u3160\u3161\u3162\u3163";
    /**
     * Position in each string is the index held in the composer's leadIndex, vowelIndex and
     * tailIndex fields, and indexOf returns -1 for a character outside the string; handleInput
     * tests FINALS.indexOf(ch) > 0 so that the leading space is never taken as a typed consonant.
     */
    private static final String FINALS = " \u3131\u3132\u3133\u3134\u3135\u3136\u3137\u3139\u313a\u313b\u313c\u313d\u313e\u313f\u3140\u3141\u3142\u3144\u3145\u3146\u3147\u3148\u314a\u314b\u314c\u314d\u314e";

    /**
     * Declared volatile so that a value written on one thread is seen by reads on other threads
     * without locking.
     */
    public static volatile MultiHandler instance;
    // Selects which role this instance plays; payload's type depends on it
    public final int kind;
    /**
     * Each method casts this to the type it needs, so calling a method whose role does not match
     * the constructor's payload fails with a ClassCastException.
     */
    public Object payload;

    public MultiHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public MultiHandler(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Kind 7 keeps the list that then() later copies into its returned task.
     */
    public MultiHandler(List list) {
        this.kind = 7;
        this.payload = (List) list;
    }

    /**
     * The built map is copied into a fresh HashMap before it is wrapped, so the unmodifiable view
     * does not follow later changes to the builder's map.
     */
    public MultiHandler(MapBuilder mapBuilder) {
        this.kind = 12;
        this.payload = Collections.unmodifiableMap(new HashMap(mapBuilder.build()));
    }

    public MultiHandler(Context context) {
        this.kind = 24;
        this.payload = new ContextDelegate(context, 2);
    }

    /**
     * Kind 9 starts with a null payload, which insertSorted replaces with an ArrayList on first
     * use; every other kind starts with an empty HashSet.
     */
    public MultiHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                this.payload = null;
                return;
            default:
                this.payload = new HashSet();
                return;
        }
    }

    /**
     * Wraps the bytes at position 0, so remaining() equals limit and getShortAt can treat it as
     * the readable length; multi-byte reads are big-endian, so bytes 0x01 0x02 read as 258.
     */
    public MultiHandler(int limit, byte[] bytes) {
        this.kind = 1;
        this.payload = (ByteBuffer) ((Buffer) ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)).limit(limit);
    }


    /**
     * Cancels any pending clear before setting the new text and then posts it again, so a message
     * stays for 2000 ms after the latest change; a second message 1500 ms after the first restarts
     * the full delay.
     */
    @Override
    public void onChanged(Object obj) {
        CharSequence charSequence = (CharSequence) obj;
        NotificationHost notificationHost = (NotificationHost) this.payload;
        notificationHost.handler.removeCallbacks(notificationHost.clearMessageTask);
        TextView textView = notificationHost.messageView;
        if (textView != null) {
            textView.setText(charSequence);
        }
        notificationHost.handler.postDelayed(notificationHost.clearMessageTask, 2000L);
    }

    @Override // zennotec.launcher.evviro.housead.AdsListener
    public void onAdsLoaded(List list) {
        HouseAdsCarouselView houseAdsCarouselView = (HouseAdsCarouselView) this.payload;
        // An empty result hides the carousel and, when a load-state marker is set, the marker's
        // view as well.
        if (list.isEmpty()) {
            houseAdsCarouselView.setVisibility(8);
            AdSectionMarker adSectionMarker = houseAdsCarouselView.loadStateListener;
            if (adSectionMarker != null) {
                ((View) ((CacheHelper) adSectionMarker).value).setVisibility(8);
                return;
            }
            return;
        }
        // Replaces the ads wholesale rather than appending, so a reload never duplicates entries.
        houseAdsCarouselView.ads.clear();
        houseAdsCarouselView.ads.addAll(list);
        houseAdsCarouselView.adapter.notifyDataSetChanged();
        houseAdsCarouselView.indicatorContainer.removeAllViews();
        // Indicators are rebuilt from scratch, one dot per ad; with a single ad the row is hidden
        // because there is nothing to page between.
        if (houseAdsCarouselView.ads.size() <= 1) {
            houseAdsCarouselView.indicatorContainer.setVisibility(8);
        } else {
            houseAdsCarouselView.indicatorContainer.setVisibility(0);
            // Each dot is a 6 dp square with 3 dp margins on both sides, so dots sit 6 dp apart;
            // only the first starts active and updateIndicators then matches it to the pager's
            // current item.
            int dpToPx = houseAdsCarouselView.dpToPx(6);
            int dpToPx2 = houseAdsCarouselView.dpToPx(3);
            for (int index = 0; index < houseAdsCarouselView.ads.size(); index++) {
                View view = new View(houseAdsCarouselView.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx, dpToPx);
                layoutParams.setMargins(dpToPx2, 0, dpToPx2, 0);
                view.setLayoutParams(layoutParams);
                view.setBackgroundResource(index == 0 ? R.drawable.ad_indicator_active : R.drawable.ad_indicator_inactive);
                houseAdsCarouselView.indicatorContainer.addView(view);
            }
        }
        houseAdsCarouselView.setVisibility(0);
        // Marks that ads have been shown; onAdsFailed checks this flag so a later failure does not
        // hide ads already on screen.
        houseAdsCarouselView.autoAdvancing = true;
        HouseAdsCarouselView.recordImpression(houseAdsCarouselView, houseAdsCarouselView.pager.getCurrentItem());
        HouseAdsCarouselView.updateIndicators(houseAdsCarouselView, houseAdsCarouselView.pager.getCurrentItem());
        CarouselRunnable carouselRunnable = houseAdsCarouselView.autoAdvanceTask;
        Handler handler = houseAdsCarouselView.handler;
        // The previous auto-advance task is removed before a new one is posted, so repeated loads
        // never leave two timers paging the carousel.
        if (carouselRunnable != null) {
            handler.removeCallbacks(carouselRunnable);
        }
        // Auto-advance is scheduled only with two or more ads, first firing 4000 ms after the
        // load.
        if (houseAdsCarouselView.ads.size() > 1) {
            houseAdsCarouselView.autoAdvanceTask = new CarouselRunnable(houseAdsCarouselView, 0);
            handler.postDelayed(houseAdsCarouselView.autoAdvanceTask, 4000L);
        }
        AdSectionMarker adSectionMarker2 = houseAdsCarouselView.loadStateListener;
        if (adSectionMarker2 != null) {
            ((View) ((CacheHelper) adSectionMarker2).value).setVisibility(0);
        }
    }

    /**
     * Moves one page forward from the item shown by the given view, but applies the change to the
     * payload pager and only while user input is enabled; it returns true even when nothing moved.
     */
    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        int currentItem = ((ViewPager2) view).getCurrentItem() + 1;
        ViewPager2 viewPager2 = (ViewPager2) this.payload;
        if (viewPager2.isUserInputEnabled()) {
            viewPager2.setCurrentItem(currentItem, true);
        }
        return true;
    }

    /**
     * Diagnostic events are ignored; only install results reach the receiver.
     */
    @Override // androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback
    public void onDiagnosticReceived(int code, Object data) {
    }

    /**
     * Maps the result code to a log label, and for codes 6, 7 and 8 logs it as an error together
     * with the throwable passed as data before recording the code on the receiver.
     */
    @Override
    public void onResultReceived(int code, Object serializable) {
        String str;
        switch (code) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            // Code 9 shares the default branch, so it and any unknown code get an empty label.
            case 9:
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        }
        ((ProfileInstallReceiver) this.payload).setResultCode(code);
    }

    /**
     * Kind 7 ignores the task and returns a task built from a fresh copy of the stored list, so
     * later changes to that list do not reach the result.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) throws IOException {
        switch (this.kind) {
            case 7:
                ArrayList arrayList = new ArrayList();
                arrayList.addAll((List) this.payload);
                return IconBadge.completedTask(arrayList);
            default:
                // A null result bundle is reported as the service being unavailable.
                Bundle bundle = (Bundle) task.getResult();
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                // A registration id is preferred, then the unregistered value; either is returned
                // as the result.
                String string = bundle.getString("registration_id");
                if (string == null) {
                    string = bundle.getString("unregistered");
                    if (string == null) {
                        String error = bundle.getString("error");
                        // With neither value present, an error of "RST" becomes INSTANCE_ID_RESET,
                        // any other error text becomes the exception message, and a bundle with no
                        // error at all is logged and treated as service unavailable.
                        if ("RST".equals(error)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        }
                        if (error != null) {
                            throw new IOException(error);
                        }
                        String bundleText = String.valueOf(bundle);
                        // The builder is presized to the 21-character prefix plus the bundle's
                        // text.
                        Log.w("FirebaseInstanceId", ColorMath.concat(new StringBuilder(bundleText.length() + 21), "Unexpected response: ", bundleText), new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                }
                return string;
        }
    }

    /**
     * Network or conversion failures complete the future exceptionally with the same throwable.
     */
    @Override // retrofit2.Callback
    public void onFailure(Call call, Throwable th) {
        ((CompletableFuture) this.payload).completeExceptionally(th);
    }

    /**
     * Keeps the list ordered by entry.position by inserting before the first entry with a strictly
     * greater position, or appending when none is greater.
     */
    public void insertSorted(AppFilterConfig appFilterConfig) {
        int insertAt;
        if (((ArrayList) this.payload) == null) {
            this.payload = new ArrayList();
        }
        int index = 0;
        while (true) {
            if (index < ((ArrayList) this.payload).size()) {
                AppFilterConfig existing = (AppFilterConfig) ((ArrayList) this.payload).get(index);
                // Equal positions do not stop the scan, so ties keep arrival order: inserting
                // position 3 into positions 1, 3, 3, 5 stops at index 3 and gives 1, 3, 3, 3, 5
                // with the new entry last among the 3s.
                if (existing.entry.position > appFilterConfig.entry.position) {
                    insertAt = index;
                    break;
                }
                index++;
            } else {
                insertAt = -1;
                break;
            }
        }
        if (insertAt != -1) {
            ((ArrayList) this.payload).add(insertAt, appFilterConfig);
        } else {
            ((ArrayList) this.payload).add(appFilterConfig);
        }
    }

    /**
     * Hides the carousel and its marker view only if no ads have been shown yet.
     */
    @Override // zennotec.launcher.evviro.housead.AdsListener
    public void onAdsFailed() {
        HouseAdsCarouselView houseAdsCarouselView = (HouseAdsCarouselView) this.payload;
        if (houseAdsCarouselView.autoAdvancing) {
            return;
        }
        houseAdsCarouselView.setVisibility(8);
        AdSectionMarker adSectionMarker = houseAdsCarouselView.loadStateListener;
        if (adSectionMarker != null) {
            ((View) ((CacheHelper) adSectionMarker).value).setVisibility(8);
        }
    }

    /**
     * Merges the other handler's entries one at a time through insertSorted, so the result stays
     * ordered and ties keep their order; a null source list changes nothing.
     */
    public void addAllSorted(MultiHandler multiHandler) {
        if (((ArrayList) multiHandler.payload) == null) {
            return;
        }
        if (((ArrayList) this.payload) == null) {
            // A missing list is created with the source's size as its capacity, since at least
            // that many entries are about to be added.
            this.payload = new ArrayList(((ArrayList) multiHandler.payload).size());
        }
        Iterator it = ((ArrayList) multiHandler.payload).iterator();
        while (it.hasNext()) {
            insertSorted((AppFilterConfig) it.next());
        }
    }

    /**
     * Serializes through Gson's own JsonWriter so its configured output settings apply, and
     * returns the text collected in the StringWriter.
     */
    public String toJson(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            Gson config = (Gson) this.payload;
            JsonWriter context = config.newJsonWriter(stringWriter);
            // The value is turned into a JSON tree first and the tree is then written; if an
            // IOException occurs, the text written so far is returned.
            config.toJson(config.toJsonTree(obj), context);
            context.flush();
        } catch (IOException e) {
        }
        return stringWriter.toString();
    }

    /**
     * Reads a big-endian short at an absolute index, or -1 when fewer than two bytes remain there.
     */
    public short getShortAt(int index) {
        int remaining = ((ByteBuffer) this.payload).remaining();
        // With a limit of 10, index 8 leaves 2 bytes and reads bytes 8 and 9, while index 9 leaves
        // 1 and returns -1.
        if (remaining - index >= 2) {
            return ((ByteBuffer) this.payload).getShort(index);
        }
        return (short) -1;
    }

    // Backspace: first undoes the last jamo of the syllable being composed, otherwise deletes text
    public void handleBackspace() {
        OrbitKeyboardController controller = (OrbitKeyboardController) this.payload;
        HangulComposer composer = OrbitKeyboardController.currentComposer(controller);
        if (composer != null) {
            boolean composing = composer.composing;
            KeyLabel label = null;
            undo:
            {
                // Undo order is final consonant, then vowel, then initial: a compound final or
                // vowel found in the split tables falls back to its first part, while a simple one
                // is cleared to 0 or -1.
                if (composing) {
                    int finalIndex = composer.tailIndex;
                    if (finalIndex != 0) {
                        char[] parts = (char[]) HangulComposer.consonantSplits.get(FINALS.charAt(finalIndex));
                        composer.tailIndex = parts != null ? FINALS.indexOf(parts[0]) : 0;
                    } else {
                        int medialIndex = composer.vowelIndex;
                        if (medialIndex >= 0) {
                            char[] parts = (char[]) HangulComposer.vowelSplits.get(MEDIALS.charAt(medialIndex));
                            composer.vowelIndex = parts != null ? MEDIALS.indexOf(parts[0]) : -1;
                        } else {
                            // With no initial left there is nothing to undo, so label stays null
                            // and the code falls through to ordinary deletion.
                            if (composer.leadIndex < 0) {
                                break undo;
                            }
                            composer.leadIndex = -1;
                        }
                    }
                    // Once every part is undone the syllable is empty, so the composer is reset
                    // and the one composed character before the cursor is replaced with an empty
                    // string.
                    String syllable = composer.current();
                    if (syllable.isEmpty()) {
                        composer.reset();
                        label = new KeyLabel(1, "");
                    } else {
                        label = new KeyLabel(1, syllable);
                    }
                }
            }
            // The label's first value is passed on as the number of characters before the cursor
            // to replace, the same role replaceCount has in handleInput.
            if (label != null) {
                OrbitKeyboardController.replaceBeforeCursor(controller, label.code, label.label);
                return;
            }
        }
        EditText editText = controller.editText;
        Editable text = editText.getText();
        if (text != null) {
            // Start and end may come in either order, so min and max normalize them, and clamping
            // to 0 covers getSelectionStart returning -1 when the text has no selection.
            int start = Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
            int end = Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
            // A non-empty range is deleted as a whole; otherwise the single character before the
            // cursor goes.
            if (start != end) {
                text.delete(start, end);
                editText.setSelection(start);
                controller.lastSelection = start;
            } else if (start > 0) {
                // getOffsetBefore steps back over a whole character, so a surrogate pair is
                // removed together; at cursor 5 in plain text this gives 4, and lastSelection
                // follows the new cursor.
                int offsetBefore = TextUtils.getOffsetBefore(text, start);
                text.delete(offsetBefore, start);
                editText.setSelection(offsetBefore);
                controller.lastSelection = offsetBefore;
            }
        }
    }

    // Feeds a typed jamo into the syllable being composed, or commits the text as is
    public void handleInput(String str) {
        // Only single-character input is composed; anything else, or any path that leaves label
        // null, resets the composer and inserts the text as is.
        OrbitKeyboardController controller = (OrbitKeyboardController) this.payload;
        HangulComposer composer = OrbitKeyboardController.currentComposer(controller);
        if (composer != null) {
            KeyLabel label = null;
            compose:
            {
                if (str != null && str.length() == 1) {
                    char ch = str.charAt(0);
                    if (MEDIALS.indexOf(ch) >= 0) {
                        int initialIndex = composer.leadIndex;
                        int finalIndex;
                        if (initialIndex >= 0 && composer.vowelIndex >= 0 && (finalIndex = composer.tailIndex) != 0) {
                            // A vowel after a final consonant moves that consonant into a new syllable
                            char finalChar = FINALS.charAt(finalIndex);
                            // For a compound final the first part stays on the previous syllable
                            // and the second becomes the new initial; for a simple final,
                            // remainingFinal is 0, so the whole consonant moves and the previous
                            // syllable is recomputed without a final. Replacing one character with
                            // previous plus the new syllable writes two characters.
                            char[] parts = (char[]) HangulComposer.consonantSplits.get(finalChar);
                            int remainingFinal = parts != null ? FINALS.indexOf(parts[0]) : 0;
                            char movedChar = parts != null ? parts[1] : finalChar;
                            composer.tailIndex = remainingFinal;
                            String previous = composer.current();
                            composer.leadIndex = INITIALS.indexOf(movedChar);
                            composer.vowelIndex = MEDIALS.indexOf(ch);
                            composer.tailIndex = 0;
                            composer.composing = true;
                            label = new KeyLabel(1, new StringBuilder(previous).append(composer.current()).toString());
                        } else if (initialIndex >= 0 && composer.vowelIndex < 0) {
                            composer.vowelIndex = MEDIALS.indexOf(ch);
                            String syllable = composer.current();
                            int replaceCount = composer.composing ? 1 : 0;
                            composer.composing = true;
                            label = new KeyLabel(replaceCount, syllable);
                        } else {
                            int medialIndex = composer.vowelIndex;
                            if (medialIndex >= 0) {
                                HashMap vowelPairs = HangulComposer.vowelCombos;
                                char medialChar = MEDIALS.charAt(medialIndex);
                                // Compound vowels are looked up by the two-character string of the
                                // current vowel followed by the typed one.
                                Character combined = (Character) vowelPairs.get(new String(new char[]{medialChar, ch}));
                                if (combined != null) {
                                    composer.vowelIndex = MEDIALS.indexOf(combined.charValue());
                                    String syllable = composer.current();
                                    int replaceCount = composer.composing ? 1 : 0;
                                    composer.composing = true;
                                    label = new KeyLabel(replaceCount, syllable);
                                    break compose;
                                }
                            }
                            // A vowel that cannot join the current syllable starts a new one with
                            // no initial, inserted after the existing text without replacing
                            // anything.
                            composer.leadIndex = -1;
                            composer.vowelIndex = MEDIALS.indexOf(ch);
                            composer.tailIndex = 0;
                            composer.composing = true;
                            label = new KeyLabel(0, String.valueOf(ch));
                        }
                    } else if (INITIALS.indexOf(ch) >= 0 || FINALS.indexOf(ch) > 0) {
                        // A consonant attaches only to a syllable with both an initial and a
                        // vowel; otherwise pushKey decides what to do.
                        if (composer.leadIndex >= 0 && composer.vowelIndex >= 0) {
                            int finalIndex = composer.tailIndex;
                            if (finalIndex == 0) {
                                // A consonant that is not in FINALS cannot end the syllable, so
                                // pushKey handles it as the start of the next one.
                                int index = FINALS.indexOf(ch);
                                if (index > 0) {
                                    composer.tailIndex = index;
                                    String syllable = composer.current();
                                    int replaceCount = composer.composing ? 1 : 0;
                                    composer.composing = true;
                                    label = new KeyLabel(replaceCount, syllable);
                                } else {
                                    label = composer.pushKey(ch);
                                }
                            } else {
                                // An existing final may merge with the typed consonant through the
                                // combination table, keyed by the two-character string; if no pair
                                // matches, pushKey takes over.
                                HashMap finalPairs = HangulComposer.consonantCombos;
                                char finalChar = FINALS.charAt(finalIndex);
                                Character combined = (Character) finalPairs.get(new String(new char[]{finalChar, ch}));
                                if (combined != null) {
                                    composer.tailIndex = FINALS.indexOf(combined.charValue());
                                    String syllable = composer.current();
                                    int replaceCount = composer.composing ? 1 : 0;
                                    composer.composing = true;
                                    label = new KeyLabel(replaceCount, syllable);
                                } else {
                                    label = composer.pushKey(ch);
                                }
                            }
                        } else {
                            label = composer.pushKey(ch);
                        }
                    }
                }
            }
            if (label != null) {
                OrbitKeyboardController.replaceBeforeCursor(controller, label.code, label.label);
                return;
            }
            // Reset before inserting raw text so the next jamo does not merge into a syllable that
            // is no longer before the cursor.
            composer.reset();
        }
        OrbitKeyboardController.replaceSelection(controller, str);
    }


    /**
     * The child at the index is reported as detached and its animation cleared before removal; if
     * no child is found there, the notification is skipped but removeViewAt is still called.
     */
    public void removeViewAt(int index) {
        RecyclerView recyclerView = (RecyclerView) this.payload;
        View childAt = recyclerView.getChildAt(index);
        if (childAt != null) {
            recyclerView.onChildDetachedFromWindow(childAt);
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(index);
    }

    /**
     * A 2xx response completes the future with the converted body; any other status completes it
     * exceptionally with an HttpException built from the response.
     */
    @Override // retrofit2.Callback
    public void onResponse(Call call, Response response) {
        boolean successful = response.isSuccessful();
        CompletableFuture future = (CompletableFuture) this.payload;
        if (successful) {
            future.complete(response.body());
        } else {
            future.completeExceptionally(new HttpException(response));
        }
    }

    /**
     * Builds a new PorterDuffXfermode for the given mode on each call and sets it on the paint.
     */
    public void setBlendMode(PorterDuff.Mode mode) {
        ((Paint) this.payload).setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Kind 9 prints each stored config on its own line, each followed by a newline, and gives an
     * empty string for a null or empty list; other kinds use Object's default text.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 9:
                String str = "";
                if (((ArrayList) this.payload) == null) {
                    return str;
                }
                StringBuilder sb = new StringBuilder();
                Iterator it = ((ArrayList) this.payload).iterator();
                while (it.hasNext()) {
                    sb.append(((AppFilterConfig) it.next()).toString());
                    sb.append('\n');
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
