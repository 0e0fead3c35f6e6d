package callenor

import android.os.Handler
import android.os.Looper
import app.auth2.AuthCoordinator
import io.belledex.travelboast.StoredRoute
import io.belledex.travelboast.callenor.api.ApiHelper
import io.belledex.travelboast.callenor.api.ApiHelperImpl
import io.belledex.travelboast.callenor.api.ApiRoute
import io.belledex.travelboast.callenor.api.ApiRouteListResult
import io.belledex.travelboast.callenor.api.RetrofitBuilder
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.sync.Semaphore

/**
 * Runs the cloud route jobs (TravelBoastNetworkService starts them) against the cloud API and tells
 * its listeners, the route store, what came of each, on the main thread.
 */
class CalleNorManager(private val authManager: AuthCoordinator) {

    fun interface Listener {
        fun onEvent(event: Any)
    }

    /** How many jobs call the API at once. */
    val semaphore = Semaphore(4)
    /** Made at its first use, so that a setting given before then (callenor.baseUrl) counts. */
    val api: ApiHelper by lazy { ApiHelperImpl(RetrofitBuilder.apiService) }
    val authSession get() = authManager.activeProvider
    val listeners = CopyOnWriteArrayList<Listener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun emit(event: Any) {
        mainHandler.post { listeners.forEach { it.onEvent(event) } }
    }

    /** A failed job's route, its error and the server's detail. */
    open class Failure(val route: StoredRoute, val e: Throwable, val detail: String?) {
        fun message(): String = e.message ?: e.toString()
    }

    class RouteListState(val result: Any) {
        class Loaded(val response: ApiRouteListResult)
        class Error(val e: Throwable)
    }

    class CreatePartialRouteUpdate(val result: Any) {
        class Success(val routeInput: StoredRoute, val apiResponse: ApiRoute)
        class Failed(routeInput: StoredRoute, e: Throwable, errorDetail: String?) : Failure(routeInput, e, errorDetail)
    }

    /** UploadRouteFilesJob's result. */
    class Event(val result: Any) {
        class UploadSucceeded(val route: StoredRoute, val apiRoute: ApiRoute)
        class UploadFailed(route: StoredRoute, e: Throwable, detail: String?) : Failure(route, e, detail)
    }

    class DownloadState(val result: Any) {
        class Success(val route: StoredRoute)
        class Failure(route: StoredRoute, e: Throwable, detail: String?) : CalleNorManager.Failure(route, e, detail)
    }

    /** DeleteRouteJob's result. */
    class CalleNorResult(val result: Any) {
        class Success(val route: StoredRoute)
        class Failure(route: StoredRoute, e: Throwable, detail: String?) : CalleNorManager.Failure(route, e, detail)
    }
}
