/*
 * Lazily walks the source iterator of a FilteredSequence and yields only the items whose predicate
 * result equals sendWhen. Both hasNext and next call computeNext while state is -1. computeNext
 * advances the source until a match is buffered in nextItem (state 1) or the source runs out
 * (state 0). next then hands out the buffered item and resets state to -1, so each match is
 * returned once.
 */
package io;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.func.l_2;

public final class FilteredIterator implements Iterator, ao.a_2 {
    /**
     * -1 means not yet computed, 1 means nextItem holds a match, and 0 means the source is
     * exhausted.
     */
    public int state;
    public Object nextItem;
    public final Iterator iterator;
    public final FilteredSequence filteredSequence;

    public FilteredIterator(FilteredSequence filtered) {
        filteredSequence = filtered;
        iterator = filtered.sequence.iterator();
        state = -1;
    }

    public final void computeNext() {
        while (true) {
            Iterator it = iterator;
            if (!it.hasNext()) {
                break;
            }

            Object item = it.next();
            FilteredSequence filtered = filteredSequence;
            // With sendWhen false, an item for which the predicate returns false is kept, so the
            // filter is inverted.
            if (((Boolean)((l_2)filtered.predicate).invoke(item)).booleanValue() == filtered.sendWhen) {
                nextItem = item;
                state = 1;
                return;
            }
        }
        state = 0;
    }

    @Override
    public final boolean hasNext() {
        if (state == -1)
            computeNext();

        return state == 1;
    }

    @Override
    public final Object next() {
        if (state == -1) {
            computeNext();
        }
        if (state == 0)
            throw new NoSuchElementException();

        Object result = this.nextItem;
        // Clearing the buffer drops this iterator's reference to the item it just returned.
        this.nextItem = null;
        state = -1;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
