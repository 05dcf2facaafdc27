/*
 * Adds emoji spans to text as it is typed. In load state 1, only the inserted range is processed.
 * In states 0 or 3, one EmojiRefreshCallback is registered, which later calls refreshEditText to
 * process the whole text while keeping the selection.
 */
package app.emoji.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.network.EmojiProcessor;

/**
 * Adds emoji spans to a target EditText.
 */
public final class EmojiTextWatcher implements TextWatcher {

    public final EditText editText;
    public boolean enabled;
    /**
     * Created on first need and reused for later registrations.
     */
    public EmojiRefreshCallback listener;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
        this.enabled = true;
    }

    /**
     * Only state 1 does any work, and a null or detached EditText is skipped.
     */
    public static void refreshEditText(EditText editText, int loadState) {
        if (loadState != 1) {
            return;
        }
        if (editText == null || !editText.isAttachedToWindow()) {
            return;
        }
        Editable text = editText.getEditableText();

        // Save selection index
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);

        // Start and end are read before processing and written back after it; an end reported as
        // −1 is missing and is not restored.
        EmojiProcessor emojiCompat = EmojiProcessor.getInstance();

        // Perform process on entire text
        emojiCompat.process(text, 0, text == null ? 0 : text.length());

        // Restore selection index to the EditText
        if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(text, selectionStart, selectionEnd);
        } else if (selectionStart >= 0) {
            Selection.setSelection(text, selectionStart);
        } else if (selectionEnd >= 0) {
            Selection.setSelection(text, selectionEnd);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int before, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int after) {
        final EditText editText = this.editText;

        // Skips layout-editor previews, disabled watchers, an absent processor, non-spannable
        // text, and edits that removed more characters than they added, e.g. replacing 3
        // characters with 1.
        if (editText.isInEditMode() || !this.enabled || !(EmojiProcessor.instance != null) || before > after || !(sequence instanceof Spannable)) {
            return;
        }

        final int loadState = EmojiProcessor.getInstance().getLoadState();
        switch (loadState) {
            case 1: {
                final Spannable spannable = (Spannable) sequence;
                // start + after is the end of the newly inserted text, e.g. typing 2 characters at
                // 10 processes 10 to 12.
                final int endIndex = start + after;

                EmojiProcessor.getInstance().process(spannable, start, endIndex);

                break;
            }
            case 2:
                break;
            case 0:
            case 3: {
                EmojiProcessor compat = EmojiProcessor.getInstance();
                if (this.listener == null) {
                    this.listener = new EmojiRefreshCallback(editText);
                }
                compat.registerListener(this.listener);

                break;
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable text) {
    }
}
