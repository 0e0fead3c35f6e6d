/*
 * Extends the result callbacks with two load calls for a suggestion: one given options, one given
 * a ready list.
 */
package app.loader;

import java.util.ArrayList;

import search.Suggestion;
import search.SuggestionOptions;

public interface ItemLoader extends ResultCallback {
    void loadItems(Suggestion suggestion, SuggestionOptions suggestionOptions, BaseResponseInfo baseResponseInfo);
    
    void loadItemsFromList(Suggestion suggestion, ArrayList arrayList, BaseResponseInfo baseResponseInfo);
}
