package io;

/**
 * A sequence that can derive another sequence from an integer.
 */
public interface IndexedSequence<T> extends Sequence<T> {
    /**
     * Derives another sequence from the integer i; each implementation defines the mapping.
     */
    public abstract Sequence<T> getSequenceAt(int i);
}
