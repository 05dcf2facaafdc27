// Stand-in for play-services-measurement's internal Gservices query failure (closed source).
package com.google.android.gms.internal.measurement;

public final class D1_2 extends Exception {
    public D1_2(String message) {
        super(message);
    }
}
