/*
 * Coroutine body that reports a stored exception through the provider's geocoding callback. create
 * builds a fresh copy with the same provider and exception; invoke builds that copy from a scope
 * and continuation and runs it at once with Unit. The work finishes in one step with no suspension
 * point.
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
import kotlin.jvm.functions.Function2;

// Coroutine task that delivers request errors to the geocoding callback.
@DebugMetadata(c = "io.belledex.travelboast.geocoding.api.ApiGeocodingProvider$findPlaces$1$2", f = "ApiGeocodingProvider.kt", l = {}, m = "invokeSuspend", v = 2)
public final class FindPlacesFailureTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Exception exception;
    public final ApiGeocodingProvider provider;

    public FindPlacesFailureTask(ApiGeocodingProvider provider, Exception exception, Continuation<? super FindPlacesFailureTask> completion) {
        // Arity 2 matches the scope and continuation pair received by invoke.
        super(2, (Continuation) completion);
        this.provider = provider;
        this.exception = exception;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new FindPlacesFailureTask(provider, exception, (Continuation) completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((FindPlacesFailureTask) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the incoming result is a failure, so the callback is not reached then.
        ResultKt.throwOnFailure(result);
        // The callback is read when the task runs, not when it is built; if none is set the error
        // is dropped and the task still returns Unit.
        GeocodingService.Callback callback = this.provider.callback;
        if (callback != null) {
            callback.onError(this.exception);
        }
        return Unit.INSTANCE;
    }
}
