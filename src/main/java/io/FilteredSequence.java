package io;

import java.util.Iterator;

import app.func.l_2;

/**
 * A sequence that returns values from the underlying [sequence] that either match or do not match
 * the [predicate], depending on [sendWhen].
 *
 * If [sendWhen] equals `true`, then only elements that match the predicate will be emitted,
 * otherwise, elements that do not match the predicate will be emitted.
 *
 * @param sequence The adapted sequence.
 * @param sendWhen If `true`, values for which the predicate returns `true` are returned, otherwise
 * values for which the predicate returns `false` are returned
 * @param predicate The filter to be applied to the elements of the sequence.
 */
public final class FilteredSequence<T> implements Sequence<T> {
    public final Sequence<T> sequence;
    public final boolean sendWhen;
    public final l_2<T, Boolean> predicate;

    /**
     * The unchecked casts only widen the generics: the sequence is only read from, and the
     * predicate only receives T values.
     */
    public FilteredSequence(Sequence<? extends T> sequence, boolean sendWhen, l_2<? super T, Boolean> predicate) {
        this.sequence = (Sequence<T>)sequence;
        this.sendWhen = sendWhen;
        this.predicate = (l_2<T, Boolean>)predicate;
    }

    @Override
    public final Iterator<T> iterator() {
        // Each call builds a new FilteredIterator over a new iterator of the source.
        return new FilteredIterator(this);
    }
}
