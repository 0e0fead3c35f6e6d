package app.assetloader;

import cn.s_2;
import app.functions.l_2;

// Adapter that forwards each value, paired with a fixed second value, to a LongPairBroadcaster.
public final class LongBroadcastForwarder implements l_2 {
    public final LongPairBroadcaster handler;
    public final long value;

    public LongBroadcastForwarder(LongPairBroadcaster handler, long value) {
        this.handler = handler;
        this.value = value;
    }

    @Override
    public Object invoke(Object o) {
        // A non-Long argument throws ClassCastException; a null passes through as first. The fixed
        // value is always sent second.
        Long first = (Long) o;
        Long second = this.value;
        this.handler.invoke(first, second);
        return s_2.a;
    }
}
