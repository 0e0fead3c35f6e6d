/*
 * Queue built from Segments, with the current segment held in a volatile cursor that is swapped by
 * compare-and-set. addLast, removeFirst and close all work on the cursor's segment. When that
 * segment cannot serve the call, they swing the cursor to cur.next() and retry.
 */
package io;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue<E> {
    private volatile Object _cur$volatile;
    /**
     * Atomic handle on _cur$volatile, created in the static block; the name string must match the
     * declared field or newUpdater throws.
     */
    public static final AtomicReferenceFieldUpdater cursorUpdater;

    public LockFreeQueue() {
        super();
        this._cur$volatile = new Segment(8, false);
    }

    public final boolean addLast(Runnable element) {
        AtomicReferenceFieldUpdater updater = cursorUpdater;
        while (true) {
            Segment cur = (Segment) updater.get(this);
            // 0 returns true, 1 advances the cursor and retries, 2 returns false; any other value
            // simply loops and retries on the same cursor.
            int state = cur.addLast(element);
            if (state == 0) {
                return true; // ok
            } else if (state == 1) {
                Segment next = cur.next();
                // Retries the compare-and-set until it succeeds or another thread has already
                // moved the cursor off cur; either way the outer loop rereads it.
                while (!cursorUpdater.compareAndSet(this, cur, next)) {
                    if (cursorUpdater.get(this) != cur) {
                        break;
                    }
                }
            } else if (state == 2) {
                return false;
            }
        }
    }

    public final void close() {
        AtomicReferenceFieldUpdater updater = cursorUpdater;
        while (true) {
            Segment cur = (Segment) updater.get(this);
            if (cur.close()) {
                return;
            }
            Segment next = cur.next();
            //noinspection StatementWithEmptyBody
            while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {
            }
        }
    }

    public final int size() {
        Segment cur = (Segment) cursorUpdater.get(this);
        long state = Segment.stateUpdater.get(cur);
        // The state packs one counter in bits 30 to 59 and another in bits 0 to 29. Their
        // difference masked to 30 bits survives wraparound: 12 and 5 give 7, and 1 and 0x3ffffffe
        // give 3.
        return (((int) ((0x0fffffffc0000000L & state) >> 30)) - (0x3fffffff & (int) state)) & 0x3fffffff;
    }

    public final E removeFirst() {
        AtomicReferenceFieldUpdater updater = cursorUpdater;
        while (true) {
            Segment cur = (Segment) updater.get(this);
            Object res = cur.removeFirstOrNull();
            // RETRY_MARKER means advance and try the next segment; any other result, null
            // included, is returned as is.
            if (res != Segment.RETRY_MARKER) {
                return (E) res;
            }
            Segment next = cur.next();
            //noinspection StatementWithEmptyBody
            while (!updater.compareAndSet(this, cur, next) && updater.get(this) == cur) {
            }
        }
    }

    static {
        cursorUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur$volatile");
    }
}
