/*
 * Handles two results for a widget page. onResult appends an in-app widget entry to the stored
 * "widget_page" list and reloads the list. accept allocates a host widget id, then binds it
 * directly when the system allows, or else starts the system bind screen and keeps the id on the
 * page. If binding throws, the error is logged, any allocated id is released, and a toast is
 * shown.
 */
package app.home;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import zennotec.launcher.evviro.ui.MyApplication;
import app.orbit.ui.CountryEntry;

import java.util.ArrayList;
import java.util.Objects;

public final class WidgetBindCallback implements WidgetInfoCallback, ResultCallback {
    public final WidgetPageFragment host;

    public WidgetBindCallback(WidgetPageFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(CountryEntry result) {
        WidgetPageFragment page = this.host;
        // A null result is ignored and nothing is stored.
        if (result == null) {
            return;
        }
        // Without a page context nothing is stored, because the list is only written here.
        if (page.context != null) {
            ArrayList list = page.widgetStore.getStringList("widget_page");
            // Entries use the form "TAG_ORBIT_WIDGET//key//size", so key clock with size 2 gives
            // "TAG_ORBIT_WIDGET//clock//2".
            list.add("TAG_ORBIT_WIDGET//" + result.key + "//" + result.size);
            page.widgetStore.putStringList("widget_page", list);
            page.loadWidgetList();
            Context context = page.context;
            Toast.makeText(context, context.getString(2131953117), 0).show();
        }
    }

    @Override
    public void accept(AppWidgetProviderInfo info) {
        WidgetPageFragment page = this.host;
        // -1 marks that no id has been allocated yet, so the catch block deletes only an id that
        // actually exists.
        int newWidgetId = -1;
        try {
            // This check returns before any id is allocated, and it logs without showing a toast.
            if (MyApplication.widgetHostPrimary == null || MyApplication.widgetManager == null) {
                Log.e("WidgetPage", "Widget host or manager is null, cannot add widget");
                return;
            }
            if (info.provider != null) {
                info.provider.toString();
            }
            if (info.provider != null) {
                info.provider.getPackageName();
            }
            newWidgetId = MyApplication.widgetHostPrimary.allocateAppWidgetId();
            // bindAppWidgetIdIfAllowed returns true only when binding to this provider is already
            // permitted. Otherwise the user must approve it through the system bind screen.
            if (MyApplication.widgetManager.bindAppWidgetIdIfAllowed(newWidgetId, info.provider)) {
                page.configureOrAddWidget(newWidgetId, info);
            } else {
                Objects.toString(info.provider);
                Intent bindIntent = new Intent("android.appwidget.action.APPWIDGET_BIND");
                bindIntent.putExtra("appWidgetId", newWidgetId);
                bindIntent.putExtra("appWidgetProvider", info.provider);
                // The id is saved on the page before the activity starts, so it outlives this
                // call. The result comes back under request code 2023.
                page.pendingWidgetId = newWidgetId;
                page.startActivityForResult(bindIntent, 2023);
            }
        } catch (Exception e) {
            Log.e("WidgetPage", "Widget binding failed", e);
            if (newWidgetId != -1 && MyApplication.widgetHostPrimary != null) {
                // Deleting the id keeps a failed bind from leaving an allocated id behind in the
                // widget host.
                MyApplication.widgetHostPrimary.deleteAppWidgetId(newWidgetId);
            }
            Toast.makeText(page.context, "Unable to bind widget.", 0).show();
        }
    }
}
