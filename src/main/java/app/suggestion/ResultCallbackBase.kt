/*
 * Adapts ResultCallback to a BaseSearchCallback. Errors pass straight through, and each result is
 * wrapped in a SuggestionModel with the response info turned into an error by ErrorMapper.wrap.
 * Both overrides are final, so subclasses cannot change this.
 */
package app.suggestion

import app.loader.BaseResponseInfo
import app.loader.ResultCallback
import errors.ErrorMapper
import messages.SuggestionModel
import search.engine.BaseSearchCallback
import suggestions.Suggestion

internal open class ResultCallbackBase(private val callback: BaseSearchCallback) : ResultCallback {
    final override fun onError(exception: Exception) {
        callback.onError(exception)
    }

    final override fun onResult(result: List<Suggestion>, info: BaseResponseInfo) {
        val suggestions = result.mapTo(ArrayList(result.size)) { SuggestionModel(it) }
        val error = ErrorMapper.wrap(info)
        callback.onResults(suggestions, error)
    }
}
