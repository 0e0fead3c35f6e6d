/*
 * Copies an edit field's text into the description list adapter after each change, so the
 * adapter's description holds the latest text.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextSyncWatcher implements TextWatcher {

    public final io.belledex.travelboast.DescriptionListAdapter host;

    public TextSyncWatcher(io.belledex.travelboast.DescriptionListAdapter host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // String.valueOf turns a null Editable into "null" rather than throwing.
        host.description = String.valueOf(s);
    }
}
