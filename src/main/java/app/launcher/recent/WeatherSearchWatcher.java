/*
 * Watches a location search box in a dialog. After each edit it sends a JSON array request for the
 * typed place name, and both results and errors go to SearchResponseListener wrapped around an
 * ActivityBridge. Only onTextChanged does any work.
 */
package app.launcher.recent;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import app.icon.ActivityBridge;
import com.android.volley.toolbox.JsonArrayRequest;
import android.app.Dialog;
import app.net.OutsideAddress;

public final class WeatherSearchWatcher implements TextWatcher {
   public final boolean[] suppressed;
   public final Dialog dialog;
   public final AutoCompleteTextView searchView;
   public final Context context;

   public WeatherSearchWatcher(boolean[] suppressed, Dialog dialog, AutoCompleteTextView searchView, Context context) {
      this.suppressed = suppressed;
      this.dialog = dialog;
      this.searchView = searchView;
      this.context = context;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      // suppressed is a one-element array shared with the caller, so code holding it can switch
      // searching off without removing the watcher.
      if (!this.suppressed[0]) {
         if (this.dialog.isShowing() && this.searchView.hasFocus()) {
            // Needs 3 or more characters after trimming: " ab " becomes "ab" and sends nothing,
            // while "abc" sends a GET (method 0) with the query URL-encoded.
            if (text.toString().trim().length() > 2) {
               String query = text.toString().trim();
               ActivityBridge callback = new ActivityBridge(this);
               String url = OutsideAddress.of("https://api.weatherapi.com/v1/search.json?key=YOUR_WEATHERAPI_KEY&q=" + Uri.encode(query));
               OrbitUtils.getSharedInstance(this.context).add(new JsonArrayRequest(0, url, null, new SearchResponseListener(callback), new SearchResponseListener(callback)));
            }
         }
      }
   }
}
