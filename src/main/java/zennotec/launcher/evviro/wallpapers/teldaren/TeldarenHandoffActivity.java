package zennotec.launcher.evviro.wallpapers.teldaren;

import teldaren.showcase.ShowcaseHelper;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Hands off to the showcase helper with the settings-row placement,
 * then finishes right away.
 */
public final class TeldarenHandoffActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes no item, only the placement; finishing at once leaves nothing of this activity on
        // the back stack.
        ShowcaseHelper.openWallpaper(this, null, "settings_row");
        finish();
    }
}
