package app.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The GET that records a theme download on the theme server; the listener gets the answer's text
 * (DownloadCountCallback reads its "download_count").
 */
public final class ThemeDownloadRequest extends StringRequest {
    public ThemeDownloadRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
    }
}
