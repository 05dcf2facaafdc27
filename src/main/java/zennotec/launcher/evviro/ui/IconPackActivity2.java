/*
 * Works only as a redirect: onCreate starts IconStudioActivity and finishes at once. onResume and
 * onItemSecondary both queue a DispatchTask with code 21 on OrbitUtils.iconExecutor. onItemPrimary
 * opens EditIconActivity with the entry's app name, launch name, package name and compare string.
 */
package zennotec.launcher.evviro.ui;

import app.backup.DispatchTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import zennotec.launcher.evviro.ui.customs.EditIconActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.color2.OrbitUtils;

import app.icon2.ItemActionHandler;
import app.icon2.AppEntry;

public class IconPackActivity2 extends AppCompatActivity implements ItemActionHandler {

    public static final int NO_FLAGS = 0;

    public IconPackActivity2() {
        new LinkedHashMap<>();
        new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen only forwards to the icon studio.
        String[] iconKeys = IconStudioActivity.iconKeys;
        startActivity(new Intent(this, IconStudioActivity.class));
        // Finishing right after the start takes this screen off the back stack, so Back from the
        // studio does not return here.
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        OrbitUtils.iconExecutor.execute(new DispatchTask(this, 21, context));
    }

    @Override
    public final void onItemPrimary(AppEntry entry) {
        Intent intent = new Intent(this, EditIconActivity.class);
        intent.putExtra("appname", entry.appName);
        intent.putExtra("launchname", entry.launchName);
        intent.putExtra("packagename", entry.packageName);
        intent.putExtra("compareString", entry.compareString);
        startActivity(intent);
    }

    @Override
    public final void onItemSecondary(AppEntry entry) {
        Context ctx = getApplicationContext();
        // This action does nothing but queue the same code-21 task used on resume.
        OrbitUtils.iconExecutor.execute(new DispatchTask(this, 21, ctx));
    }
}
