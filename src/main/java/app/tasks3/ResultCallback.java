/*
 * Callback that receives either a result of type T through onSuccess or an Exception through
 * onError.
 */
package app.tasks3;

public interface ResultCallback<T> {
    void onError(Exception error);

    void onSuccess(T result);
}
