/*
 * Declares a two-parameter function type whose invoke maps P1 and P2 to R.
 */
package app.functions;

import app.core.FunctionBase;

public interface Function2<P1, P2, R> extends FunctionBase<R> {
    R invoke(P1 p1, P2 p2);
}
