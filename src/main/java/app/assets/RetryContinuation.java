/*
 * Saves the action and the attempt number of RetryPolicy.retry between invocations. invokeSuspend
 * records its argument in result, sets the sign bit of state, and calls retry again with a null
 * action and this object.
 */
package app.assets;

@rn.e_2(c = "io.belledex.travelboast.assets.RetryPolicy", f = "RetryPolicy.kt", l = {19, 24}, m = "run", v = 2)
public final class RetryContinuation<T> extends rn.c_2 {

    public zn.p_2 action;

    public int attempt;

    public final RetryPolicy policy;

    public Object result;

    public int state;

    public RetryContinuation(RetryPolicy retryPolicy, rn.c_2 completion) {
        super(completion);
        this.policy = retryPolicy;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.policy.retry(null, this);
    }
}
