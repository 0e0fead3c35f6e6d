/*
 * Table from a_2 ordinals to switch case numbers: GEOCODING is 1, SBS is 2, every other constant
 * 0.
 */
package search.engine;

import search.engine.a_2;

public final class ApiTypeSwitchMap {
    public static final int[] $SwitchMap$ni$a_2;

    static {
        int[] apiType;
        apiType = new int[a_2.values().length];
        try {
            apiType[a_2.GEOCODING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            apiType[a_2.SBS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ni$a_2 = apiType;
    }
}
