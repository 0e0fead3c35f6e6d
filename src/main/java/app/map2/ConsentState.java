/*
 * Single mutable flag that holds whether consent was given; it defaults to false.
 */
package app.map2;

public final class ConsentState {
    public boolean consented;
}
