package zennotec.launcher.evviro.ui.customs;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second home activity, disabled in the manifest. Switching it on for a moment makes the system
 * forget the default home app and show the launcher chooser; if it is ever started, it closes.
 */
public class FakeLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
