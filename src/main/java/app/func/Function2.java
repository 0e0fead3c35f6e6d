/*
 * Kotlin-compatible function taking two arguments; invoke returns an R.
 */
package app.func;

import kotlin.Function;

public interface Function2<P1, P2, R> extends Function<R> {
    R invoke(P1 p1, P2 p2);
}
