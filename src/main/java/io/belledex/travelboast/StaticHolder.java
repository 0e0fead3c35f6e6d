/*
 * Process-wide mutable slot for a PreferencesStorage, null until some code assigns it.
 */
package io.belledex.travelboast;

public final class StaticHolder {
    public static PreferencesStorage instance;
}
