/*
 * Declares a one-parameter function type that maps a P1 value to R through invoke.
 */
package app.functions;

import app.core.FunctionBase;

public interface Function1<P1, R> extends FunctionBase<R> {
    R invoke(P1 p1);
}
