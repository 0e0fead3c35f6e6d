/*
 * Holds a boolean partiallyLoaded flag, false by default, exposed through a getter.
 */
package io.belledex.travelboast.callenor.api;

public final class MarkCompleteApiRoute {
    private boolean partiallyLoaded;

    public final boolean getPartiallyLoaded() {
        return partiallyLoaded;
    }
}
