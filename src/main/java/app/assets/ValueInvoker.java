/*
 * Adapts a PairBroadcaster into a one-argument function: each call broadcasts the incoming Long
 * paired with the value fixed at construction. A null argument throws before anything is
 * broadcast.
 */
package app.assets;

public final class ValueInvoker implements zn.l_2 {

    public final PairBroadcaster action;

    public final long value;

    public ValueInvoker(PairBroadcaster pairBroadcaster, long value) {
        this.action = pairBroadcaster;
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        Long first = (Long) arg;
        first.getClass();
        Long second = Long.valueOf(this.value);
        this.action.invoke(first, second);
        return kn.r_2.a;
    }
}
