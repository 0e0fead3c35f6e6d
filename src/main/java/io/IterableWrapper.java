/*
 * Adapts a jo.c_2 source to Iterable. Each iterator call creates a fresh c_2$a over the same
 * source.
 */
package io;

import java.util.Iterator;

import jo.c_2$a;

public final class IterableWrapper implements Iterable<Object>, ao.a_2 {
    public final jo.c_2 source;

    public IterableWrapper(jo.c_2 source) {
        this.source = source;
    }

    @Override
    public final Iterator<Object> iterator() {
        return (Iterator<Object>) (Iterator) new c_2$a(source);
    }
}
