/*
 * Kotlin-compatible function with no parameters; invoke returns an R.
 */
package app.func;

import kotlin.Function;

public interface Function0<R> extends Function<R> {
    R invoke();
}
