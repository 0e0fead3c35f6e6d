/*
 * Converts each listed a_2 constant to the bindgen ApiType of the same name.
 */
package search.engine;

import com.mapbox.search.internal.bindgen.ApiType;

import cn.i;

import search.engine.a_2;

public final class SearchTypeMapper {
    public static final ApiType toApiType(a_2 t) {
        // A null argument throws NullPointerException here, since an enum switch calls ordinal().
        switch (t) {
            case GEOCODING: {
                return ApiType.GEOCODING;
            }
            case SBS: {
                return ApiType.SBS;
            }
            case SEARCH_BOX: {
                return ApiType.SEARCH_BOX;
            }
            default: {
                // Reached only by a constant not listed above, which throws cn.i instead of
                // returning a value.
                throw new i();
            }
        }
    }
}
