package io.belledex.travelboast.elveria.api;

import aq.a_2;
import aq.o_2;

import pn.e_2;

public interface ApiService {
    @o_2 ("routes/generation/")
    public abstract Object generateRoute(
            @a_2 GenerateRouteRequest request,
            e_2<? super GenerateRouteResponse> continuation
    );
}
