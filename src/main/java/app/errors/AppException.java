/*
 * Checked exception that carries an optional message or a wrapped cause.
 */
package app.errors;

public final class AppException extends Exception {
    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
