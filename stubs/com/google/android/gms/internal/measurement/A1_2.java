// Stand-in for play-services-measurement's internal Gservices value cache (closed source).
// b holds the strings read so far, c to f the values already parsed from them, g marks the
// current generation, h whether the prefixes in i were loaded in bulk, and a asks for a reset
// once the provider reports a change.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class A1_2 {
    public final AtomicBoolean a = new AtomicBoolean();
    public HashMap b;
    public final HashMap c = new HashMap(16, 1.0f);
    public final HashMap d = new HashMap(16, 1.0f);
    public final HashMap e = new HashMap(16, 1.0f);
    public final HashMap f = new HashMap(16, 1.0f);
    public Object g;
    public boolean h;
    public String[] i = new String[0];
    public final h2_2 j = new h2_2(1);
}
