package app.color2;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.util.Log;

import app.home.DispatchTask;

import zennotec.launcher.evviro.ui.MyApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Uncaught exception handler that reports SecurityExceptions thrown by hosted calendar widgets
 * on worker threads instead of crashing; everything else goes to the previous handler.
 */
public final class WidgetCrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    public WidgetCrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        AppWidgetManager widgetManager = MyApplication.widgetManager;
        // Only a SecurityException on a non-main thread, with a frame from one of the listed
        // calendar package prefixes, is swallowed. A main-thread crash always goes to the previous
        // handler.
        if (thread == Looper.getMainLooper().getThread()
                || !(ex instanceof SecurityException)
                || !isHostedWidgetThread(ex.getStackTrace())) {
            /// Not a hosted-widget crash: keep the default handling.
            Thread.UncaughtExceptionHandler previousHandler = this.previousHandler;
            // With no previous handler the exception is dropped and the thread simply ends.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            }
            return;
        }

        /// A hosted calendar widget failed on a worker thread: report it as non-fatal
        /// instead of letting it take down the launcher process.
        Log.w("MyApplication", "Hosted widget thread died: " + thread.getName(), ex);
        // Any failure while reporting is swallowed so that the handler itself never throws.
        try {
            FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
            crashReporter.recordException((SecurityException) ex);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Checks every frame, not just the top one, so a widget call deep in the stack still matches.
     */
    private static boolean isHostedWidgetThread(StackTraceElement[] stackTrace) {
        for (StackTraceElement frame : stackTrace) {
            String className = frame.getClassName();
            if (className.startsWith("com.hihonor.calendar.")
                    || className.startsWith("com.huawei.calendar.")) {
                return true;
            }
        }
        return false;
    }
}
