/*
 * Three signals a media load can report: reset, retry, and an error message.
 */
package app.route.listeners;

public interface MediaCallback {
    void onReset();

    void onRetry();

    void onError(String message);
}
