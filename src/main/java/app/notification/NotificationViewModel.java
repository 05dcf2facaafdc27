/*
 * Notification state kept in a ViewModel, with plain public fields for settings and sources plus
 * MutableLiveData fields for values that observers watch. Each setter creates its LiveData on
 * first use and publishes through _post, so the same setter works from the main thread or a
 * background thread. Until a setter has run once, its LiveData field is null, so observers
 * attached earlier have nothing to observe. getTitle and getAlpha3 derive display values from
 * customTitle and remoteMessage.
 */
package app.notification;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.cache.ui.ConfigHolder;
import app.icons.IconBadge;
import app.icons.ImageRequest;

import java.util.concurrent.Executor;

public class NotificationViewModel extends ViewModel {

    public String customTitle;
    public boolean hasSound;
    public boolean hasVibration;
    public boolean isLocal;
    public boolean autoDismiss = true;
    public int priority = 0;
    public int visibility = 0;
    public ConfigHolder bitmapSource;
    public IconBadge taskRunner;
    public app.color2.AlphabetSections messageInfo;
    public final void setText(CharSequence text) {
        if(this.titleLiveData == null) {
            this.titleLiveData = new MutableLiveData();
        }
        _post(this.titleLiveData, text);
    }

    public final void setIconRes(int iconRes) {
        if(this.progressLiveData == null) {
            this.progressLiveData = new MutableLiveData();
        }
        _post(this.progressLiveData, iconRes);
    }

    public final void setDismissed(boolean dismissed) {
        if(this.dismissedLiveData == null) {
            this.dismissedLiveData = new MutableLiveData();
        }
        _post(this.dismissedLiveData, dismissed);
    }

    // Sets the value directly on the main thread, posts it from any other thread.
    public static void _post(MutableLiveData liveData, Object value) {
        // setValue must run on the main thread and dispatches at once. postValue hands the value
        // to the main thread later, and several posts made before that dispatch deliver only the
        // last value.
        boolean isMain = Thread.currentThread() == Looper.getMainLooper().getThread();
        if(isMain) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    public final void setIntent(PendingAction pendingAction) {
        if(this.intentLiveData == null) {
            this.intentLiveData = new MutableLiveData();
        }
        _post(this.intentLiveData, pendingAction);
    }

    public Executor executor;
    public ImageRequest imageRequest;
    public boolean isDismissed;
    public boolean isAlert;
    public app.orbit.themes.ThemeLook remoteMessage;
    public MutableLiveData intentLiveData;
    public MutableLiveData titleLiveData;
    public MutableLiveData progressLiveData;
    public MutableLiveData dismissedLiveData;
    public MutableLiveData resultLiveData;
    public MutableLiveData visibleLiveData;
    public MutableLiveData loadingLiveData;
    public MutableLiveData errorLiveData;
    public DialogClickListener clickListener;

    public final int getAlpha3() {
        // Returns fully opaque (255) when a remote message is present and fully transparent (0)
        // otherwise.
        return this.remoteMessage != null ? 255 : 0;
    }

    public final CharSequence getTitle() {
        String str_title = this.customTitle;
        // A custom title wins even when it is empty. Otherwise a remote message with a null
        // variant gives an empty string, and null comes back only when neither source is set.
        if(str_title != null) {
            return str_title;
        }

        app.orbit.themes.ThemeLook remote = this.remoteMessage;
        if(remote != null) {
            String str = remote.variant;
            return str != null ? str : "";
        }
        return null;
    }
}
