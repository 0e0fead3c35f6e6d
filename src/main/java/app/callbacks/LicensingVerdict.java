/*
 * Enumerates three licensing outcomes, each holding a fixed string label in a private field.
 */
package app.callbacks;

public enum LicensingVerdict {
    LICENSED("LICENSED"),
    UNLICENSED("UNLICENSED"),
    UNEVALUATED("UNEVALUATED");

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String licensingVerdict;

    LicensingVerdict(String licensingVerdict) {
        this.licensingVerdict = licensingVerdict;
    }
}
