package app.callbacks;

/**
 * Each constant stores a string equal to its own name.
 */
public enum LicensingVerdict {
    LICENSED("LICENSED"),
    UNLICENSED("UNLICENSED"),
    UNEVALUATED("UNEVALUATED");

    private static final sn.a_2 $ENTRIES = androidx.compose.ui.platform.j_2.a(values());
    private final String licensingVerdict;

    LicensingVerdict(String licensingVerdict) {
        this.licensingVerdict = licensingVerdict;
    }
}
