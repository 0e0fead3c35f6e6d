/*
 * Declares abstract hooks that build an iterator from a block or create a coroutine.
 */
package io;

import java.util.Iterator;

import z1.l0_2;

public abstract class CoroutineBuilder<T> {
    public abstract Object buildIterator(Iterator iterator, l0_2 block);

    public abstract qn.a_2 createCoroutine(Object receiver, rn.h_2 completion);
}
