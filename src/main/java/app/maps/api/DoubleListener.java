/*
 * Receives a single double value; it has the same shape as DoubleCallback.
 */
package app.maps.api;

public interface DoubleListener {
    void onValue(double value);
}
