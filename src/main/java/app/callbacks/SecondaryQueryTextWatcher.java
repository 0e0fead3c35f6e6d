/*
 * Mirrors PrimaryQueryTextWatcher but copies the edited text into the adapter's title field; only
 * afterTextChanged does anything.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import io.belledex.travelboast.DescriptionAdapter;

public final /* synthetic */ class SecondaryQueryTextWatcher implements TextWatcher {
    public final /* synthetic */ DescriptionAdapter owner;

    public /* synthetic */ SecondaryQueryTextWatcher(DescriptionAdapter owner) {
        this.owner = owner;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        // A null Editable becomes the text "null" through String.valueOf, so title is never
        // assigned null by this watcher.
        this.owner.title = String.valueOf(s);
    }
}
