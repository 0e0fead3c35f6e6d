/*
 * Stores a block and, on every iterator call, passes it to pn.g_2.c to get a new iterator.
 */
package io;

import java.util.Iterator;

import app.func.p_2;

public final class SuspendingSequence implements Sequence<Object> {
    public final rn.h_2 block;

    public SuspendingSequence(p_2 block) {
        this.block = (rn.h_2)block;
    }

    @Override
    public final Iterator<Object> iterator() {
        return pn.g_2.c((p_2)block);
    }
}
