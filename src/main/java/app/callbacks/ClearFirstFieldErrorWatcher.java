/*
 * Text watcher on the report-missing-city binding. Only the change callback acts; the before and
 * after callbacks stay empty.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import app.databinding.ReportMissingCityBinding;

/**
 * Clears the description field's error as soon as its text changes.
 */
public final class ClearFirstFieldErrorWatcher implements TextWatcher {
    public final ReportMissingCityBinding binding;

    public ClearFirstFieldErrorWatcher(ReportMissingCityBinding reportMissingCityBinding) {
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
        // Fires on every edit, including one that empties the field. The error text is removed and
        // error display is switched off, and both stay cleared until something sets them again.
        ReportMissingCityBinding binding = this.binding;
        binding.descriptionLayout.setError(null);
        binding.descriptionLayout.setErrorEnabled(false);
    }
}
