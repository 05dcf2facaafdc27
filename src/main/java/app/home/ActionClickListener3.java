/*
 * Handles a click in one of three ways, chosen by the mode fixed at construction, and casts target
 * and data differently in each, so callers must pair each mode with matching objects. Mode 0
 * shrinks the tapped view, hides the keyboard for the suggestion adapter's fragment and posts a
 * delayed TaskRunner. Mode 1 runs a web search for the query in data and records it. Any other
 * mode launches an app shortcut from the hidden-apps screen.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import app.color2.OrbitUtils;
import app.task.TaskRunner;

import zennotec.launcher.evviro.ui.HiddenAppsActivity;

import java.net.URLEncoder;

public final class ActionClickListener3 implements View.OnClickListener {
  public final int mode;
  public final Object target;
  public final Object data;

  public ActionClickListener3(Object target, int mode, Object data) {
    this.mode = mode;
    this.target = target;
    this.data = data;
  }
  @Override
  public final void onClick(View v) {
    switch (mode) {
      case 0:
        SuggestionAdapter holder = (SuggestionAdapter) target;
        v.setScaleX(0.9f);
        v.setScaleY(0.9f);
        OrbitUtils.hideKeyboard(holder.fragment.getActivity());
        // The 100 ms delay lets the shrink and the keyboard dismissal show before the TaskRunner
        // runs; it is built with this listener, the view and code 6.
        new Handler().postDelayed(new TaskRunner(this, v, 6, false), 100);
        break;
      case 1:
        String searchQuery = (String) data;
        SuggestionAdapter parent = (SuggestionAdapter) target;
        OrbitUtils.hideKeyboard(parent.fragment.getActivity());

        if (SearchFragment.searchEditText != null) {
            SearchFragment.searchEditText.clearFocus();
        }

        try {
            // URLEncoder escapes reserved characters and turns spaces into '+', so 'a&b c' becomes
            // 'a%26b+c'; any failure to encode or launch is swallowed by the empty catch.
            String url = "https://www.google.com/search?q=" + URLEncoder.encode(searchQuery, "UTF-8");
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setPackage("com.android.chrome");
            // Fall back to any browser when Chrome is not installed
            if (intent.resolveActivity(parent.fragment.requireContext().getPackageManager()) == null) {
                intent.setPackage(null);
            }
            parent.fragment.startActivity(intent);
        } catch (Exception ignored) {
        }
        // The query is recorded with a suffix even when no activity opened the search, because
        // this runs after the try block.
        OrbitUtils.addSearch(parent.fragment.context, searchQuery + "//TAG_GOOGLE");
        break;
      default:
            String query = (String) data;
            HiddenAppsActivity activity = (HiddenAppsActivity) target;
            q4.OrbitUtils.launchAppShortcut(
                activity,
                query,
                null,
                null,
                v
            );
            break;
    }
  }
}
