// Stand-in for the outside licence-check library's tracker: it records the reports it is given
// and sends nothing anywhere.
package tracking;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {
    public static final Tracker instance = new Tracker();

    private final List<String> reports = new ArrayList<>();

    public synchronized void report(String event) {
        reports.add(event);
    }
}
