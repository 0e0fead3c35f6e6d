/*
 * Declares an eleven-parameter function type returning R, with no method of its own beyond
 * FunctionBase.
 */
package app.functions;

import app.core.FunctionBase;

public interface Function11<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> extends FunctionBase<R> {}
