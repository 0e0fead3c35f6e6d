package geocoding;

import kj.f_2;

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
        f_2 suggestion = ((SuggestionAddress)item).getSuggestion();
        AddressSearchImpl outer = this.owner;
        outer.getService().retrieve(suggestion, outer.getSelectionCallback());
    }
}
