/*
 * Runs one of two actions chosen by kind, which is fixed at construction: kind 0 calls
 * onActionInvoked on a MapActivity target and returns cn.s_2.a, and any other kind reads the
 * target as a p5.r_2 holder and returns holder.a.a(holder.b).
 */
package app.handlers;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class CallbackInvoker implements rn.a_2 {
    public final int kind;
    public final Object target;

    public CallbackInvoker(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Set<String> set = MapActivity.stringSet;
                ((MapActivity) this.target).onActionInvoked();
                return cn.s_2.a;
            default:
                p5.r_2 holder = (p5.r_2) this.target;
                return holder.a.a(holder.b);
        }
    }
}
