package zennotec.launcher.evviro.ui.customs;

import java.util.Calendar;

/**
 * Turns the seconds arrow to the current second (6 degrees a second) and runs again at the start
 * of the next second, for as long as the view is attached and shown.
 */
public final class SecondsTickRunnable implements Runnable {
    public final SecondsArrowView view;

    public SecondsTickRunnable(SecondsArrowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SecondsArrowView arrow = view;
        if (!arrow.attached) return;
        Calendar calendar = arrow.calendar;
        calendar.setTimeInMillis(System.currentTimeMillis());
        arrow.setRotation(calendar.get(Calendar.SECOND) * 6f);
        arrow.handler.postDelayed(this, 1000 - calendar.get(Calendar.MILLISECOND));
    }
}
