/*
 * Selects one of three jobs by kind and casts first and second to the types that job expects. Kind
 * 0 passes an exception from a media callback to a handler. Kind 1 turns a core search response
 * into results that are posted through the task's action on its executor. These results can be an
 * error, a filtered list of options, one resolved selection, or resolution of each result on its
 * own. Cancellables are attached along the way and tracked so a failure can cancel them. Any other
 * kind runs a Callable and completes or fails a completer with its outcome.
 */
package app.tasks2

import app.loader.BaseRequestOptions
import app.result.IgnorableException
import async.ActionWrapper
import async.CallbackRunnable
import buffer.IndexedResults
import com.mapbox.search.internal.bindgen.Error
import com.mapbox.search.internal.bindgen.SearchResponse
import common.Cancellable
import common.SearchException
import core.Pending
import engine.ResolvedAction
import engine.SearchTask
import errors.toException
import future.TaskHolder
import java.io.IOException
import java.util.concurrent.Callable
import mapping.SearchResultConverter
import suggest.SearchRequestParams
import suggest.Suggestion
import suggest.SuggestionOptions
import suggest.SuggestionType
import text.ActionLinkPart
import util.MediaConstants

/**
 * Runs one of several deferred tasks, selected by [kind].
 */
class SearchResponseRunnable(val kind: Int,
                             val first: Any?,
                             val second: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val loadCallback = first as MediaCallback
                val e = second as Exception
                val level = MediaConstants.LEVEL
                // Forwards the exception taken from second to Q on the handler's r.
                loadCallback.handler.`this$0`.r.Q(e)
            }
            1 -> {
                val searchTask = first as SearchTask
                val coreResponse = second as SearchResponse
                val suggestionResolver = searchTask.resolver
                val suggestion = searchTask.suggestion
                val executor = searchTask.executor
                val action = searchTask.action
                // A cancelled action gets nothing posted, and the check comes before any parsing
                // of the response.
                if (action.isCancelled) return
                val searchParams = searchTask.params
                val responseUUID = coreResponse.responseUUID
                // Request params reuse the task's API type, locale and data source, but carry the
                // UUID of this response.
                val requestParams = SearchRequestParams(
                    searchParams.apiType, searchParams.locale, searchParams.dataSource, responseUUID)
                // Collects every cancellable attached below so the catch block can cancel them if
                // a later step throws.
                val cancellableList = ArrayList<Cancellable>()
                try {
                    if (coreResponse.results.isError) {
                        val error = coreResponse.results.error
                        // An error flag with no error object goes to reportNullError instead of
                        // being posted to the action.
                        if (error == null) {
                            ActionLinkPart.reportNullError(SearchTask.NullError)
                        } else {
                            when (error.typeInfo) {
                                Error.Type.CONNECTION_ERROR -> {
                                    // A connection error becomes an IOException that carries the
                                    // core message, posted as ConnectionFailure.
                                    val cause = IOException("Unable to perform search request: " + error.connectionError!!.message)
                                    action.post(executor, SearchTask.ConnectionFailure(cause))
                                }
                                Error.Type.HTTP_ERROR -> {
                                    action.post(executor, SearchTask.ApiFailure(error.toException()))
                                }
                                Error.Type.INTERNAL_ERROR -> {
                                    val cause = Exception("Unable to perform search request: " + error.internalError!!.message)
                                    action.post(executor, SearchTask.ResponseFailure(cause))
                                }
                                Error.Type.REQUEST_CANCELLED -> {
                                    // Cancellation does not go through action.post. A
                                    // CallbackRunnable of kind 0 carrying the raw error is run on
                                    // the executor directly.
                                    executor.execute(CallbackRunnable(0, action, SearchTask.ErrorResult(error)))
                                }
                                // A missing type is posted as TypeFailure, while types not listed
                                // fall to else and post nothing.
                                null -> {
                                    val cause = IllegalStateException("CoreSearchResponse.error.typeInfo is null")
                                    action.post(executor, SearchTask.TypeFailure(cause))
                                }
                                else -> {}
                            }
                        }
                    } else {
                        // A success result without a value throws here. The generic catch then
                        // posts Failure, unless the action is already done or finished.
                        val coreResults = coreResponse.results.value ?: throw IllegalArgumentException("Required value was null.")
                        val requestOptions = BaseRequestOptions(coreResponse.request, requestParams)
                        val info = searchTask.buildResponseInfo(coreResponse, requestOptions)
                        // For category and generic suggestions, only results that convert to
                        // options are kept, and all of them are posted together as Completed.
                        if (suggestion?.type is SuggestionType.Category || suggestion?.type is SuggestionType.Generic) {
                            val suggestions = ArrayList<SuggestionOptions>()
                            for (result in coreResults) {
                                val opt = suggestionResolver.toOptions(SearchResultConverter.convert(result), requestOptions)
                                if (opt != null) {
                                    suggestions.add(opt)
                                }
                            }
                            // This is true only when no result was dropped. For example, 3 results
                            // that yield 2 options give false.
                            val allResolved = suggestions.size == coreResults.size
                            ActionLinkPart.runFiltered(SearchTask.Filtered(coreResults, suggestions, requestOptions), allResolved)
                            action.post(executor, SearchTask.Completed(searchTask, suggestions, info))
                        } else if (suggestion != null && coreResults.isEmpty()) {
                            val exception = SearchException("No result found", 404)
                            action.post(executor, SearchTask.NoResults(exception))
                        } else if (suggestion != null && coreResults.size == 1 && suggestionResolver.isSelectable(SearchResultConverter.convert(coreResults[0]))) {
                            val resolved = suggestionResolver.toOptions(SearchResultConverter.convert(coreResults[0]), requestOptions)
                            if (resolved != null) {
                                searchTask.listener.onSelected(coreResponse.request, coreResults[0])
                                // When the task is selectable, the factory builds a provider that
                                // is attached and tracked for cancellation. Otherwise the options
                                // are posted at once as a ResolvedAction.
                                val provider: ActionWrapper? = if (searchTask.selectable) {
                                    searchTask.factory.create(resolved, searchTask.context, SearchTask.Selected(searchTask, resolved, info))
                                } else {
                                    null
                                }
                                if (provider != null) {
                                    action.attach(provider)
                                    cancellableList.add(provider)
                                } else {
                                    val resolvedAction = ResolvedAction(searchTask, resolved, info)
                                    action.post(executor, resolvedAction)
                                }
                            } else {
                                // A selectable result that yields no options is posted as NoMatch
                                // along with all results.
                                action.post(executor, SearchTask.NoMatch(coreResults))
                            }
                        } else {
                            val suggestions2 = IndexedResults<Pending<Suggestion>>()
                            for (i in coreResults.indices) {
                                // Each result resolves asynchronously. Its callback gets index i,
                                // so the suggestion can be stored at that position in suggestions2
                                // whatever order the callbacks finish in.
                                val cancellable = suggestionResolver.resolve(SearchResultConverter.convert(coreResults[i]), requestOptions, searchTask.provider, searchTask.context,
                                        SearchTask.SuggestionCallback(suggestions2, i, coreResults, searchTask, coreResponse, info))
                                action.attach(cancellable)
                                cancellableList.add(cancellable)
                            }
                            // With no results no callback would ever fire, so EmptyResult is
                            // posted instead. This is reached only when the suggestion is null,
                            // since a non-null suggestion with zero results took the NoResults
                            // branch.
                            if (coreResults.isEmpty()) {
                                action.post(executor, SearchTask.EmptyResult(info))
                            }
                        }
                    }
                } catch (ignored: IgnorableException) {
                } catch (t: Exception) {
                    // Any other exception first cancels every cancellable attached so far.
                    for (cancellable2 in cancellableList) {
                        cancellable2.cancel()
                    }
                    if (!action.isDone) {
                        // finished is read under the action's lock. A Failure is posted only to an
                        // action that is neither done nor finished, and otherwise the exception is
                        // rethrown to the caller.
                        val finished = synchronized(action) { action.finished }
                        if (!finished) {
                            action.post(executor, SearchTask.Failure(t))
                            return
                        }
                    }
                    throw t
                }
            }
            else -> {
                val callable = first as Callable<Any?>
                val completer = (second as TaskHolder.Runner).outer
                // Only an Exception from call fails the completer. Throwables that are not
                // Exceptions propagate out of run.
                try {
                    completer.complete(callable.call())
                } catch (failure: Exception) {
                    completer.fail(failure)
                }
            }
        }
    }

}
