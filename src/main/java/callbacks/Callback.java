package callbacks;

import results.Result;

/**
 * Callback that receives a single {@link Result}.
 */
public interface Callback {
    /**
     * Single-method interface, so a lambda or method reference can implement it.
     */
    void onResult(Result result);
}
