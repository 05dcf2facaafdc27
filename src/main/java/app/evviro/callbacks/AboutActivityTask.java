/*
 * Runs one About-screen action, chosen by the integer given at construction. Action 0 opens the
 * project site and action 2 opens the privacy policy page, both through openUrl. Action 1 builds a
 * feedback email that carries device details. Any other value only shows the no-browser toast. As
 * a Runnable, an instance can be handed to a view or handler, and the switch picks its branch when
 * it runs.
 */
package app.evviro.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.AboutActivity;

public final class AboutActivityTask implements Runnable {
    public final AboutActivity activity;
    public final int action;

    public AboutActivityTask(AboutActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AboutActivity aboutActivity = this.activity;
        switch (action) {
            case 0:
                int i = AboutActivity.ZERO;
                aboutActivity.openUrl("https://arcticons.com");
                return;
            case 1:
                int i2 = AboutActivity.ZERO;
                String versionName;
                try {
                    // If the package lookup throws, the body is still built, with "Unknown" as the
                    // version.
                    versionName = aboutActivity.getPackageManager().getPackageInfo(aboutActivity.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                    versionName = "Unknown";
                }
                // The body opens with two blank lines ahead of the separator, then lists
                // manufacturer, model, Android release and app version for support.
                String finalBody = "\n\n--------------------------------\n" +
                        "Please do not delete this section:\n" +
                        "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n" +
                        "Android Version: " + Build.VERSION.RELEASE + "\n" +
                        "App Version: " + versionName;

                // ACTION_SENDTO with a bare mailto: URI limits the choice to apps that handle
                // mailto links; recipient, subject and body travel as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@launcher.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Orbit Sci-Fi Launcher");
                intent.putExtra(Intent.EXTRA_TEXT, finalBody);

                try {
                    aboutActivity.startActivity(Intent.createChooser(intent, "Send Feedback via..."));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(aboutActivity.activity, "No email client installed.", Toast.LENGTH_SHORT).show();
                }
                return;
            case 2:
                int i3 = AboutActivity.ZERO;
                aboutActivity.openUrl("https://launcher.example/privacypolicy.html");
                return;
            default:
                Toast.makeText(aboutActivity.activity, aboutActivity.getString(R.string.no_browser_available), 0).show();
                return;
        }
    }
}
