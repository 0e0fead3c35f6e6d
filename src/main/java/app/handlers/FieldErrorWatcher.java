package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error message and the error state of a TextInputLayout as the
 * user edits its text.
 */
public final class FieldErrorWatcher implements TextWatcher {

    public final app.ui.binding.InputFormBinding binding;

    public FieldErrorWatcher(app.ui.binding.InputFormBinding binding) {
        this.binding = binding;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every keystroke. Only the second layout is reset here; the first is handled
        // by ErrorClearingWatcher.
        app.ui.binding.InputFormBinding syncRunner = this.binding;
        syncRunner.secondInputLayout.setError(null);
        // After the message is cleared, turning error mode off returns the layout to its normal
        // state.
        syncRunner.secondInputLayout.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
