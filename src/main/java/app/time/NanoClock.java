/*
 * Records System.nanoTime once, at class load, as a shared start reference.
 */
package app.time;

public final class NanoClock {
    public static final int zero = 0;
    public static final long startNanos = System.nanoTime();
}
