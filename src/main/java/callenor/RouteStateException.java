/*
 * Checked exception that carries a message together with its cause.
 */
package callenor;

public final class RouteStateException extends Exception {

    public RouteStateException(String message, Throwable cause) {
        super(message, cause);
    }

}
