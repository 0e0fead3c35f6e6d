/*
 * Declares a seven-parameter function type returning R, with no method of its own beyond
 * FunctionBase.
 */
package app.functions;

import app.core.FunctionBase;

public interface Function7<P1, P2, P3, P4, P5, P6, P7, R> extends FunctionBase<R> {}
