/*
 * Hosts a BackgroundSettingsFragment in R.id.fragment_container. It locks the orientation, hides
 * the action bar and attaches an insets listener to the container before adding the fragment.
 */
package zennotec.launcher.evviro.ui.activities;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.fragments.BackgroundSettingsFragment;

import androidx.appcompat.app.AppCompatActivity;

public class LiveBackgroundActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(R.layout.activity_livebg);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        
        View container = findViewById(R.id.fragment_container);
        OrientationViews.applyInsetsListener(container);
        
        // On recreation the fragment manager brings back the existing fragment, so adding one only
        // when savedInstanceState is null avoids a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            BackgroundSettingsFragment f = new BackgroundSettingsFragment();
            
            Bundle args = new Bundle();
            // The fragment receives "embedded" set to false in its arguments, which are kept with
            // it across recreation.
            args.putBoolean("embedded", false);
            f.setArguments(args);
            
            // replace removes any fragment already in the container; with a null tag, the fragment
            // can only be looked up by container id.
            ft.replace(R.id.fragment_container, f, null);
            ft.commit();
        }
    }
}
