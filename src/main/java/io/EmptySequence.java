/*
 * A stateless singleton sequence: getSequenceAt ignores its index and returns EMPTY, and iterator
 * returns one shared iterator object.
 */
package io;

import java.util.Iterator;

import ln.u_2;

public final class EmptySequence implements Sequence, IndexedSequence {
    public static final EmptySequence EMPTY = new EmptySequence();

    @Override
    public final Sequence getSequenceAt(int i) {
        return EMPTY;
    }

    @Override
    public final Iterator iterator() {
        return u_2.a;
    }
}
