/*
 * Declares an eight-parameter function type returning R, with no method of its own beyond
 * FunctionBase.
 */
package app.functions;

import app.core.FunctionBase;

public interface Function8<P1, P2, P3, P4, P5, P6, P7, P8, R> extends FunctionBase<R> {}
