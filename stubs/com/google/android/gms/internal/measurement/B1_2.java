// Stand-in for play-services-measurement's internal Gservices observer (closed source): a change
// at the provider marks the cache for a reset on its next read.
package com.google.android.gms.internal.measurement;

import android.database.ContentObserver;

public final class B1_2 extends ContentObserver {
    public final int kind;
    public final A1_2 cache;

    public B1_2(int kind, A1_2 cache) {
        super(null);
        this.kind = kind;
        this.cache = cache;
    }

    @Override
    public void onChange(boolean selfChange) {
        cache.a.set(true);
    }
}
