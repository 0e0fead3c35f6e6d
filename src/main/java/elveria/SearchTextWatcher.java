/*
 * Refreshes the prompt fragment's input state once after each text edit, passing null; the
 * before-change and on-change callbacks do nothing.
 */
package elveria;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final ElveRiaPromptFragment fragment;

    public SearchTextWatcher(ElveRiaPromptFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only this callback reacts, so each edit triggers exactly one update.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        fragment.updateInputState(null);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
