/*
 * Lists app recognition verdicts, each holding a string identifier that can differ from its
 * constant name.
 */
package app.handlers;

public enum AppRecognitionVerdict {
    OK("PLAY_RECOGNIZED"),
    MODIFIED("UNRECOGNIZED_VERSION"),
    UNEVALUATED("UNEVALUATED");

    private final String appRecognitionVerdict;

    AppRecognitionVerdict(String id) {
        this.appRecognitionVerdict = id;
    }
}
