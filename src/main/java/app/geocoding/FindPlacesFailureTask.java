package app.geocoding;

import cn.m_2;
import cn.s_2;
import co.g0_2;
import geocoding.GeocodingService;
import app.functions.p_2;

// Coroutine task that delivers request errors to the geocoding callback.
@jn.e_2(c = "io.belledex.travelboast.geocoding.api.ApiGeocodingProvider$findPlaces$1$2", f = "ApiGeocodingProvider.kt", l = {}, m = "invokeSuspend", v = 2)
public final class FindPlacesFailureTask extends jn.i implements p_2 {
    // The exception is delivered unchanged; unlike the success path, latestRequest is not updated.
    public final Exception exception;
    public final ApiGeocodingProvider provider;

    public FindPlacesFailureTask(ApiGeocodingProvider provider, Exception exception, hn.e_2<? super FindPlacesFailureTask> completion) {
        super(2, (hn.e_2) completion);
        this.provider = provider;
        this.exception = exception;
    }

    @Override
    public hn.e_2<s_2> create(Object value, hn.e_2<?> completion) {
        // value is ignored; the new task shares the same provider and exception.
        return (hn.e_2<s_2>) (hn.e_2) new FindPlacesFailureTask(provider, exception, (hn.e_2) completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((FindPlacesFailureTask) (Object) create((g0_2) p1, (hn.e_2) p2)).invokeSuspend(s_2.a);
    }

    @Override
    public Object invokeSuspend(Object result) {
        in.a_2 suspended = in.a_2.COROUTINE_SUSPENDED;
        m_2.b(result);
        // Read once into a local so a concurrent clear cannot cause a NullPointerException. With
        // no callback set, the error is dropped.
        GeocodingService.Callback callback = this.provider.callback;
        if (callback != null) {
            callback.onError(this.exception);
        }
        return s_2.a;
    }
}
