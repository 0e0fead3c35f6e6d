/*
 * Runs one route request as a cold flow. RequestRouteCoroutine emits service responses,
 * ResultFlow's MappingCollector turns each into an outcome and records it, RouteErrorHandler turns
 * a thrown error into a recorded Failure, and ResultCollector hands every outcome to
 * generator.listener. flowOn(Dispatchers.IO) moves the request, mapping, history writes and error
 * handling onto IO, while the listener runs in the context of the coroutine that called run. run
 * suspends until the flow completes.
 */
package elveria

import android.util.Log
import io.belledex.travelboast.elveria.api.GenerateRouteRequest
import io.belledex.travelboast.elveria.api.GenerateRouteResponse
import io.belledex.travelboast.elveria.api.PlanJsonAdapter
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.HttpException

class GenerateRouteCoroutine(
    private val generator: ElveRiaGenerator,
    private val prompt: String
) {
    /**
     * catch is placed after ResultFlow, so it also handles exceptions from mapping and recording.
     * An exception thrown by the listener is downstream of catch and reaches the caller of run.
     */
    suspend fun run() {
        return ResultFlow(
            flow {
                RequestRouteCoroutine(
                    this,
                    prompt,
                    generator
                ).run()
            },
            generator, prompt
        ).let { flow ->
            flow.catch {
                // The failure is emitted into the same downstream, so an error reaches the
                // listener as a Failure instead of ending the flow with an exception.
                RouteErrorHandler(
                    generator,
                    prompt,
                    this,
                    it
                ).run()
            }.flowOn(Dispatchers.IO)
        }.collect(ResultCollector(generator))
    }

    /**
     * Adapts the response flow to an outcome flow by wrapping the collector. Nothing runs until
     * collect is called.
     */
    class ResultFlow(
        private val source: Flow<GenerateRouteResponse>,
        private val generator: ElveRiaGenerator,
        private val prompt: String
    ) : Flow<ElveRiaGenerator.GenerationOutcome> {
        override suspend fun collect(collector: FlowCollector<ElveRiaGenerator.GenerationOutcome>) {
            return this.source.collect(MappingCollector(collector, generator, prompt))
        }

        class MappingCollector(
            private val downstream: FlowCollector<ElveRiaGenerator.GenerationOutcome>,
            private val generator: ElveRiaGenerator,
            private val prompt: String
        ) : FlowCollector<GenerateRouteResponse> {
            override suspend fun emit(value: GenerateRouteResponse) {
                val outcome = ElveRiaGenerator.toOutcome(value)
                // The plan is cleared in this copy because it is stored separately as planJson,
                // which keeps it out of the detail string.
                val detail: String = ElveRiaGenerator.gson
                    .toJson(value.copy(plan = null))
                val error = when (outcome) {
                    is ElveRiaGenerator.GenerationOutcome.Failure -> outcome.message
                    else -> null
                }
                // On failure the title still comes from the response, so an empty route with a
                // titled result is recorded with that title.
                val title = when (outcome) {
                    is ElveRiaGenerator.GenerationOutcome.Success -> outcome.title
                    else -> value.result?.title
                }

                // Uses the same trimming as toOutcome, so history and outcome hold the same reply.
                val reply = value.reply?.let { it.trim().takeIf { t -> t.isNotEmpty() } }

                val planJson = value.plan?.let { PlanJsonAdapter.toJsonString(it) }

                // The status code is null because a response that arrives here was not an HTTP
                // error.
                val entry: ElveRiaHistoryEntry? = this.generator
                    .recordHistory(this.prompt, null, detail, error, title, planJson, reply)

                // Outcomes are immutable, so a copy is made to carry entry.id. When recording
                // returned null, the outcome from toOutcome passes on with a null id.
                val finalOutcome: ElveRiaGenerator.GenerationOutcome =
                    if (entry != null) {
                        when (outcome) {
                            is ElveRiaGenerator.GenerationOutcome.Success ->
                                ElveRiaGenerator.GenerationOutcome.Success(
                                    outcome.route, outcome.videoParams,
                                    outcome.title, entry.id, outcome.reply
                                )

                            is ElveRiaGenerator.GenerationOutcome.Failure ->
                                ElveRiaGenerator.GenerationOutcome.Failure(
                                    outcome.message, entry.id,
                                    outcome.statusCode
                                )
                        }
                    } else {
                        outcome
                    }

                this.downstream.emit(finalOutcome)
            }
        }
    }

    /**
     * label is the prompt text. The request also carries the latest stored plan. When there is no
     * history or no plan, or when parsing throws, null is sent and the request still goes out.
     */
    class RequestRouteCoroutine(
        private val flow: FlowCollector<GenerateRouteResponse>,
        private val label: String,
        private val generator: ElveRiaGenerator
    ) {
        suspend fun run() {
            return this.flow.emitAll(
                this.generator.apiHelper.generateRoute(
                    GenerateRouteRequest(
                        label,
                        try {
                            this.generator.history?.latestPlan()?.let {
                                PlanJsonAdapter.fromJsonString(
                                    it
                                )
                            }
                        } catch (ex: Exception) {
                            Log.w("ElveRiaGenerator", "Cannot read the previous plan: $ex")
                            null
                        }
                    )
                )
            )
        }
    }

    /**
     * A null listener makes emit return without effect, so the outcome is discarded.
     */
    class ResultCollector(
        private val generator: ElveRiaGenerator
    ) : FlowCollector<ElveRiaGenerator.GenerationOutcome> {
        override suspend fun emit(value: ElveRiaGenerator.GenerationOutcome) {
            return this.generator.listener?.invoke(value)
                ?: return
        }
    }

    /**
     * Records the error and emits a Failure with the new entry's id, or null when recording fails.
     */
    class RouteErrorHandler(
        private val generator: ElveRiaGenerator,
        private val label: String,
        private val flow: FlowCollector<ElveRiaGenerator.GenerationOutcome>,
        private val error: Throwable
    ) {
        suspend fun run() {
            val failure: ElveRiaGenerator.GenerationOutcome.Failure
            // For an HTTP 500 with an empty or unreadable body, the message is "HTTP 500" and 500
            // is recorded as the status. Any non-empty body becomes the message itself.
            if (this.error is HttpException) {
                val code = this.error.code()
                // A failure to read the body gives null, so the code path still produces a
                // Failure.
                val body = try {
                    this.error.response()?.errorBody()?.string()
                } catch (e: Exception) {
                    null
                }
                val message = body?.takeIf { it.isNotEmpty() } ?: "HTTP $code"
                val entry = this.generator
                    .recordHistory(this.label, code, body, message, null)
                failure = ElveRiaGenerator.GenerationOutcome.Failure(message, entry?.id, code)
            } else {
                // An exception without a message falls back to its class name, for example
                // "SocketTimeoutException", and no status code is recorded.
                val message = this.error.message ?: this.error.javaClass.simpleName
                val entry = this.generator
                    .recordHistory(this.label, null, null, message, null)
                failure = ElveRiaGenerator.GenerationOutcome.Failure(message, entry?.id, null)
            }
            return this.flow.emit(failure)
        }
    }
}
