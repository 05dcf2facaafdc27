/*
 * Shows a full-screen message with hidden system bars, a gradient background and a close button,
 * and keeps the user on it. The close button's handler is ViewClickHandler with code 26. Leaving
 * the foreground by any route goes through onPause, which closes the task's activities and so
 * leads to onDestroy. Because of that chain, even a short pause such as screen-off ends the
 * process.
 */
package zennotec.launcher.evviro.ui.activities;

import app.home.ViewClickHandler;

import app.launcher.util.LauncherHelpers;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.view.WindowInsetsControllerCompat;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import zennotec.launcher.evviro.R;

import app.net.CacheHelper;

import androidx.appcompat.app.AppCompatActivity;

import app.color2.OrbitUtils;

import app.evviro.callbacks.NoopCallback;

/**
 * Illegal Install Blocker Screen.
 *
 * - Prevents user navigation/backing out.
 * - Finishes the task when paused and ends the process when destroyed.
 */

public class IllegalInstallBlockerActivity extends AppCompatActivity {

    public static final int ZERO = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);

        // Setup full screen immersive view
        setContentView(R.layout.activity_illegal_install);
        // Lets the window extend into the system bar areas, so the gradient fills the whole screen
        // behind the hidden bars.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );

        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat windowController = WindowCompat.getInsetsController(window, decorView);

        // All system bars are hidden; a swipe shows them only for a moment.
        windowController.hide(WindowInsetsCompat.Type.systemBars());
        windowController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        // While this callback is enabled, the dispatcher routes back presses to it instead of
        // finishing the activity.
        getOnBackPressedDispatcher().addCallback(this, new NoopCallback(true));

        View mainLayout = findViewById(R.id.main);
        TextView warningTitle = findViewById(R.id.warning_title);
        TextView messageText = findViewById(R.id.message_text);
        TextView closeButton = findViewById(R.id.close_button);
        // The four views are used without null checks, so the layout must define main,
        // warning_title, message_text and close_button.
        warningTitle.setTypeface(OrbitUtils.getAppTypeface(this));
        messageText.setTypeface(OrbitUtils.getAppTypeface(this));
        closeButton.setTypeface(OrbitUtils.getAppTypeface(this));

        // Modern dynamic background gradient
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        Color.parseColor("#0D0D0D"), // Deep dark gray
                        Color.parseColor("#1A1A2E")  // Subtle indigo shade
                }
        );
        mainLayout.setBackground(gradient);

        // Modern sleek close button styling
        GradientDrawable rippleBg = new GradientDrawable();
        // The radius is 50 raw pixels, not dp, so the rounding looks different at different screen
        // densities.
        rippleBg.setCornerRadius(50);
        rippleBg.setColor(Color.parseColor("#00C9FF")); // Soft accent blue
        closeButton.setBackground(rippleBg);
        closeButton.setTextColor(Color.BLACK); // High contrast
        closeButton.setOnClickListener(new ViewClickHandler(26, this));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // finishAffinity finishes this activity and every activity below it in the same task,
        // which then brings on onDestroy.
        finishAffinity();
    }

    @Override
    public final void onDestroy() {
        // super.onDestroy runs first; System.exit(0) then ends the whole process, including any
        // other component still running in it.
        super.onDestroy();
        // Terminate the process
        System.exit(0);
    }
}
