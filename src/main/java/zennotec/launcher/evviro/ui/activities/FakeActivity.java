/*
 * Finishes as soon as it is created, after making both system bars transparent; its only lasting
 * effect is setting the static HomeFragment2.transitionPending flag to true.
 */
package zennotec.launcher.evviro.ui.activities;

import app.home.HomeFragment2;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FakeActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        HomeFragment2.transitionPending = true;
        finish();
    }
}
