/*
 * Kotlin-compatible function taking one argument; invoke returns an R.
 */
package app.func;

import kotlin.Function;

public interface Function1<P1, R> extends Function<R> {
    R invoke(P1 p1);
}
