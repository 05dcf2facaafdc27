/*
 * Handles clicks in one of three ways fixed by mode: mode 0 opens the main activity's global
 * search panel, mode 1 closes the orbit menu and brings back the fragment container, and any other
 * mode hides the recent-apps popup menu.
 */
package app.home;

import android.view.View;

import app.color2.OrbitUtils;
import app.launcher.recent.PopupMenuHelper;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.GlobalSearchLayout;

public final class HomeClickListener implements View.OnClickListener {

    public final int mode; 
    
    public HomeClickListener(int mode) {
        this.mode = mode; 
    }

    @Override
    public void onClick(android.view.View v) {
        switch(mode) {
            case 0 :
                // The static activity instance and its search layout are both checked, so a click
                // before either exists does nothing.
                MainActivity instance = MainActivity.instance;
                if (instance != null) {
                    GlobalSearchLayout searchLayout = instance.globalSearchLayout;
                    if (searchLayout != null) {
                        searchLayout.setOpen(true, true);
                    }
                }
                break;
            case 1 :
                OrbitUtils.menuVisible = false;
                OrbitUtils.rotateIcons(0.0f);
                HomeFragment2.menuFrame.setVisibility(View.GONE);
                HomeFragment2.fragmentContainer.setVisibility(View.VISIBLE);
                break;
            default :
                PopupMenuHelper.hideMenu();
                break;
        }
    }
}
