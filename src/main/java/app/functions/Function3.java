/*
 * Declares a three-parameter function type whose invoke maps P1 through P3 to R.
 */
package app.functions;

import app.core.FunctionBase;

public interface Function3<P1, P2, P3, R> extends FunctionBase<R> {
    R invoke(P1 p1, P2 p2, P3 p3);
}
