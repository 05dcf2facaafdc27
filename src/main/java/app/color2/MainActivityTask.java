/*
 * Runs one of many main-activity jobs, chosen by the kind given at construction, so that a single
 * Runnable type can be posted for tutorial steps, panel and overlay changes, a home-app reminder
 * notification, receiver registration, periodic onboarding prompts and a settings shortcut. The
 * tutorial cases act only if the tutorial is still showing, and cases 0 to 2 also need
 * tutorialStep to still match, so a post that runs late does nothing. Case 9 reposts itself on the
 * activity's resumeHandler every minute. It adds stored and current-session usage time, and it
 * records one-time flags in the onboarding preferences so that each prompt is offered at most
 * once.
 */
package app.color2;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.badge3.WallpaperPickUtils;
import app.home.DiyColorsFragment;
import app.launcher.recent.AppGridFragment;
import app.pulse.controls.DismissDialogListener;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

public final class MainActivityTask implements Runnable {

    public final MainActivity mainActivity;

    public final int kind;

    public MainActivityTask(MainActivity activity, int index) {
        kind = index;

        mainActivity = activity;

    }

    @Override
    public final void run() {
        switch (kind) {
    
    case 0:
        // The tutorial step cases check both the static tutorial flag and the step number, so the
        // action fires only if the tutorial is still on that exact step when the task runs.
        if (MainActivity.tutorialShowing && mainActivity.tutorialStep == 3) {
                        MainActivity.showBottomHint(mainActivity);
                    }
        
    break;
    case 1:
        if (MainActivity.tutorialShowing && mainActivity.tutorialStep == 4) {
                mainActivity.startTutorialPulse();
            }
        
    break;
    case 2:
        if (MainActivity.tutorialShowing && mainActivity.tutorialStep == 5) {
                            mainActivity.endTutorial(true);
                }
        
    break;
    case 3:
        // Cases 3 and 4 do the same thing: while the tutorial is showing, global search is closed
        // with true.
        if (MainActivity.tutorialShowing) {
            mainActivity.closeGlobalSearch(true);
        }
        
    break;
    case 4:
        if (MainActivity.tutorialShowing) {
            mainActivity.closeGlobalSearch(true);
        }
        
    break;
    case 5:
        // The panel receives a fresh AppGridFragment before it is made visible, and the extra
        // overlay is hidden; nothing happens while the static panel is null.
        if (MainActivity.addAppsPanel != null) {
            mainActivity.showAddAppsPanel(new AppGridFragment());
            MainActivity.addAppsPanel.setVisibility(View.VISIBLE);
            MainActivity.extraOverlay.setVisibility(View.GONE);
        }
        
    break;
    case 6: {
       // view.animate() returns the same animator for the pager, so the scale, lift and horizontal
       // reset run together. The pager shrinks to half size and rises by 18% of the screen height;
       // a 2000-pixel height gives translationY -360.
       mainActivity.overlayContainer.removeAllViews();
            MainActivity.viewPager.animate().scaleX(0.5f);
            MainActivity.viewPager.animate().scaleY(0.5f);
            MainActivity.viewPager.animate().translationY(-mainActivity.screenHeight*18/100);
            MainActivity.viewPager.animate().translationX(0f);
            mainActivity.overlayContainer.setVisibility(View.VISIBLE);
            
            // The frame uses integer maths: with a 1080-pixel screen width the stroke is 1080/200
            // = 5 pixels and the corner radius is 1080*3/100 = 32 pixels.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#50000000"));
            gd.setStroke(mainActivity.screenWidth/200, Color.parseColor("#444444"));
            gd.setCornerRadius(mainActivity.screenWidth*3/100);
            MainActivity.viewPager.setBackground(gd);
            
            mainActivity.showDiyFragment(new DiyColorsFragment());
        
    break;
    }
    case 7: {
        Context context = mainActivity.activity;
    Intent testIntent = new Intent(Intent.ACTION_MAIN);
    testIntent.addCategory(Intent.CATEGORY_HOME);
    // Resolving a HOME intent returns the chosen default home app. When none is chosen, the system
    // resolver with package "android" is returned, and the check below treats that as not default.
    ResolveInfo defaultLauncher = context.getPackageManager()
                .resolveActivity(testIntent, 0);

    // Remind only while this app is not the default home app
    if (defaultLauncher.activityInfo == null ||
        "android".equals(defaultLauncher.activityInfo.packageName) ||
        !context.getPackageName().equals(defaultLauncher.activityInfo.packageName)) {
        NotificationManager notificationManager =
                (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel with an id that already exists updates that channel instead of adding
        // a second one, so this can run on every reminder.
        String channelId = "default_launcher_channel";
        NotificationChannel channel = new NotificationChannel(
                channelId,
                "Default Launcher Reminders",
                NotificationManager.IMPORTANCE_HIGH
        );
        notificationManager.createNotificationChannel(channel);

        // Intent to open default launcher dialog in MainActivity
        Intent dialogIntent = new Intent(mainActivity, MainActivity.class);
        // SINGLE_TOP lets a MainActivity already at the top receive the tap as a new intent
        // instead of a second instance being created.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra("open_default_launcher_dialog", true); // flag to open dialog

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                mainActivity, 0, dialogIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        Notification.Builder builder;
        
            builder = new Notification.Builder(mainActivity, channelId);
        

        builder.setContentTitle(mainActivity.getString(R.string.app_name))
                .setContentText("Set Orbit as Default Homscreen")
                .setSmallIcon(R.drawable.orbit_logo)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The fixed id 200 makes each reminder replace the previous one instead of stacking, and
        // autoCancel removes it once tapped.
        notificationManager.notify(200, builder.build());
        }
        
        
    break;
    }
    case 8:
                // Each receiver is registered only while its activity flag is false, and the flag
                // is then set, so repeated runs of this case add no duplicate registrations. Code
                // that unregisters a receiver has to clear the matching flag, or the receiver is
                // never registered again.
                if (!mainActivity.screenReceiverRegistered) {
                    // screenReceiver is registered for ringer mode changes and homeReceiver for
                    // battery changes.
                    IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
                    mainActivity.registerReceiver(mainActivity.screenReceiver, filter);
                    mainActivity.screenReceiverRegistered = true;
                }
                if (!mainActivity.homeReceiverRegistered) {
                    // ACTION_BATTERY_CHANGED is a sticky broadcast, so homeReceiver receives the
                    // last battery status as soon as it is registered.
                    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    mainActivity.registerReceiver(mainActivity.homeReceiver, filter);
                    mainActivity.homeReceiverRegistered = true;
                }
                if (!mainActivity.wallpaperReceiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_POWER_CONNECTED);
                    filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                    // On Android 13 (TIRAMISU) and later, the power connect and disconnect actions
                    // are registered as not exported; earlier versions use the two-argument
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mainActivity.registerReceiver(mainActivity.wallpaperReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        mainActivity.registerReceiver(mainActivity.wallpaperReceiver, filter);
                    }
                    mainActivity.wallpaperReceiverRegistered = true;
                }
        
    break;
    case 9: {
        ToggleSwipeViewPager pager = MainActivity.viewPager;
       // Usage is the stored total plus the time since resumeTimestamp, with a negative session
       // treated as 0. For example, 8 minutes stored plus 2.5 minutes now gives 10.5 minutes,
       // which passes the 600000 ms check.
       SharedPreferences prefs2 = mainActivity.getSharedPreferences("orbit_onboarding_prefs", Context.MODE_PRIVATE);
        boolean customizePromptShown = prefs2.getBoolean("key_customize_prompt_shown", false);
        boolean colorSchemeVisited = prefs2.getBoolean("key_colorscheme_visited", false);
        // Once the prompt has been shown, or the colour scheme screen has been visited, this whole
        // block is skipped for good.
        if (!customizePromptShown && !colorSchemeVisited) {
            long savedUsageMs = prefs2.getLong("key_total_usage_ms", 0);
            long currentSessionMs = System.currentTimeMillis() - mainActivity.resumeTimestamp;
            if (currentSessionMs < 0) currentSessionMs = 0;
            long totalUsageMs = savedUsageMs + currentSessionMs;
            if (totalUsageMs >= 10 * 60 * 1000) {
                // The prompt appears only while the pager is on item 2, or when no pager exists.
                if (MainActivity.viewPager == null || MainActivity.viewPager.getCurrentItem() == 2) {
                    SharedPreferences prefs3 = mainActivity.getSharedPreferences("orbit_onboarding_prefs", Context.MODE_PRIVATE);
                    // The flag is read again and then stored before the dialog is built, so the
                    // prompt counts as shown even if the finishing check below skips it.
                    if (!prefs3.getBoolean("key_customize_prompt_shown", false)) {
                        prefs3.edit().putBoolean("key_customize_prompt_shown", true).apply();
                        if (mainActivity.resumeHandler != null) {
                            // Pending posts of resumeRunnable are removed here; the repost at the
                            // end of this case comes later and is not affected.
                            mainActivity.resumeHandler.removeCallbacks(mainActivity.resumeRunnable);
                        }
                        final Dialog dialog = new Dialog(mainActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_customize_prompt);
                        dialog.setCanceledOnTouchOutside(true);
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
                            // The window is 90% of the display width, for example 972 pixels on a
                            // 1080-pixel display, and wraps its height.
                            int dialogWidth = (int) (mainActivity.getResources().getDisplayMetrics().widthPixels * 0.9f);
                            window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                            window.setGravity(Gravity.CENTER);
                        }
                        ConstraintLayout rootLayout = dialog.findViewById(R.id.main_root_layout);
                        LinearLayout dialogCard = dialog.findViewById(R.id.dialog_card);
                        TextView title = dialog.findViewById(R.id.text_dialog_title);
                        TextView message = dialog.findViewById(R.id.text_dialog_message);
                        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
                        TextView btnCustomize = dialog.findViewById(R.id.btn_customize);
                        // Every view looked up in the layout is null-checked, so the layout can
                        // leave out any of them without a crash.
                        if (rootLayout != null) {
                            rootLayout.setBackground(OrbitUtils.createCardBackground(mainActivity.activity, mainActivity.screenWidth*3/100, false));
                        }
                        if (dialogCard != null) {
                            android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
                            // The radius uses float division, 3% of the screen width; the stroke
                            // is screenWidth/400 in whole pixels, which is 2 on a 1080-pixel
                            // screen.
                            gd.setCornerRadius(mainActivity.screenWidth*3/100f);
                            gd.setColor(android.graphics.Color.parseColor("#B0000000"));
                            gd.setStroke(mainActivity.screenWidth/400, OrbitUtils.getColor2(mainActivity.activity));
                            dialogCard.setBackground(gd);
                        }
                        if (title != null) title.setTypeface(OrbitUtils.getAppTypeface(mainActivity.activity));
                        if (message != null) message.setTypeface(OrbitUtils.getAppTypeface(mainActivity.activity));
                        if (btnCancel != null) btnCancel.setTypeface(OrbitUtils.getAppTypeface(mainActivity.activity));
                        if (btnCustomize != null) {
                            btnCustomize.setTypeface(OrbitUtils.getAppTypeface(mainActivity.activity));
                            btnCustomize.setBackground(OrbitUtils.createPanelBackground(mainActivity.activity));
                        }
                        if (btnCustomize != null) btnCustomize.setOnClickListener(new DialogClickListener(mainActivity, dialog, 1));
                        if (btnCancel != null) btnCancel.setOnClickListener(new DismissDialogListener(dialog, 3));
                        // Showing a dialog on a finishing or destroyed activity fails, so the
                        // dialog is shown only while the activity is alive.
                        if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) dialog.show();
                    }
                }
            }
        }
        SharedPreferences prefs4 = mainActivity.getSharedPreferences("orbit_onboarding_prefs", Context.MODE_PRIVATE);
        boolean wallpaperVisited = prefs4.getBoolean("key_wallpaper_container_visited", false);
        boolean reminderShown = prefs4.getBoolean("key_wallpaper_reminder_shown", false);
        // The wallpaper reminder is independent of the customise prompt and has its own 720000 ms
        // (12-minute) threshold, so both can appear in the same run.
        if (!wallpaperVisited && !reminderShown) {
            long savedUsageMs = prefs4.getLong("key_total_usage_ms", 0);
            long currentSessionMs = System.currentTimeMillis() - mainActivity.resumeTimestamp;
            if (currentSessionMs < 0) currentSessionMs = 0;
            long totalUsageMs = savedUsageMs + currentSessionMs;
            if (totalUsageMs >= 12 * 60 * 1000) {
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    // The reminder is marked as shown before the dialog is built, so it is not
                    // offered again even if showing is later skipped.
                    prefs4.edit().putBoolean("key_wallpaper_reminder_shown", true).apply();
                    Dialog dialog = new Dialog(mainActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(true);
                    // The content is built in code: a vertical layout with padding of one
                    // twentieth of the screen width (54 pixels on a 1080-pixel screen), holding a
                    // title, a message, an explore button and a later button.
                    LinearLayout layout = new LinearLayout(mainActivity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    int padding = mainActivity.screenWidth/20;
                    layout.setPadding(padding, padding, padding, padding);
                    layout.setBackground(OrbitUtils.createCardBackground(mainActivity.activity, 30, true));
                    TextView title = new TextView(mainActivity);
                    title.setText("Try Wallpapers");
                    title.setTextSize(20);
                    title.setTextColor(Color.WHITE);
                    title.setTypeface(OrbitUtils.getAppTypeface(mainActivity.activity));
                    title.setGravity(Gravity.CENTER);
                    TextView message = new TextView(mainActivity);
                    message.setText("You have been using Orbit for a while. Explore wallpapers to personalize your home screen.");
                    message.setTextColor(Color.LTGRAY);
                    message.setTextSize(14);
                    message.setTypeface(OrbitUtils.getAppTypeface(mainActivity.activity));
                    message.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // These margins and the button paddings below are raw pixels and are not
                    // scaled by density.
                    msgParams.setMargins(0, 30, 0, 40);
                    message.setLayoutParams(msgParams);
                    TextView btnExplore = new TextView(mainActivity);
                    btnExplore.setText("Open Wallpapers");
                    btnExplore.setTextColor(Color.WHITE);
                    btnExplore.setGravity(Gravity.CENTER);
                    btnExplore.setBackground(OrbitUtils.createPanelBackground(mainActivity.activity));
                    btnExplore.setPadding(40, 30, 40, 30);
                    btnExplore.setTypeface(OrbitUtils.getAppTypeface(mainActivity.activity));
                    btnExplore.setOnClickListener(new DialogClickListener(mainActivity, dialog, 0));
                    TextView btnLater = new TextView(mainActivity);
                    btnLater.setText(mainActivity.getString(R.string.later));
                    btnLater.setTextColor(Color.GRAY);
                    btnLater.setGravity(Gravity.CENTER);
                    btnLater.setPadding(20, 30, 20, 20);
                    btnLater.setTypeface(OrbitUtils.getAppTypeface(mainActivity.activity));
                    btnLater.setOnClickListener(new DismissDialogListener(dialog, 2));
                    layout.addView(title);
                    layout.addView(message);
                    layout.addView(btnExplore);
                    layout.addView(btnLater);
                    dialog.setContentView(layout);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The window is 85% of the screen width, for example 918 pixels on a
                        // 1080-pixel screen.
                        dialog.getWindow().setLayout((int) (mainActivity.screenWidth*0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) dialog.show();
                }
            }
        }
        SharedPreferences prefs5 = mainActivity.getSharedPreferences("orbit_onboarding_prefs", Context.MODE_PRIVATE);
        boolean rewardsAlreadyShown = prefs5.getBoolean("pilot_rewards_sent", false);
        long savedUsage = prefs5.getLong("key_total_usage_ms", 0);
        long currentSession = System.currentTimeMillis() - mainActivity.resumeTimestamp;
        if (currentSession < 0) currentSession = 0;
        long totalUsage = savedUsage + currentSession;
        boolean widgetActive = OrbitUtils.isTopWidgetAllowed(mainActivity.activity);
        // Pilot rewards are sent once, after 1800000 ms (30 minutes) of total usage, and only
        // while the top widget check fails. If the widget is allowed, the flag stays false and the
        // check repeats each minute.
        if (!rewardsAlreadyShown && totalUsage >= 30 * 60 * 1000) {
            if (!widgetActive) {
                mainActivity.sendPilotRewards();
                prefs5.edit().putBoolean("pilot_rewards_sent", true).apply();
            }
        }
        // Posting this same task again makes all three thresholds re-check every 60 seconds, until
        // the task is removed from resumeHandler; this line needs resumeHandler to be non-null.
        mainActivity.resumeHandler.postDelayed(this, 60000);
        
    break;
    }
    case 10:
       // Kind 10 and every unlisted kind make the same WallpaperPickUtils call.
       WallpaperPickUtils.openDefaultHomeSettings(mainActivity.activity);
        
    break;
    default:
        WallpaperPickUtils.openDefaultHomeSettings(mainActivity.activity);
}
    }




}
