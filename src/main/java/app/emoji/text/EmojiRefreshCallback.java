/*
 * Passes processor load results to one view held weakly, chosen by kind: 0 for an EditText, 1 for
 * a SwitchCompat. On load, an EditText has its whole text reprocessed via refreshEditText. A
 * switch gets c() on both success and failure, while an EditText ignores failure.
 */
package app.emoji.text;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import app.network.ResponseListener;

import java.lang.ref.WeakReference;

public final class EmojiRefreshCallback extends ResponseListener {

    public final int kind;
    public final WeakReference target;

    public EmojiRefreshCallback(EditText editText) {
        kind = 0;
        target = new WeakReference<>(editText);
    }

    public EmojiRefreshCallback(SwitchCompat sw) {
        kind = 1;
        target = new WeakReference<>(sw);
    }

    @Override
    public final void onLoaded() {
        switch (kind) {
            case 0: {
                // target.get() may be null once the view is collected; refreshEditText returns
                // early on null.
                EmojiTextWatcher.refreshEditText((EditText) target.get(), 1);
                break;
            }

            default: {
                SwitchCompat sw = (SwitchCompat) target.get();
                if (sw != null) {
                    sw.c();
                }
            }
        }
    }

    @Override
    public void onLoadFailed() {
        switch (kind) {
            case 0: {
                break;
            }

            default: {
                SwitchCompat sw = (SwitchCompat) target.get();
                if (sw != null) {
                    sw.c();
                }
            }
        }
    }
}
