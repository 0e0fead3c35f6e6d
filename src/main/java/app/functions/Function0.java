/*
 * Declares a no-argument function type that returns R, adding one invoke method to FunctionBase.
 */
package app.functions;

import app.core.FunctionBase;

public interface Function0<R> extends FunctionBase<R> {
    R invoke();
}
