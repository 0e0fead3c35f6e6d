/*
 * Typed as a five-parameter function returning R, but declares no method.
 */
package app.func;

import kotlin.Function;

public interface Function5<P1, P2, P3, P4, P5, R> extends Function<R> {
}
