/*
 * Index-addressed array that grows on demand, with reads served from whichever backing
 * AtomicReferenceArray the volatile field holds.
 */
package io;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ResizableArray<T> {
    private volatile AtomicReferenceArray<T> array;

    public ResizableArray(int initialCapacity) {
        this.array = new AtomicReferenceArray<>(initialCapacity);
    }

    public final int size() {
        // Reports capacity, empty slots included.
        return array.length();
    }

    public final T get(int index) {
        AtomicReferenceArray<T> current = array;
        return index < current.length() ? current.get(index) : null;
    }

    public final void set(int index, scheduling.WorkerPool.Worker value) {
        AtomicReferenceArray<T> array = this.array;
        int oldLength = array.length();
        if (index < oldLength) {
            array.set(index, (T) value);
        } else {
            int minCap = index + 1;
            // Growth doubles the length but never goes below index + 1: length 4 with index 9
            // gives 10, and length 0 with index 0 gives 1.
            int newLength = oldLength * 2;
            if (newLength < minCap) {
                newLength = minCap;
            }
            AtomicReferenceArray<T> newArray = new AtomicReferenceArray<>(newLength);
            for (int i = 0; i < oldLength; ++i) {
                newArray.set(i, array.get(i));
            }
            newArray.set(index, (T) value);
            // The copy and the new value are written before this volatile store, so a reader that
            // sees the new array sees them too.
            this.array = newArray;
        }
    }
}
