// Stand-in for play-services-measurement's internal Gservices contract (closed source; the served
// jar keeps it under other, obfuscated names): the settings provider's addresses.
package com.google.android.gms.internal.measurement;

import android.net.Uri;

public final class x1_2 {
    public static final Uri a = Uri.parse("content://com.google.android.gsf.gservices");
    public static final Uri b = Uri.parse("content://com.google.android.gsf.gservices/prefix");

    private x1_2() {
    }
}
