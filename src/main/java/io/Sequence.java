package io;

import java.util.Iterator;

/**
 * A sequence that returns values through its iterator.
 */

public interface Sequence<T> {
    /**
     * An implementation may return a new iterator or, like IteratorSequence, the same one.
     */
    public abstract Iterator<T> iterator();
}
