/*
 * Holds process-wide static settings shared by all callers: the filter and prefix lists start
 * empty, enabled and visible start true, debugOverride starts false, and the id arrays are fixed.
 */
package app.level;

import java.util.Collections;
import java.util.List;

public final class Settings {
   public static List<String> hiddenPrefixes = Collections.EMPTY_LIST;
   public static boolean enabled = true;
   public static String[] filterNames = new String[0];
   public static String selectedKey = "";
   public static final String[] primaryIds = new String[]{"XA", "XB"};
   public static final String[] secondaryIds = new String[]{"XH", "XC", "XD"};
   public static final String[] tertiaryIds = new String[]{"XC", "XD"};
   public static boolean visible = true;
   public static Boolean debugOverride = false;
}
