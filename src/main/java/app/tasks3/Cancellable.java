/*
 * Single-method interface for work that can be stopped by calling cancel.
 */
package app.tasks3;

public interface Cancellable {
    void cancel();
}
