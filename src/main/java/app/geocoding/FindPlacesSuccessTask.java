package app.geocoding;

import cn.m_2;
import cn.s_2;
import co.g0_2;
import geocoding.GeocodingService;
import geocoding.SearchAddress;
import app.functions.p_2;

import java.util.List;

// Coroutine task that records latest request ID and publishes successful results via callback.
@jn.e_2(c = "io.belledex.travelboast.geocoding.api.ApiGeocodingProvider$findPlaces$1$1", f = "ApiGeocodingProvider.kt", l = {}, m = "invokeSuspend", v = 2)
public final class FindPlacesSuccessTask extends jn.i implements p_2 {
    public final long requestId;
    public final Object places;
    public final ApiGeocodingProvider provider;

    // places is stored as given, not copied, so later changes to the list show in what the
    // callback receives.
    public FindPlacesSuccessTask(ApiGeocodingProvider provider, long requestId, List<? extends SearchAddress> places, hn.e_2<? super FindPlacesSuccessTask> completion) {
        super(2, (hn.e_2) completion);
        this.provider = provider;
        this.requestId = requestId;
        this.places = places;
    }

    @Override
    public hn.e_2<s_2> create(Object value, hn.e_2<?> completion) {
        // value is ignored; each call returns a fresh task with the same provider, requestId and
        // places.
        return (hn.e_2<s_2>) (hn.e_2) new FindPlacesSuccessTask(provider, requestId, (List) places, (hn.e_2) completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((FindPlacesSuccessTask) (Object) create((g0_2) p1, (hn.e_2) p2)).invokeSuspend(s_2.a);
    }

    @Override
    public Object invokeSuspend(Object result) {
        in.a_2 suspended = in.a_2.COROUTINE_SUSPENDED;
        m_2.b(result);
        // requestId is recorded before the callback runs, and it is recorded even when no callback
        // is set.
        this.provider.latestRequest.set(this.requestId);
        // Read once into a local, so clearing the provider's callback between the check and the
        // call cannot cause a NullPointerException.
        GeocodingService.Callback callback = this.provider.callback;
        if (callback != null) {
            callback.onLoaded((List<SearchAddress>) this.places);
        }
        return s_2.a;
    }
}
