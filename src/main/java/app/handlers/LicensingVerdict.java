/*
 * Lists licensing verdicts, each holding a string identifier equal to its constant name.
 */
package app.handlers;

public enum LicensingVerdict {
    LICENSED("LICENSED"),
    UNLICENSED("UNLICENSED"),
    UNEVALUATED("UNEVALUATED");

    private final String licensingVerdict;

    LicensingVerdict(String id) {
        this.licensingVerdict = id;
    }
}
