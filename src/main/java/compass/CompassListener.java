/*
 * Callback notified whenever the compass changes; it carries no details.
 */
package compass;

public interface CompassListener {
    void onCompassChanged();
}
