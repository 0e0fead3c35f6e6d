/*
 * Builds two ordinal-to-case lookup tables, one for q_2 and one for the bindgen QueryType, so
 * switches over either type can branch on small constant numbers. Both number the shared constant
 * names the same way, COUNTRY as 1 up to CATEGORY as 11, so a case number means the same name in
 * both tables. BRAND appears only in the bindgen table, as 12. Each entry is set in its own try
 * block, so a constant missing at run time leaves its slot 0 without stopping the others.
 */
package search.engine;

import com.mapbox.search.internal.bindgen.QueryType;

import search.engine.q_2;

public final class QueryTypeSwitchMap {
    public static final int[] $SwitchMap$ni$q_2;
    public static final int[] $SwitchMap$com$mapbox$search$internal$bindgen$QueryType;

    static {
        // One slot per q_2 constant; constants without an entry below stay 0, which falls to a
        // switch's default branch.
        int[] queryType = new int[q_2.values().length];
        try {
            queryType[q_2.COUNTRY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            queryType[q_2.REGION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            queryType[q_2.POSTCODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            queryType[q_2.DISTRICT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            queryType[q_2.PLACE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            queryType[q_2.LOCALITY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            queryType[q_2.NEIGHBORHOOD.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            queryType[q_2.STREET.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            queryType[q_2.ADDRESS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            queryType[q_2.POI.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // A new q_2 constant needs its own entry here, otherwise it maps to 0.
        try {
            queryType[q_2.CATEGORY.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ni$q_2 = queryType;
        // Sized from QueryType.values() at run time, so extra library constants still fit and
        // simply stay 0.
        int[] bindgenQueryType = new int[QueryType.values().length];
        try {
            bindgenQueryType[QueryType.COUNTRY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.REGION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.POSTCODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.DISTRICT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.PLACE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.LOCALITY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.NEIGHBORHOOD.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.STREET.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.ADDRESS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.POI.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            bindgenQueryType[QueryType.CATEGORY.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // BRAND has no q_2 counterpart, so case 12 exists only in this table.
        try {
            bindgenQueryType[QueryType.BRAND.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        // Assigned after filling, so readers after class initialization see the complete table.
        $SwitchMap$com$mapbox$search$internal$bindgen$QueryType = bindgenQueryType;
    }
}
