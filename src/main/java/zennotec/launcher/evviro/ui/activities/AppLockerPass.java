/*
 * Puts a PIN check in front of launching another app. It reads the target from the "package_name"
 * extra and calls AppHelper.launchVaultPin with request code 122. On the result it either launches
 * that package or shows a toast. The activity finishes in every path once the result arrives, and
 * at once if no package was given.
 */
package zennotec.launcher.evviro.ui.activities;

import app.helpers.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import zennotec.launcher.evviro.R;

import androidx.appcompat.app.AppCompatActivity;

public class AppLockerPass extends AppCompatActivity {
    /**
     * Package to launch once the PIN passes; it becomes null when the extra is absent, which ends
     * the activity early.
     */
    public String packageName = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Bundle bundle = getIntent().getExtras();
        packageName = (bundle == null) ? null : bundle.getString("package_name");
        if (packageName == null) {
            finish();
            return;
        }

        // Skipped when state is restored, so recreating the activity does not call launchVaultPin
        // a second time.
        if (savedInstanceState == null) {
            AppHelper.launchVaultPin(this, 122, R.string.enter_pass_to_open_app);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 122) {
            return;
        }

        // Any result other than RESULT_OK, including RESULT_CANCELED, is treated as a failed
        // unlock.
        if (resultCode == RESULT_OK) {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage(packageName);
                if (i == null) {
                    Toast.makeText(this, R.string.unable_to_open_app, Toast.LENGTH_SHORT).show();
                } else {
                    // NEW_TASK starts the target in its own task instead of on top of this
                    // activity, which finishes right after.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.unable_to_open_app, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.application_is_locked, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
