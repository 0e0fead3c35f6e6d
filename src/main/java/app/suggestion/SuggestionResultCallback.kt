/*
 * Extends the base adapter with ItemLoader and forwards loads of a single option or of an item
 * list to the SearchCallback. That same callback is passed up as the BaseSearchCallback, so it
 * also receives the base's results and errors.
 */
package app.suggestion

import app.loader.BaseResponseInfo
import app.loader.ItemLoader
import errors.ErrorMapper
import messages.ItemModel
import messages.SuggestionModel
import search.engine.SearchCallback
import suggestions.Suggestion
import suggestions.SuggestionItem
import suggestions.SuggestionOptions

/**
 * Формирует типизированный ответ на ItemsLoaded callback
 *
 * @property callback2 колбэк формирующие [search.engine.SearchCallback] тип, в который будет возвращаться результат
 */
internal class SuggestionResultCallback(
    private val callback2: SearchCallback
) : ResultCallbackBase(callback2), ItemLoader {

    /**
     * Wraps the suggestion and its one option as models and sends them, with the mapped info, to
     * onSingleResult.
     */
    override fun loadItems(suggestion: Suggestion, suggestionOption: SuggestionOptions, info: BaseResponseInfo) {
        val model = SuggestionModel(suggestion)
        val optionsModel = ItemModel(suggestionOption)
        callback2.onSingleResult(model, optionsModel, ErrorMapper.wrap(info))
    }

    /**
     * Each item becomes an ItemModel, in the same order, before the list goes to onResultList.
     */
    override fun loadItemsFromList(
        suggestion: Suggestion,
        items: ArrayList<SuggestionItem>,
        info: BaseResponseInfo
    ) {
        val model = SuggestionModel(suggestion)
        val details = items.mapTo(ArrayList(items.size)) { ItemModel(it) }
        callback2.onResultList(model, details, ErrorMapper.wrap(info))
    }

}
