/*
 * Clears the first input layout's error as its text changes, so a validation message goes away
 * while the user types.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

public final class ErrorClearingWatcher implements TextWatcher {

    public final app.ui.binding.InputFormBinding binding;

    public ErrorClearingWatcher(app.ui.binding.InputFormBinding binding) {
        this.binding = binding;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke whether or not an error is currently showing.
        app.ui.binding.InputFormBinding syncOptions = this.binding;

        // Clear the error message and turn off the layout's error state.
        syncOptions.firstInputLayout.setError(null);
        syncOptions.firstInputLayout.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
