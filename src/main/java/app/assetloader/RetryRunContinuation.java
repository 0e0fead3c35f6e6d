/*
 * Continuation for RetryPolicy.executeWithRetry that keeps the block being retried and the attempt
 * counter alongside the result and flags.
 */
package app.assetloader;

import app.functions.p_2;

@jn.e_2(c = "io.belledex.travelboast.assets.RetryPolicy", f = "RetryPolicy.kt", l = {19, 24}, m = "run", v = 2)
public final class RetryRunContinuation<T> extends jn.c_2 {
    public p_2 block;
    public int attempt;
    public final RetryPolicy policy;
    public Object result;
    public int flags;

    public RetryRunContinuation(RetryPolicy policy, jn.c_2 continuation) {
        super(continuation);
        this.policy = policy;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Each resume stores the value, sets only the sign bit of flags, and re-enters
        // executeWithRetry with a null block.
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return policy.executeWithRetry(null, this);
    }
}
