package io.belledex.travelboast.elveria.api;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface ApiHelper {
    /**
     * Unlike ApiService, this continuation receives GenerateRouteResponse wrapped in a Flow.
     */
    public abstract Object generateRoute(GenerateRouteRequest request, Continuation<? super Flow<GenerateRouteResponse>> continuation);
}
