/*
 * Text watcher on the report-missing-city binding. Only the change callback does work; the other
 * two callbacks are empty.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import app.databinding.ReportMissingCityBinding;

/**
 * Clears the email field's error as soon as its text changes.
 */
public final class ClearSecondFieldErrorWatcher implements TextWatcher {
    public final ReportMissingCityBinding binding;

    public ClearSecondFieldErrorWatcher(ReportMissingCityBinding reportMissingCityBinding) {
        this.binding = reportMissingCityBinding;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any keystroke or deletion clears the email error text and disables error display.
        // Neither comes back until other code sets it again.
        ReportMissingCityBinding binding = this.binding;
        binding.emailLayout.setError(null);
        binding.emailLayout.setErrorEnabled(false);
    }
}
