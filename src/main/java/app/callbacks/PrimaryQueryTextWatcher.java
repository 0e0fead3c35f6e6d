/*
 * Copies the edited text into the adapter's description field after every change. The
 * before-change and on-change hooks are left empty.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import io.belledex.travelboast.DescriptionAdapter;

public final /* synthetic */ class PrimaryQueryTextWatcher implements TextWatcher {
    public final /* synthetic */ DescriptionAdapter owner;

    public /* synthetic */ PrimaryQueryTextWatcher(DescriptionAdapter owner) {
        this.owner = owner;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        // String.valueOf turns a null Editable into the text "null", so description is never
        // assigned null here.
        this.owner.description = String.valueOf(s);
    }
}
