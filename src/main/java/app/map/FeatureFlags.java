/*
 * Keeps process-wide settings and fixed key lists in public static fields that callers read and
 * reassign directly, with nothing here synchronizing them.
 */
package app.map;

import java.util.Collections;
import java.util.List;

final public class FeatureFlags {
    /**
     * Begins as the shared immutable empty list, so assign a new list instead of adding to it.
     */
    public static List<String> ignoredPrefixes = Collections.EMPTY_LIST;
    public static boolean showLabels = true;
    public static String[] cachedNames = new String[0];
    public static String lastName = "";
    public static final String[] primaryKeys = {"XA", "XB"};
    public static final String[] secondaryKeys = {"XH", "XC", "XD"};
    public static final String[] tertiaryKeys = {"XC", "XD"};
    public static boolean trackingEnabled = true;
    public static Boolean defaultEnabled = false;
}
