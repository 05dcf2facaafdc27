// Stand-in for play-services-measurement's internal logger (closed source; the served jar keeps
// it under another, obfuscated name): B(level) tells whether messages of that level are logged.
package H3;

import android.util.Log;

public final class O_2 {
    public boolean B(int level) {
        return Log.isLoggable("FA", level);
    }
}
