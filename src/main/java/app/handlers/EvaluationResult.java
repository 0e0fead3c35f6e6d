/*
 * Three evaluation outcomes, each recording whether it is acceptable and whether it still needs
 * evaluation. Only OK is acceptable.
 */
package app.handlers;

public enum EvaluationResult {
    UNKNOWN(false, true),
    OK(true, false),
    UNACCEPTABLE(false, false);

    private final boolean ok;
    private final boolean needsEvaluation;

    EvaluationResult(boolean ok, boolean needsEvaluation) {
        this.ok = ok;
        this.needsEvaluation = needsEvaluation;
    }

    public final boolean isOk() {
        return ok;
    }
}
