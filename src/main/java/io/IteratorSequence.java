package io;

import java.util.Iterator;

/**
 * A sequence that hands out the given [iterator] on every call.
 */
public final class IteratorSequence implements Sequence<Object> {
    public final Iterator<Object> iterator;

    public IteratorSequence(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator<Object> iterator() {
        // Every call shares the same iterator, so the elements can be traversed only once.
        return iterator;
    }
}
