/*
 * Shows a vault PIN screen through AppHelper.launchVaultPin for the action and package named in
 * the starting intent. When the result is RESULT_OK, it appends the package to a stored string
 * list: "hidden_apps_list" for "hide" or "APP_LOCKER" for "lock". Missing extras finish the
 * activity at once. Any result for the request code also finishes it, so a cancelled PIN leaves
 * both lists unchanged. Hiding additionally sends three reload broadcasts and posts a TaskRunnable
 * one second later.
 */
package zennotec.launcher.evviro.ui.customs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import zennotec.launcher.evviro.R;


import androidx.appcompat.app.AppCompatActivity;

import app.helpers.AppHelper;

import java.util.ArrayList;

import app.db.ObjectWrapper;

import launcher.tasks.TaskRunnable;

/**
 * Confirms the user's identity before hiding or locking an app and, on success,
 * adds the app to the hidden or locked list.
 */
public class BiometricAuthActivity extends AppCompatActivity {

    /**
     * Request code passed to the PIN screen and matched in onActivityResult.
     */
    private static final int NOT_SET_CODE = 55;

    public String action;
    public String packageName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent startingIntent = getIntent();
        action = startingIntent != null ? startingIntent.getStringExtra("EXTRA_ACTION") : null;
        packageName = startingIntent != null ? startingIntent.getStringExtra("EXTRA_PACKAGE") : null;

        if (action == null || packageName == null) {
            finish();
            return;
        }

        // Only on first creation, so recreation does not launch the PIN screen a second time.
        if (savedInstanceState == null) {
            // Any action other than "hide" gets the lock title.
            boolean hide = "hide".equals(action);
            AppHelper.launchVaultPin(this, NOT_SET_CODE, hide ? R.string.vault_pin_title_hide : R.string.vault_pin_title_lock);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == NOT_SET_CODE) {
            if (resultCode == RESULT_OK) {
                if ("hide".equals(action)) {
                    ObjectWrapper listStore = new ObjectWrapper(this);
                    // The list is read, extended and written back whole.
                    ArrayList list = listStore.getStringList("hidden_apps_list");
                    list.add(packageName);
                    listStore.putStringList("hidden_apps_list", list);
                    app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(this);
                    app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(this);
                    app.launcher.recent.OrbitUtils.sendRedoPinfoBroadcast(this);
                    // Runs on this thread's looper one second after the broadcasts.
                    new Handler().postDelayed(new TaskRunnable(19, this), 1000L);
                    Toast.makeText(this, R.string.app_hidden, Toast.LENGTH_SHORT).show();
                } else if ("lock".equals(action)) {
                    ObjectWrapper listStore = new ObjectWrapper(this);
                    ArrayList list = listStore.getStringList("APP_LOCKER");
                    list.add(packageName);
                    listStore.putStringList("APP_LOCKER", list);
                    Toast.makeText(this, "App Locked", Toast.LENGTH_SHORT).show();
                }
            }
            // Reached for every result code, including a cancelled PIN.
            finish();
        }
    }
}
