/*
 * Copies the edited text into the emoji field of a DescriptionListAdapter after every change; the
 * before-change and on-change hooks do nothing.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import io.belledex.travelboast.DescriptionListAdapter;

public final class EditTextWatcher implements TextWatcher {
    public final DescriptionListAdapter target;

    public EditTextWatcher(DescriptionListAdapter descriptionListAdapter) {
        this.target = descriptionListAdapter;
    }

    @Override
    public final void afterTextChanged(Editable emoji) {
        // String.valueOf turns a null Editable into the four-letter text "null" rather than
        // throwing.
        this.target.emoji = String.valueOf(emoji);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
