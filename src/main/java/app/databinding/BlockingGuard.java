/*
 * Puts three roles into two Object fields, chosen by constructor: a RecyclerView pair for getRoot;
 * an AtomicInteger count with an AtomicBoolean flag for tryAcquire and release; or a c_2 with an
 * l_2 for onSuccess. Each method casts the fields to its own constructor's types, so on another
 * constructor's instance it throws ClassCastException.
 */
package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;

import app.queue.TaskQueue;

import g6.a_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kn.r_2;
import m9.j_2;
import m9.l_2;
import n9.h_2;
import y9.c_2;

public final class BlockingGuard implements a_2, OnSuccessListener {
    public final Object counter;
    public final Object blocked;

    public BlockingGuard(RecyclerView root, RecyclerView list) {
        this.counter = root;
        this.blocked = list;
    }

    public BlockingGuard(TaskQueue.Worker worker) {
        this.counter = new AtomicInteger(0);
        this.blocked = new AtomicBoolean(false);
    }

    public BlockingGuard(c_2 handler, l_2 response) {
        this.blocked = handler;
        this.counter = response;
    }

    /**
     * The flag check and the increment run under the same lock, so the count rises only while the
     * flag is false.
     */
    public boolean tryAcquire() {
        synchronized (this) {
            if (!((AtomicBoolean) this.blocked).get()) {
                ((AtomicInteger) this.counter).incrementAndGet();
                return true;
            }
        }
        return false;
    }

    public void release() {
        synchronized (this) {
            ((AtomicInteger) this.counter).decrementAndGet();
            // The count is lowered before this check, so a release with no matching successful
            // tryAcquire takes it from 0 to -1 and throws.
            if (((AtomicInteger) this.counter).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
            r_2 ignored = r_2.a;
        }
    }

    @Override
    public View getRoot() {
        return (RecyclerView) this.counter;
    }

    @Override
    public void onSuccess(Object result) {
        List providers = (List) result;
        c_2 handler = (c_2) this.blocked;

        // An empty list takes the error path; otherwise only the first entry, cast to String, is
        // used.
        if (providers.isEmpty()) {
            handler.f(h_2.a(new j_2(3, "No supported providers.")));
        } else {
            handler.k((String) providers.get(0), (l_2) this.counter);
        }
    }
}
