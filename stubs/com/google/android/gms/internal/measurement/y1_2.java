// Stand-in for play-services-measurement's internal Gservices holder (closed source): the one
// value cache of the process.
package com.google.android.gms.internal.measurement;

public final class y1_2 {
    public static final A1_2 a = new A1_2();

    private y1_2() {
    }
}
