/*
 * Runs the place search through Room and fills in city and country names for the ids the search
 * finds. search hands a SearchQuery to Room, and that query calls back into loadCityNames and
 * loadCountryNames on the same connection. Both loaders take a sparse array keyed by id whose
 * values start as empty lists. They append the matching name rows to those lists in place and
 * return nothing.
 */
package geocoding.model

import androidx.collection.LongSparseArray
import androidx.collection.LruCache
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.room.util.getColumnIndex
import androidx.room.util.appendPlaceholders
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import geocoding.PlaceDao

/**
 * Searches cities and countries in the local geocoding database.
 */
class GeocodingRepository(val database: RoomDatabase) : PlaceDao {
    private val cityNamesCache: GeocodingRepository.CityNameCache = GeocodingRepository.CityNameCache(9);
    private val countryNamesCache: GeocodingRepository.CountryNameCache = GeocodingRepository.CountryNameCache(9);
    /**
     * Parameters arrive as lowerPattern then pattern, but SearchQuery takes pattern first; each
     * value still lands in the field of the same name. The two true flags ask Room for a read-only
     * connection inside a transaction, so both of SearchQuery's passes and the name loads run on
     * that one connection.
     */
    override suspend fun search(lowerPattern: String, pattern: String): List<LocationEntry> {
        val query: SearchQuery = SearchQuery(pattern, lowerPattern, this);
        return performSuspending(database, true, true, query);
    }

    /**
     * Keys of cityIds are city ids, and an empty array issues no query. Example: keys 5 and 9
     * build IN (?,?), bind 5 at position 1 and 9 at position 2, and each returned row is appended
     * to the list under its city_id.
     */
    fun loadCityNames(connection: SQLiteConnection, cityIds: LongSparseArray<MutableList<CityName>>) {
        if (cityIds.size() == 0) {
            return;
        }
        // Too many ids for one statement: load them in smaller chunks.
        if (cityIds.size() > 999) {
            // 999 is SQLite's traditional cap on bound parameters. The helper splits the keys into
            // smaller arrays and calls this method again for each one.
            recursiveFetchLongSparseArray(cityIds, true) { loadCityNames(connection, it) };
            return;
        }
        val sqlBuilder: StringBuilder = StringBuilder("SELECT `id`,`city_id`,`lang_id`,`value`,`words_lower` FROM `city_names` WHERE `city_id` IN (");
        appendPlaceholders(sqlBuilder, cityIds.size());
        sqlBuilder.append(")");
        val query: SQLiteStatement = connection.prepare(sqlBuilder.toString());
        val size: Int = cityIds.size();
        // SQLite parameters are numbered from 1, while keyAt is indexed from 0.
        var argIndex: Int = 1;
        var index: Int = 0;
        while (index < size) {
            query.bindLong(argIndex, cityIds.keyAt(index));
            argIndex++;
            index++;
        }
        try {
            val cityIdIdx: Int = getColumnIndex(query, "city_id");
            // Without a city_id column no row can be matched to a key, so the lists stay empty.
            if (cityIdIdx == -1) {
                return;
            }
            while (query.step()) {
                // Rows are attributed by city_id, and a row whose id has no key is skipped.
                val res: MutableList<CityName>? = cityIds.get(query.getLong(cityIdIdx));
                if (res != null) {
                    // Columns are read by their fixed positions in the SELECT. toInt keeps only
                    // the low 32 bits of each stored integer.
                    val item0: Int = query.getLong(0).toInt();
                    val item1: Int = query.getLong(1).toInt();
                    val item2: Int = query.getLong(2).toInt();
                    val item3: String = query.getText(3);
                    val item4: String = query.getText(4);
                    res.add(CityName(item0, item1, item2, item3, item4));
                }
            }
        } finally {
            query.close();
        }
    }

    fun loadCountryNames(connection: SQLiteConnection, countryIds: LongSparseArray<MutableList<CountryName>>) {
        if (countryIds.size() == 0) {
            return;
        }
        // Too many ids for one statement: load them in smaller chunks.
        if (countryIds.size() > 999) {
            // Same chunking as for cities, done through a CountryNamesLoader instead of a lambda.
            recursiveFetchLongSparseArray(countryIds, true, CountryNamesLoader(this, connection));
            return;
        }
        val sqlBuilder: StringBuilder = StringBuilder("SELECT `id`,`country_id`,`lang_id`,`value` FROM `country_names` WHERE `country_id` IN (");
        appendPlaceholders(sqlBuilder, countryIds.size());
        sqlBuilder.append(")");
        val query: SQLiteStatement = connection.prepare(sqlBuilder.toString());
        val size: Int = countryIds.size();
        var argIndex: Int = 1;
        var index: Int = 0;
        while (index < size) {
            query.bindLong(argIndex, countryIds.keyAt(index));
            argIndex++;
            index++;
        }
        try {
            val countryIdIdx: Int = getColumnIndex(query, "country_id");
            if (countryIdIdx == -1) {
                return;
            }
            while (query.step()) {
                val res: MutableList<CountryName>? = countryIds.get(query.getLong(countryIdIdx));
                if (res != null) {
                    val item0: Int = query.getLong(0).toInt();
                    val item1: Int = query.getLong(1).toInt();
                    val item2: Int = query.getLong(2).toInt();
                    val item3: String = query.getText(3);
                    // CountryName takes value before langId, so column 3 is passed ahead of column
                    // 2.
                    res.add(CountryName(item0, item1, item3, item2));
                }
            }
        } finally {
            query.close();
        }
    }

    /**
     * LruCache's default sizing counts each entry as one, so at most nine lists are kept.
     */
    class CityNameCache(maxSize: Int) : LruCache<Long, List<CityName>>(maxSize) {
}

    class CountryNameCache(maxSize: Int) : LruCache<Long, List<CountryName>>(maxSize) {
}

}
