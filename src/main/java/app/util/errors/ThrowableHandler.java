/*
 * Routes throwables by kind: kind 1 passes them to ExceptionDispatcher with the inherited context
 * and reports them handled, while every other kind defers to AssistantCallback's handling.
 */
package app.util.errors;

import app.util.coroutines.Continuation;

public class ThrowableHandler extends AssistantCallback {

    public final int kind;

    public ThrowableHandler(Continuation continuation, boolean enabled, int kind) {
        super(continuation, enabled);
        this.kind = kind;
    }

    @Override
    public boolean handleThrowable(Throwable th) {
        switch (kind) {
            case 1:
                ExceptionDispatcher.dispatch(context, th);
                return true;
            default:
                return super.handleThrowable(th);
        }
    }
    }
