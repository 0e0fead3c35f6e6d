/*
 * Turns a prompt into a route outcome and records each attempt in an optional history. generate
 * hands the work to GenerateRouteCoroutine, which calls the service through apiHelper, converts
 * each response with toOutcome, stores it through recordHistory and passes the result to listener.
 * The shared gson writes the response detail that goes into history. Set listener before calling
 * generate, because an outcome that arrives while it is null is dropped.
 */
package elveria

import android.util.Log
import app.route2.Route
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.belledex.travelboast.elveria.api.ApiHelper
import io.belledex.travelboast.elveria.api.ApiHelperImpl
import io.belledex.travelboast.elveria.api.GenerateRouteResponse
import io.belledex.travelboast.elveria.api.GeneratedVideoParams
import io.belledex.travelboast.elveria.api.RetrofitBuilder
import io.belledex.travelboast.elveria.history.ElveRiaHistory
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import kotlinx.coroutines.CoroutineScope

class ElveRiaGenerator(
    val scope: CoroutineScope,
    val history: ElveRiaHistory?
) {
    val apiHelper: ApiHelper = ApiHelperImpl(RetrofitBuilder.apiService)

    /**
     * Read once per outcome by GenerateRouteCoroutine.ResultCollector, so a listener that is
     * replaced mid-request receives that request's outcome.
     */
    var listener: RouteResultCallback? = null

    /** Asks the route service for prompt's route and tells the listener the outcome (GenerateRouteCoroutine). */
    suspend fun generate(prompt: String) = GenerateRouteCoroutine(this, prompt).run()


    /**
     * Returns null when there is no history or when record throws. The exception is logged and not
     * rethrown, so a storage problem leaves the outcome intact, only without an entry id.
     */
    internal fun recordHistory(
        prompt: String, statusCode: Int?,
        responseBody: String?, error: String?, title: String?, plan: String? = null,
        reply: String? = null
    ): ElveRiaHistoryEntry? {
        return try {
            history?.record(prompt, statusCode, responseBody, error, title, plan, reply)
        } catch (ex: Exception) {
            Log.w("ElveRiaGenerator", "Failed to record prompt history: $ex")
            null
        }
    }

    /**
     * entryId links an outcome to its stored history entry and is null when nothing was recorded.
     * statusCode is set only for HTTP errors.
     */
    sealed class GenerationOutcome {
        class Success(
            val route: Route, val videoParams: GeneratedVideoParams?, val title: String?,
            val entryId: String?,
            val reply: String?
        ) : GenerationOutcome()

        class Failure(val message: String, val entryId: String?, val statusCode: Int?) :
            GenerationOutcome()
    }

    companion object {
        /**
         * Writes camelCase Kotlin fields as snake_case JSON keys, so a field named entryId appears
         * as entry_id in the recorded detail.
         */
        @JvmField val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

        /**
         * Builds one TripPoint per route DTO, keeping DTO order. entryId is left null here and is
         * filled in by the caller once history has an entry.
         */
        fun toOutcome(response: GenerateRouteResponse): GenerationOutcome {
            val route = Route().apply {
                response.route?.forEach { dto ->
                    points.add(
                        Route.TripPoint().apply {
                            latitude = dto.latitude
                            longitude = dto.longitude
                            // Empty unit or tweet strings are skipped, leaving the point's
                            // existing values. The tweet is the point's description.
                            dto.unit?.takeIf { it.isNotEmpty() }?.let { units = it }
                            dto.tweet?.takeIf { it.isNotEmpty() }?.let { description.description = it }
                        }
                    )
                }
            }
            // A response whose route is null or an empty list gives Failure("Empty route") with no
            // id or status, even when it carries a title or video.
            if (route.points.isEmpty()) {
                return GenerationOutcome.Failure("Empty route", null, null)
            }
            val video = response.result?.video
            // The reply is trimmed, and a reply of only whitespace becomes null.
            return GenerationOutcome.Success(
                route,
                video,
                response.result?.title,
                null,
                response.reply?.trim()?.takeIf { it.isNotEmpty() }
            )
        }
    }
}
