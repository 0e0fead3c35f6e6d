/*
 * Coroutine body that publishes a found list of places through the provider's geocoding callback
 * and records which request produced it. create copies the provider, request ID and places into a
 * new task; invoke builds that copy from a scope and continuation and runs it straight away with
 * Unit. All work happens in one step with no suspension.
 */
package app.geocoding;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import geocoding.GeocodingService;
import geocoding.SearchAddress;
import kotlin.jvm.functions.Function2;

import java.util.List;

// Coroutine task that records latest request ID and publishes successful results via callback.
@DebugMetadata(c = "io.belledex.travelboast.geocoding.api.ApiGeocodingProvider$findPlaces$1$1", f = "ApiGeocodingProvider.kt", l = {}, m = "invokeSuspend", v = 2)
public final class FindPlacesSuccessTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long requestId;
    public final Object places;
    public final ApiGeocodingProvider provider;

    // The places list is kept as an Object and cast back to List when delivered.
    public FindPlacesSuccessTask(ApiGeocodingProvider provider, long requestId, List<? extends SearchAddress> places, Continuation<? super FindPlacesSuccessTask> completion) {
        super(2, (Continuation) completion);
        this.provider = provider;
        this.requestId = requestId;
        this.places = places;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new FindPlacesSuccessTask(provider, requestId, (List) places, (Continuation) completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((FindPlacesSuccessTask) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown here, so neither the request ID nor the callback is
        // touched.
        ResultKt.throwOnFailure(result);
        // The request ID is recorded before the callback check, so it is set even when no callback
        // is registered.
        this.provider.latestRequest.set(this.requestId);
        // Read at run time; with no callback the places are discarded and Unit is returned.
        GeocodingService.Callback callback = this.provider.callback;
        if (callback != null) {
            callback.onLoaded((List<SearchAddress>) this.places);
        }
        return Unit.INSTANCE;
    }
}
