/*
 * Asks for the vault PIN, and on success removes the package named in the "package_name" extra
 * from the "APP_LOCKER" string list. onCreate finishes at once when there is no such extra, and it
 * launches the PIN screen only on a fresh start, so recreation does not stack a second prompt.
 * Each result for the PIN request shows a toast and finishes the activity.
 */
package zennotec.launcher.evviro.ui.activities;

import app.db.ObjectWrapper;

import app.helpers.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import zennotec.launcher.evviro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class UnLockAppActivity extends AppCompatActivity {

    private static final int REQUEST_VAULT_PIN = 111;
    public String lockedPackage = "";

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VAULT_PIN) {
            if (resultCode == RESULT_OK) {
                ObjectWrapper objectWrapper = new ObjectWrapper(this);
                ArrayList<String> apps = objectWrapper.getStringList("APP_LOCKER");
                // Removes only the first matching entry; a package that is not listed leaves the
                // list unchanged.
                apps.remove(lockedPackage);
                objectWrapper.putStringList("APP_LOCKER", apps);
                Toast.makeText(this, R.string.unlocked_successfully, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.password_incorrect, Toast.LENGTH_SHORT).show();
            }
            // Runs for both outcomes, so a wrong PIN also closes this screen instead of prompting
            // again.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Bundle bundle = getIntent().getExtras();
        // Re-read from the intent on every create, so the package is known again after recreation.
        lockedPackage = bundle == null ? null : bundle.getString("package_name");

        if (lockedPackage == null) {
            finish();
            return;
        }

        if (savedInstanceState == null) {
            AppHelper.launchVaultPin(this, REQUEST_VAULT_PIN, R.string.unlock_app);
        }
    }
}
