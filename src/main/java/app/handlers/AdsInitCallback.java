/*
 * Starts ads initialization at most once, and only when an app context exists and consent has been
 * gathered.
 */
package app.handlers;

import android.content.Context;

import io.belledex.travelboast.AdsManager;

public final class AdsInitCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    @Override
    public Object invoke(Object p0) {
        Context context = AdsManager.appContext;
        // The checks run in order, so getAndSet claims the one-time flag before consent is tested,
        // and a call made without consent still marks the request as taken.
        if (context != null && !AdsManager.initRequested.getAndSet(true) && AdsManager.consentGathered.get()) {
            AdsManager.Companion.initialize(context);
        }
        return kotlin.Unit.INSTANCE;
    }
}
