/*
 * Listener with separate success and failure hooks, neither taking arguments.
 */
package dataprovider;

public interface LoadListener {

    void onSuccess();

    void onFailure();
}
