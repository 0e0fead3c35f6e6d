package geocoding.model

import androidx.datastore.preferences.protobuf.m1_2
import app.handlers.ActivityResultHandler
import co.ViewBindings
import go.SparseArrayChunks

/**
 * Searches cities and countries in the local geocoding database.
 */
class GeocodingRepository(val database: n5.q_2) : GeocodingSearch {
    private val cityNamesCache: GeocodingRepository.CityNameCache = GeocodingRepository.CityNameCache(9);
    private val countryNamesCache: GeocodingRepository.CountryNameCache = GeocodingRepository.CountryNameCache(9);
    override suspend fun search(lowerPattern: String, pattern: String): Any {
        val query: SearchQuery = SearchQuery(pattern, lowerPattern, this);
        return s5.b_2.b(database, true, true, query);
    }

    /**
     * Appends city_names rows to the list already stored under each city id. An empty map runs no
     * query.
     */
    fun loadCityNames(connection: u5.a_2, cityIds: t.e_2<MutableList<CityName>>) {
        if (cityIds.h() == 0) {
            return;
        }
        // Too many ids for one statement: load them in smaller chunks.
        if (cityIds.h() > 999) {
            // Each chunk comes back through this method, below the limit.
            SparseArrayChunks.fetchInChunks(cityIds, ActivityResultHandler(1, this, connection));
            return;
        }
        val sqlBuilder: StringBuilder = androidx.fragment.app.a_2.d("SELECT `id`,`city_id`,`lang_id`,`value`,`words_lower` FROM `city_names` WHERE `city_id` IN (");
        m1_2.a(sqlBuilder, cityIds.h());
        sqlBuilder.append(")");
        val query: u5.c_2 = connection.B0(sqlBuilder.toString());
        val size: Int = cityIds.h();
        // Bind indexes start at 1 and follow key order, one per key, so they must match the
        // placeholder count.
        var argIndex: Int = 1;
        var index: Int = 0;
        while (index < size) {
            query.f(argIndex, cityIds.f(index));
            argIndex++;
            index++;
        }
        try {
            val cityIdIdx: Int = ViewBindings.columnIndexOf(query, "city_id");
            // If the column is missing, every list stays empty.
            if (cityIdIdx == -1) {
                return;
            }
            while (query.u0()) {
                // Rows whose city_id is not a key are skipped.
                val res: MutableList<CityName>? = cityIds.d(query.getLong(cityIdIdx));
                if (res != null) {
                    // Positions 0 to 4 follow the SELECT column order. Reorder both together.
                    val item0: Int = query.getLong(0).toInt();
                    val item1: Int = query.getLong(1).toInt();
                    val item2: Int = query.getLong(2).toInt();
                    val item3: String = query.W(3);
                    val item4: String = query.W(4);
                    res.add(CityName(item0, item1, item2, item3, item4));
                }
            }
        } finally {
            query.close();
        }
    }

    fun loadCountryNames(connection: u5.a_2, countryIds: t.e_2<MutableList<CountryName>>) {
        if (countryIds.h() == 0) {
            return;
        }
        // Too many ids for one statement: load them in smaller chunks.
        if (countryIds.h() > 999) {
            SparseArrayChunks.fetchInChunks(countryIds, CountryNamesLoader(this, connection));
            return;
        }
        // Same pattern as loadCityNames, for country_names.
        val sqlBuilder: StringBuilder = androidx.fragment.app.a_2.d("SELECT `id`,`country_id`,`lang_id`,`value` FROM `country_names` WHERE `country_id` IN (");
        m1_2.a(sqlBuilder, countryIds.h());
        sqlBuilder.append(")");
        val query: u5.c_2 = connection.B0(sqlBuilder.toString());
        val size: Int = countryIds.h();
        var argIndex: Int = 1;
        var index: Int = 0;
        while (index < size) {
            query.f(argIndex, countryIds.f(index));
            argIndex++;
            index++;
        }
        try {
            val countryIdIdx: Int = ViewBindings.columnIndexOf(query, "country_id");
            if (countryIdIdx == -1) {
                return;
            }
            while (query.u0()) {
                val res: MutableList<CountryName>? = countryIds.d(query.getLong(countryIdIdx));
                if (res != null) {
                    val item0: Int = query.getLong(0).toInt();
                    val item1: Int = query.getLong(1).toInt();
                    val item2: Int = query.getLong(2).toInt();
                    val item3: String = query.W(3);
                    // The CountryName constructor takes value before langId, so column 3 is passed
                    // ahead of column 2.
                    res.add(CountryName(item0, item1, item3, item2));
                }
            }
        } finally {
            query.close();
        }
    }

    class CityNameCache(maxSize: Int) : androidx.fragment.app.v_2(maxSize) {
}

    class CountryNameCache(maxSize: Int) : androidx.fragment.app.v_2(maxSize) {
}

}
