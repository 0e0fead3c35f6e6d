/*
 * Abstract value mapper whose toString joins the simple class name and ViewBindings.hexAddress
 * with '@'.
 */
package io;

import core.ViewBindings;

public abstract class Transformer {
    public abstract Object transform(Object value);

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + ViewBindings.hexAddress(this);
    }
}
