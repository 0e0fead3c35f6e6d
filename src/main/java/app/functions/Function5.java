/*
 * Declares a five-parameter function type returning R, with no method of its own beyond
 * FunctionBase.
 */
package app.functions;

import app.core.FunctionBase;

public interface Function5<P1, P2, P3, P4, P5, R> extends FunctionBase<R> {}
