/*
 * On API levels below 28, passes each dispatched throwable to the handler returned by Thread's
 * getUncaughtExceptionPreHandler. The method is found by reflection on the first dispatch and
 * cached in a volatile field. On API 28 and above, dispatch does nothing.
 */
package belvera;

import app.coroutines.ContextElement;
import app.coroutines.ExceptionHandler;

import android.os.Build;

import app.util.errors.BoundItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Forwards exceptions to the thread's uncaught-exception pre-handler on API levels below 28.
 */
public final class UncaughtPreHandlerHandler extends ContextElement implements ExceptionHandler {

    // Holds this until the lookup has run, then the looked-up method or null.
    private volatile Object _preHandler = this;

    public UncaughtPreHandlerHandler() {
        super(BoundItem.KEY);
    }

    @Override
    public void dispatchUncaught(Throwable e) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT < 28) {
            Object preHandler = _preHandler;
            Method getUncaughtExceptionPreHandler;
            // While the field still holds this, the lookup has not run. A cached null means the
            // lookup failed, so later calls skip reflection and do nothing.
            if (preHandler != this) {
                getUncaughtExceptionPreHandler = (Method) preHandler;
            } else {
                try {
                    getUncaughtExceptionPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    // Only a public static method is kept, because it is invoked below with a null
                    // receiver.
                    if (!Modifier.isPublic(getUncaughtExceptionPreHandler.getModifiers())
                        || !Modifier.isStatic(getUncaughtExceptionPreHandler.getModifiers())) {
                        getUncaughtExceptionPreHandler = null;
                    }
                } catch (Throwable ignored) {
                    getUncaughtExceptionPreHandler = null;
                }
                _preHandler = getUncaughtExceptionPreHandler;
            }

            Object o = getUncaughtExceptionPreHandler != null ? getUncaughtExceptionPreHandler.invoke(null) : null;
            // A null or non-handler return is ignored, and the throwable is then dropped.
            Thread.UncaughtExceptionHandler h = o instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) o : null;
            if (h != null) {
                h.uncaughtException(Thread.currentThread(), e);
            }
        }
    }
}
