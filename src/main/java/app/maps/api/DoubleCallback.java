/*
 * Receives a single double value through onValue.
 */
package app.maps.api;

public interface DoubleCallback {
    void onValue(double value);
}
