/*
 * Four-argument function returning R, called through apply, not invoke.
 */
package app.func;

import kotlin.Function;

public interface Function4<P1, P2, P3, P4, R> extends Function<R> {
    R apply(P1 p1, P2 p2, P3 p3, P4 p4);
}
