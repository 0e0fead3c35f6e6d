/*
 * Single-method callback interface with no arguments and no return value.
 */
package app.profile;

public interface ProfileObserver {

    void onProfileChanged();
}
