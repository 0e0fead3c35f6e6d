package geocoding;

import search.engine.SearchService;

import messages.SuggestionModel;

/**
 * Passes a picked suggestion to the search service together with the selection callback.
 */
public final class ItemHandler implements GeocodingService.ItemListener {
    public final AddressSearchImpl owner;

    public ItemHandler(AddressSearchImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onItem(SearchAddress item) {
        // Every item must be a SuggestionAddress. Any other SearchAddress throws
        // ClassCastException.
        SuggestionModel suggestion = ((SuggestionAddress)item).suggestion;
        AddressSearchImpl outer = this.owner;
        ((SearchService) outer.service.getValue()).retrieve(suggestion, outer.selectionCallback);
    }
}
