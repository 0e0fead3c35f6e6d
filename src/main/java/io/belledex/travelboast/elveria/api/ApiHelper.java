package io.belledex.travelboast.elveria.api;

import oo.f_2;

import pn.e_2;

public interface ApiHelper {
    /**
     * Unlike ApiService, this continuation receives GenerateRouteResponse wrapped in f_2.
     */
    public abstract Object generateRoute(GenerateRouteRequest request, e_2<? super f_2<GenerateRouteResponse>> continuation);
}
