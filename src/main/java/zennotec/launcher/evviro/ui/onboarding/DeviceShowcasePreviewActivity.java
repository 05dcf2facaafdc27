/*
 * Full-screen host for an OrbitDeviceView. It applies the launcher's orientation and transparent
 * system bars, sends device taps to an AppListHolder, and passes pause and resume to the view so
 * its GL rendering follows the activity.
 */
package zennotec.launcher.evviro.ui.onboarding;

import app.home.AppListHolder;

import app.launcher.util.LauncherHelpers;

import app.orbit.OrbitHelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DeviceShowcasePreviewActivity extends AppCompatActivity {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public OrbitDeviceView deviceView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LauncherHelpers.applyScreenOrientation(this);
        OrbitHelper.setLightStatusBar(getWindow(), false);
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        setContentView(2131558515);
        deviceView = (OrbitDeviceView) findViewById(2131362257);
        TextView view = (TextView) findViewById(2131362543);
        deviceView.setOnDeviceTapListener(new AppListHolder(3, this));
        view.setText(2131953539);
    }

    @Override
    public final void onDestroy() {
        // A null token removes every queued callback and message on this main-thread handler
        // before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // GLSurfaceView must receive the host's pause and resume. The view asks to preserve its
        // EGL context across this pause.
        deviceView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        deviceView.onResume();
    }
}
