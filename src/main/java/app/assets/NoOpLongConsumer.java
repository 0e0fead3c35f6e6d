/*
 * Function that unboxes its argument as a Long and returns kn.r_2.a; a null or non-Long argument
 * throws.
 */
package app.assets;

public final class NoOpLongConsumer implements zn.l_2 {

    @Override
    public final Object invoke(Object arg) {
        ((Long) arg).longValue();
        return kn.r_2.a;
    }
}
