/*
 * Shows a first-run screen that asks the user to make this launcher the default home app. onCreate
 * styles the text, sets up inset padding for the scroll content, and wires the two buttons to
 * DefaultHomePromptClick with codes 0 and 1. The screen finishes when a result for request code
 * 4712 arrives, or when onResume finds this app is default home while checkOnResume is set. Both
 * paths call AppUtils.handleHomePromptGrant first. Pressing back logs a "later" choice and
 * finishes.
 */
package zennotec.launcher.evviro.ui.activities;

import app.launcher.util.LauncherHelpers;

import app.orbit.OrbitHelper;

import androidx.core.view.ViewCompat;

import app.backup.AppUtils;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.g_2;

import zennotec.launcher.evviro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.WeakHashMap;

import app.color2.OrbitUtils;

import app.evviro.callbacks.DefaultHomePromptClick;
import app.evviro.callbacks.WindowInsetsPadder;

import app.badge3.WallpaperPickUtils;

public class DefaultHomePromptActivity extends AppCompatActivity {

    /**
     * Code passed to DefaultHomePromptClick for the set-as-home button.
     */
    public static final int ZERO = 0;

    /**
     * Nothing in this class sets this to true, so onResume only checks default-home status after
     * other code sets it.
     */
    public boolean checkOnResume;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        OrbitHelper.setLightStatusBar(getWindow(), false);
        setContentView(R.layout.fragment_sethome);

        TextView txt1     = findViewById(R.id.txt1);
        TextView txt2     = findViewById(R.id.txt2);
        TextView bullet1  = findViewById(R.id.bullet1Text);
        TextView bullet2  = findViewById(R.id.bullet2Text);
        TextView bullet3  = findViewById(R.id.bullet3Text);
        TextView footer   = findViewById(R.id.previewLabel);
        TextView setBtn   = findViewById(R.id.set_as_home_button);
        TextView laterBtn = findViewById(R.id.later_button);

        Typeface face = OrbitUtils.getAppTypeface(this);
        // A null typeface leaves the layout's own fonts in place; each missing view is also
        // skipped.
        if (face != null) {
            TextView[] allTexts = {txt1, txt2, bullet1, bullet2, bullet3, footer, setBtn, laterBtn};
            for (TextView tv : allTexts) {
                if (tv != null) tv.setTypeface(face);
            }
        }

        // Inset-aware scroll padding
        ViewGroup content = findViewById(android.R.id.content);
        // Walks from the content frame to the ScrollView and then to its first child. If the root
        // is not a ScrollView, or either level has no children, no insets listener is attached.
        if (content != null && content.getChildCount() != 0) {
            View root = content.getChildAt(0);
            if (root instanceof ScrollView) {
                ScrollView scroll = (ScrollView) root;
                if (scroll.getChildCount() != 0) {
                    View inner = scroll.getChildAt(0);
                    // The child's padding is read once here and handed to the padder as base
                    // values; the last argument is a mode code, 0 here and 1 on the icon style
                    // screen.
                    WindowInsetsPadder padder = new WindowInsetsPadder(
                            inner.getPaddingLeft(),
                            inner.getPaddingTop(),
                            inner.getPaddingRight(),
                            inner.getPaddingBottom(),
                            0
                    );
                    ViewCompat.setOnApplyWindowInsetsListener(inner, padder);
                }
            }
        }

        if (setBtn != null) {
            GradientDrawable btnBg = g_2.m(ZERO);
            btnBg.setColor(getColor(R.color.primaryColor));
            btnBg.setCornerRadius(getResources().getDimension(R.dimen.button_corner_radius_small));
            setBtn.setBackground(btnBg);
            setBtn.setTextColor(getColor(R.color.onPrimaryColor));
            setBtn.setOnClickListener(new DefaultHomePromptClick(this, ZERO));
        }

        if (laterBtn != null) {
            laterBtn.setOnClickListener(new DefaultHomePromptClick(this, 1));
        }

        // Logged only on a fresh creation, so a recreation after rotation is not counted as a
        // second showing.
        if (savedInstanceState == null) {
            AppUtils.logDefaultHomePrompt(this, "first_run", "shown");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, and if it has already called finish, isFinishing
        // stops a second handleHomePromptGrant call here.
        if (checkOnResume && !isFinishing() && WallpaperPickUtils.isAppDefaultHome(this)) {
            AppUtils.handleHomePromptGrant(this, "first_run");
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 4712) {
            return;
        }

        // resultCode and data are not examined; every return for request 4712 goes to
        // handleHomePromptGrant and then closes the screen.
        AppUtils.handleHomePromptGrant(this, "first_run");
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back counts as postponing: it is logged with the same "first_run" source and the value
        // "later".
        AppUtils.logDefaultHomePrompt(this, "first_run", "later");
        finish();
    }
}
