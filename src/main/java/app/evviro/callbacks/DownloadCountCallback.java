/*
 * Listens for the result of the preview screen's download-count request. On success it reads the
 * response as a JSON string and, if a download_count is present, writes the formatted count
 * followed by " downloads" into the activity's download text. On failure it posts
 * PreviewActionRunnable action 0 to the UI thread, which hides the loading view, shows a toast and
 * closes the screen.
 */
package app.evviro.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import org.json.JSONObject;

public final class DownloadCountCallback implements Response.Listener, Response.ErrorListener {
    public final PremiumThemePreviewActivity activity;

    public DownloadCountCallback(PremiumThemePreviewActivity premiumThemePreviewActivity) {
        this.activity = premiumThemePreviewActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String str = PremiumThemePreviewActivity.TAG;
        PremiumThemePreviewActivity premiumThemePreviewActivity = this.activity;
        premiumThemePreviewActivity.runOnUiThread(new PreviewActionRunnable(premiumThemePreviewActivity, 0));
    }

    @Override
    public void onResponse(Object obj) {
        String response = (String) obj;
        String str = PremiumThemePreviewActivity.TAG;
        PremiumThemePreviewActivity premiumThemePreviewActivity = this.activity;
        premiumThemePreviewActivity.getClass();
        try {
            // A missing key yields -1, which the next check treats as "no count" and leaves the
            // text as it was; a body that is not valid JSON is swallowed by the catch with the
            // same effect.
            int downloadCount = new JSONObject(response).optInt("download_count", -1);
            if (downloadCount != -1) {
                premiumThemePreviewActivity.downloadText.setText(PremiumThemePreviewActivity.formatCount(downloadCount) + " downloads");
            }
        } catch (Exception e) {
        }
    }
}
