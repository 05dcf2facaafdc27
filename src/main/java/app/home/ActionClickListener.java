/*
 * Handles taps on the home screen's action buttons, choosing one of six reactions by the kind
 * given at construction. Each branch first shows the home page on the owning HomeFragment2 and
 * plays the sound effect. It then turns the icon orbit through OrbitUtils to an angle set for that
 * branch. Follow-up work runs in a DispatchRunnable or DelayedActionRunnable that carries this
 * listener and a branch code. Most branches also reset the weather view and set skipVaultChecked
 * on the owner.
 */
package app.home;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.color2.OrbitUtils;
import app.compass.CompassSensorHelper;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 to 4 have their own cases, and any other value takes the
     * default one.
     */
    public final int kind;
    public final HomeFragment2 owner;

    public ActionClickListener(HomeFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                HomeFragment2 owner = this.owner;
                HomeFragment2.showHomePage(owner);
                HomeFragment2.resetWeather(owner);
                owner.skipVaultChecked = true;
                OrbitUtils.rotateIcons(157.0F);
                HomeFragment2.fadeHome(owner.getActivity(), true);
                OrbitUtils.playSoundEffect(owner.appContext);
                break;
            case 1:
                HomeFragment2 owner1 = this.owner;
                HomeFragment2.showHomePage(owner1);
                HomeFragment2.resetWeather(owner1);
                owner1.skipVaultChecked = true;
                OrbitUtils.playSoundEffect(owner1.appContext);
                OrbitUtils.rotateAndRun(180.0F, new DispatchRunnable(6, this));
                break;
            case 2:
                HomeFragment2 owner2 = this.owner;
                HomeFragment2.showHomePage(owner2);
                HomeFragment2.resetWeather(owner2);
                owner2.skipVaultChecked = true;
                // The int that rotateAndRun returns is passed straight to animateHome, which ties
                // the home animation to this rotation.
                int time = OrbitUtils.rotateAndRun(205.0F, new DispatchRunnable(7, this));
                HomeFragment2.animateHome(time, true);
                OrbitUtils.playSoundEffect(owner2.appContext);
                break;
            case 3:
                HomeFragment2 owner3 = this.owner;
                HomeFragment2.showHomePage(owner3);
                HomeFragment2.resetWeather(owner3);
                owner3.skipVaultChecked = true;
                Runnable dispatchAfter = new DispatchRunnable(8, this);
                int delayMs = OrbitUtils.rotateIconsTo(-26.0F, false, false);
                // rotateIconsTo gives a delay in milliseconds. Zero or less runs the follow-up at
                // once on this thread; otherwise it is posted to the main looper, so a return of
                // 300 waits 300 ms.
                if (delayMs <= 0) dispatchAfter.run();
                else new Handler(Looper.getMainLooper()).postDelayed(dispatchAfter, (long) delayMs);
                OrbitUtils.playSoundEffect(owner3.appContext);
                HomeFragment2.setMenuVisible(true);
                break;
            case 4:
                HomeFragment2 owner4 = this.owner;
                HomeFragment2.showHomePage(owner4);
                OrbitUtils.playSoundEffect(owner4.appContext);
                // Unlike the other branches, this one neither resets the weather nor sets
                // skipVaultChecked.
                OrbitUtils.rotateAndRun(0.0f, new DispatchRunnable(9, this));
                break;
            default:
                HomeFragment2 owner5 = this.owner;
                HomeFragment2.showHomePage(owner5);
                HomeFragment2.resetWeather(owner5);
                OrbitUtils.playSoundEffect(owner5.appContext);
                // Without a compass sensor the follow-up uses mode 0 and skipVaultChecked is left
                // alone. With a sensor it uses mode 1, and the flag is set first.
                if (!CompassSensorHelper.isAvailable(owner5.appContext))
                    OrbitUtils.rotateAndRun(25.0F, new DelayedActionRunnable(this, 0));
                else {
                    owner5.skipVaultChecked = true;
                    OrbitUtils.rotateAndRun(25.0F, new DelayedActionRunnable(this, 1));
                }
                break;
        }
    }

}
