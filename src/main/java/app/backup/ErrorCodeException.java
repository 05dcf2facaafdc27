/*
 * Checked exception carrying only an integer error code, without message or cause.
 */
package app.backup;

public final class ErrorCodeException extends Exception {

    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }
}
