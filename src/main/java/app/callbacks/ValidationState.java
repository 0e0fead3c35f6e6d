/*
 * Three validation states, each pairing an ok flag, read through isOk, with a needsEvaluation
 * flag; only OK is ok, and only UNKNOWN needs evaluation.
 */
package app.callbacks;

public enum ValidationState {
    UNKNOWN(false, true),
    // Valid
    OK(true, false),
    // Invalid
    UNACCEPTABLE(false, false);

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private final boolean ok;
    private final boolean needsEvaluation;

    ValidationState(boolean ok, boolean needsEvaluation) {
        this.ok = ok;
        this.needsEvaluation = needsEvaluation;
    }

    public final boolean isOk() {
        return ok;
    }
}
