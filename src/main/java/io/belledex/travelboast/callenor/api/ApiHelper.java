package io.belledex.travelboast.callenor.api;

import java.io.File;
import java.util.List;

import oo.f_2;

public interface ApiHelper {
    f_2<ApiRouteListResult> getRoutes();

    f_2<ApiRoute> getRoute(String routeId);

    f_2<ResponseFile> getRouteFile(String url);

    f_2<ApiRoute> createRoute(CreateApiRoute route, List<? extends File> files);

    f_2<ApiRoute> createPartialRoute(CreatePartialApiRoute route);

    f_2<ApiRoute> markRouteComplete(String routeId);

    /**
     * The matching service calls return a raw response body, so the outcome here is reduced to a
     * Boolean.
     */
    f_2<Boolean> deleteRoute(String routeId);

    f_2<Boolean> uploadRouteFile(String routeId, File file);

    f_2<MissingCity> createMissingCity(MissingCity city);

    f_2<Boolean> deleteUser();
}
