/*
 * Click handler for BottomWidget's shortcut buttons, picking its action from kind. Kinds 0 to 4
 * play the widget's sound effect and open web search, the dialer, the still camera, a browser page
 * and messaging; kinds 0, 2 and 4 prefer one intent and fall back to another when no activity
 * resolves it. Kind 5 and any other kind switch pages on MainActivity's home ViewPager. Starts go
 * through host.safeStartActivity, except kind 0, which calls startActivity inside its own try
 * block.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.color2.OrbitUtils;
import home.BottomWidget;

import zennotec.launcher.evviro.ui.MainActivity;

import androidx.viewpager.widget.ViewPager;

public final class ShortcutClickListener implements View.OnClickListener {

    public final BottomWidget host;
    public final int kind;

    public ShortcutClickListener(BottomWidget widget, int index) {
        this.kind = index;
        this.host = widget;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        BottomWidget host = this.host;
        switch (kind) {
            case 0:
                OrbitUtils.playSoundEffect(host.context);
                // Any exception from resolving or starting is printed and swallowed, so the tap
                // then has no effect.
                try {
                    intent = new Intent("android.intent.action.WEB_SEARCH");
                    if (intent.resolveActivity(host.context.getPackageManager()) != null) { host.startActivity(intent);
                    } else {
                        // Without a web-search handler a browser is opened on a fixed page
                        // instead.
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com"));
                        host.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                OrbitUtils.playSoundEffect(host.context); host.safeStartActivity(new Intent("android.intent.action.DIAL"));
                return;
            case 2: {

                OrbitUtils.playSoundEffect(host.context);
                // Still-camera mode is tried first; image capture is the fallback when no app
                // handles it.
                intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                if (intent.resolveActivity(host.context.getPackageManager()) != null) {
                    host.safeStartActivity(intent);
                } else {
                    host.safeStartActivity(new Intent("android.media.action.IMAGE_CAPTURE"));
                }
                return;
            }
            case 3:
                OrbitUtils.playSoundEffect(host.context);
                host.safeStartActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com")));
                return;
            case 4: {
                OrbitUtils.playSoundEffect(host.context);
                intent = new Intent("android.intent.action.MAIN");
                // The messaging category is tried first; if unresolved, the fallback names the
                // MMS/SMS directory MIME type.
                intent.addCategory("android.intent.category.APP_MESSAGING");
                if (intent.resolveActivity(host.context.getPackageManager()) != null) {
                    host.safeStartActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.setType("vnd.android-dir/mms-sms");
                    host.safeStartActivity(intent);
                }
                return;
            }
            case 5: {
                BottomWidget instance = BottomWidget.instance;
                // Only the pager kinds check for a null context before playing the sound.
                if (host.context != null) { OrbitUtils.playSoundEffect(host.context);
                }
                ViewPager homePager = MainActivity.viewPager;
                // Kind 5 moves to page 0 and any other kind to page 4, both smoothly. Both are skipped
                // when MainActivity.viewPager is null.
                if (homePager != null) { homePager.setCurrentItem(0, true);
                }
                return;
            }
            default: {
                BottomWidget instance = BottomWidget.instance;
                if (host.context != null) { OrbitUtils.playSoundEffect(host.context);
                }
                ViewPager homePager2 = MainActivity.viewPager;
                if (homePager2 != null) { homePager2.setCurrentItem(4, true);
                }
                return;
            }
        }
    }
}
