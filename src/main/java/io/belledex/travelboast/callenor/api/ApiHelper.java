/*
 * Declares route operations that return Kotlin Flows rather than suspending, so callers collect
 * results asynchronously. Deletions and uploads report their outcome as a Boolean value.
 */
package io.belledex.travelboast.callenor.api;

import java.io.File;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface ApiHelper {
    Flow<ApiRouteListResult> getRoutes();

    Flow<ApiRoute> getRoute(String routeId);

    Flow<ResponseFile> getRouteFile(String url);

    Flow<ApiRoute> createRoute(CreateApiRoute route, List<? extends File> files);

    Flow<ApiRoute> createPartialRoute(CreatePartialApiRoute route);

    Flow<ApiRoute> markRouteComplete(String routeId);

    Flow<Boolean> deleteRoute(String routeId);

    Flow<Boolean> uploadRouteFile(String routeId, File file);

    Flow<MissingCity> createMissingCity(MissingCity city);

    Flow<Boolean> deleteUser();
}
