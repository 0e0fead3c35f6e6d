/*
 * Declares a Map that also acts as a NodeHolder and a KeyedCollection, but it keeps no state.
 * Every one of its methods runs throw null, so any call to any member throws NullPointerException.
 */
package state;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import markers.KeyedCollection;

public final class FastMap<K, V> implements Map<K, V>, NodeHolder, KeyedCollection {
    @Override
    public final V get(Object key) {
        throw null;
    }

    @Override
    public final int size() {
        throw null;
    }

    @Override
    public final boolean isEmpty() {
        throw null;
    }

    @Override
    public final boolean containsKey(Object key) {
        throw null;
    }

    @Override
    public final boolean containsValue(Object value) {
        throw null;
    }

    @Override
    public final V put(K key, V value) {
        throw null;
    }

    @Override
    public final V remove(Object key) {
        throw null;
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        throw null;
    }

    @Override
    public final void clear() {
        throw null;
    }

    @Override
    public final Set<K> keySet() {
        throw null;
    }

    @Override
    public final Collection<V> values() {
        throw null;
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        throw null;
    }

    @Override
    public final Node getNode() {
        throw null;
    }

    @Override
    public final void setNode(Node node) {
        throw null;
    }
}
