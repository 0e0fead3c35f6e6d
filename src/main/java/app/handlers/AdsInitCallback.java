package app.handlers;

import android.content.Context;

import io.belledex.travelboast.AdsManager;

public final class AdsInitCallback implements rn.l_2 {
    @Override
    public Object invoke(Object p0) {
        Context context = AdsManager.appContext;
        // getAndSet marks init as requested even when the other checks fail, so later calls see
        // true.
        if (context != null && AdsManager.initRequested.getAndSet(true) && AdsManager.sdkReady.get()) {
            AdsManager.initialize(context);
        }
        return cn.s_2.a;
    }
}
