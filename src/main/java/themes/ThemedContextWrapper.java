package themes;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * A context that answers with a given theme, and with resources built for a given configuration
 * once applyConfiguration has run. Without a theme set it behaves as a plain theme wrapper.
 */
public final class ThemedContextWrapper extends ContextThemeWrapper {
    public Resources.Theme theme;

    public ThemedContextWrapper(Context base) {
        super(base, 0);
    }

    public void applyConfiguration(Configuration configuration) {
        applyOverrideConfiguration(configuration);
    }

    @Override
    public Resources.Theme getTheme() {
        return theme != null ? theme : super.getTheme();
    }
}
