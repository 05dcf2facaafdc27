/*
 * Runnable that performs one widget-page task on a WidgetPageFragment, chosen by the action code
 * given at construction: re-applying layout params, reloading the widget list, opening the widget
 * picker, toggling the static sEnabled flag, rebuilding the adapter from stored widget ids, or
 * opening the settings screen. The fragment's context, attachment and fields are read when run()
 * executes, not when the runnable is built, which is why several branches check isAdded or context
 * first.
 */
package app.home;

import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.color2.OrbitUtils;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.ui.SettingsPage;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

public final class DeferredAction implements Runnable {
    public final int action;
    public final WidgetPageFragment fragment;

    public DeferredAction(WidgetPageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Codes 0 to 4 have their own branches; any other value opens SettingsPage.
        switch(this.action) {
            case 0:
                this.fragment.applyLayoutParams();
                return;
            case 1: {
                WidgetPageFragment page = this.fragment;
                if (page.isAdded() && page.context != null) {
                    page.loadWidgetList();
                    RecyclerView.Adapter adapter = page.widgetAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 2: {
                WidgetPageFragment page = this.fragment;
                Context context = page.context;
                if (context != null) {
                    // When OrbitUtils.isTopWidgetAllowed returns false and more than one widget id
                    // is stored, showPrimeDialog is called instead of opening the picker.
                    if (!OrbitUtils.isTopWidgetAllowed(context) && page.widgetIds.size() > 1) {
                        OrbitUtils.showPrimeDialog(page.context, 0);
                    } else if (page.getActivity() != null) {
                        WidgetPageFragment.showWidgetPicker(page.getActivity(), new DeferredAction2(3), new WidgetBindCallback(page), new WidgetBindCallback(page));
                    }
                }
                return;
            }
            case 3: {
                WidgetPageFragment page = this.fragment;
                // sEnabled is static, so the toggle is seen by every WidgetPageFragment, while
                // notifyDataSetChanged only redraws this page's adapter.
                WidgetPageFragment.sEnabled = !WidgetPageFragment.sEnabled;
                RecyclerView.Adapter adapter = page.widgetAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 4: {
                WidgetPageFragment page = this.fragment;
                Context context = page.context;
                if (context != null && page.recyclerView != null) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, page.getString(R.string.refreshing_msg), 0).show();
                    AppWidgetHost widgetHost = MyApplication.widgetHostPrimary;
                    if (widgetHost != null) {
                        // A failure to start listening is logged and the refresh carries on.
                        try {
                            widgetHost.startListening();
                        } catch (Exception e) {
                            Log.w("WidgetPage", "widget host would not start listening on refresh", e);
                        }
                    }
                    // The list stored under widget_page replaces widgetIds, and a new PagesAdapter
                    // in mode 1 is set on the RecyclerView rather than notifying the old one;
                    // updateEmptyState then runs against the new data.
                    ArrayList widgetIds = page.widgetIds = page.widgetStore.getStringList("widget_page");
                    PagesAdapter pagesAdapter = page.widgetAdapter = new PagesAdapter(page, page.context, widgetIds, 1);
                    page.recyclerView.setAdapter(pagesAdapter);
                    page.updateEmptyState();
                }
                return;
            }
            default: {
                WidgetPageFragment page = this.fragment;
                if (page.isAdded() && page.context != null) {
                    page.startActivity(new Intent(page.context, SettingsPage.class));
                }
                return;
            }
        }
    }
}
