package app.badge2;

import android.os.UserHandle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BadgeCounter {
    public static final BadgeCounter INSTANCE = new BadgeCounter();
    public final HashMap counts = new HashMap();

    // Package name and user joined by a control character so the parts cannot collide.
    public static String makeKey(String str, UserHandle userHandle) {
        return str + '\u0001' + userHandle.toString();
    }

    public final synchronized int getCount(String str, UserHandle userHandle) {
        Integer num;
        num = (Integer) this.counts.get(makeKey(str, userHandle));
        return num != null ? num.intValue() : 0;
    }

    public final synchronized Map snapshot() {
        return Collections.unmodifiableMap(new HashMap(this.counts));
    }
}
