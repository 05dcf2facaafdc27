package app.statusbar;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class StatusState {
    public long  a;
    public boolean b, d, j, k, m, n, p;
    /**
     * Defaults: e and f start true, and f holds SIM readiness, so a SIM counts as ready until
     * read.
     */
    public boolean e = true, f = true;
    /**
     * -1 marks an unknown value; SignalMonitor posts -1 for g when the level is unreadable.
     */
    public int  c = -1, g = -1, l = -1;
    public int  o = 2;
    public String h, i;
    // Compared with List.equals, so an unchanged list leaves the state equal.
    public List q = Collections.emptyList();

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatusState)) return false;
        StatusState s = (StatusState) o;
        return a == s.a && b == s.b && c == s.c && d == s.d && e == s.e
            && f == s.f && g == s.g
            && Objects.equals(h, s.h) && Objects.equals(i, s.i) && j == s.j
            && k == s.k && l == s.l && m == s.m && n == s.n && this.o == s.o
            && p == s.p && q.equals(s.q);
    }

    @Override public int hashCode() {
        // Hashes only some fields. This stays consistent because equal states agree on every
        // field.
        return Objects.hash(a, c, d, g, h, i, l, n, p, q);
    }
}
