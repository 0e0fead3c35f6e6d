/*
 * Coroutine wrapper that hands its outcome to a delegate continuation. Both paths convert the
 * state with CompletionStates.toResult. Completion routes the delegate through r_2.d and
 * ContinuationResumer, while resumption calls the delegate's resumeWith directly.
 */
package io;

import coroutines.Continuation2;
import coroutines.CoroutineContext;
import frames.StackFrame;
import states.CompletionStates;

public class DispatchedContinuation<T> extends core.CoroutineBase<T> implements StackFrame {
    public final Continuation2<T> delegate;

    @Override
    public final boolean isScopedCoroutine() {
        return true;
    }

    @Override
    public final StackFrame getCallerFrame() {
        Continuation2<T> continuation = delegate;
        // The delegate is exposed as the caller frame only when it is itself a StackFrame;
        // otherwise the result is null.
        return continuation instanceof StackFrame ? (StackFrame) continuation : null;
    }

    @Override
    public void afterCompletion(Object input) {
        ContinuationResumer.resume(com.google.android.gms.common.r_2.d(delegate), CompletionStates.toResult(input));
    }

    @Override
    public void afterResume(Object input) {
        delegate.resumeWith(CompletionStates.toResult(input));
    }

    public DispatchedContinuation(Continuation2<? super T> delegate, CoroutineContext context) {
        super(context, true);
        this.delegate = (Continuation2<T>) delegate;
    }
}
