/*
 * Lists three app-recognition outcomes; each constant keeps a fixed string label, assigned by the
 * constructor to a private field.
 */
package app.callbacks;

public enum AppRecognitionVerdict {
    OK("PLAY_RECOGNIZED"),
    MODIFIED("UNRECOGNIZED_VERSION"),
    UNEVALUATED("UNEVALUATED");

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String appRecognitionVerdict;

    AppRecognitionVerdict(String appRecognitionVerdict) {
        this.appRecognitionVerdict = appRecognitionVerdict;
    }
}
