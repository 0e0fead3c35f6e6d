/*
 * Runs one combined country-and-city search and turns each row into a location entry with its
 * names. The statement is stepped twice. The first pass gathers the distinct city and country ids,
 * and the repository then fills name lists for them in bulk. After a reset, the second pass
 * rebuilds each row and attaches the preloaded lists.
 */
package geocoding.model

import androidx.collection.LongSparseArray
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Searches countries whose names match [pattern] and cities whose lowercase
 * words match [lowerPattern], then attaches the city and country names of each row.
 */
class SearchQuery(val pattern: String, val lowerPattern: String, val repository: GeocodingRepository) : (SQLiteConnection) -> List<LocationEntry> {
    override fun invoke(connection: SQLiteConnection): List<LocationEntry> {
        // Each branch returns at most 50 distinct rows, preferring shorter matching names and then
        // larger population. UNION merges them into at most 100 rows, with countries first. A
        // country row reuses countries.id as both id and country_id, has a NULL postcode and has
        // is_country 1.
        val query: SQLiteStatement = connection.prepare("SELECT * FROM ( SELECT DISTINCT countries.id, countries.id as country_id, countries.lat, countries.lon, countries.population, NULL as postcode, 1 as is_country, countries.code as country_code FROM countries JOIN country_names ON countries.id = country_names.country_id WHERE value LIKE ? ORDER BY LENGTH(country_names.value), countries.population DESC LIMIT 50 ) UNION SELECT * FROM ( SELECT DISTINCT cities.id, cities.country_id, cities.lat, cities.lon, cities.population, cities.postcode, 0 as is_country, countries.code as country_code FROM cities JOIN city_names ON cities.id = city_names.city_id JOIN countries ON cities.country_id = countries.id WHERE words_lower LIKE ? ORDER BY LENGTH(city_names.value), cities.population DESC LIMIT 50 ) ORDER BY is_country DESC, population DESC");
        try {
            // pattern filters country_names.value and lowerPattern filters city_names.words_lower.
            // Both are used as given, so any wildcards must already be in them.
            query.bindText(1, pattern);
            query.bindText(2, lowerPattern);
            // Looking the indexes up by name throws at once if the result shape changes, before
            // any row is read.
            val idIdx: Int = getColumnIndexOrThrow(query, "id");
            val countryIdIdx: Int = getColumnIndexOrThrow(query, "country_id");
            val latIdx: Int = getColumnIndexOrThrow(query, "lat");
            val lonIdx: Int = getColumnIndexOrThrow(query, "lon");
            val populationIdx: Int = getColumnIndexOrThrow(query, "population");
            val postcodeIdx: Int = getColumnIndexOrThrow(query, "postcode");
            val isCountryIdx: Int = getColumnIndexOrThrow(query, "is_country");
            val countryCodeIdx: Int = getColumnIndexOrThrow(query, "country_code");
            // First pass: collect ids and fetch names in batch to reduce SQLite queries.
            val cityIds: LongSparseArray<MutableList<CityName>> = LongSparseArray();
            // Values start as empty lists that the repository's loaders append to, and each id is
            // added only once.
            val countryIds: LongSparseArray<MutableList<CountryName>> = LongSparseArray();
            while (query.step()) {
                val locId: Long = query.getLong(idIdx);
                // A country row's id is a countries.id, not a city id, so it has no city names.
                if (query.getLong(isCountryIdx) == 0L && cityIds.indexOfKey(locId) < 0) {
                    cityIds.put(locId, ArrayList());
                }
                // Every row, city or country, contributes its country id, so country rows also get
                // their own names.
                val countryId: Long = query.getLong(countryIdIdx);
                if (countryIds.indexOfKey(countryId) < 0) {
                    countryIds.put(countryId, ArrayList());
                }
            }
            // Reset rewinds the statement but keeps both bound patterns, so the next loop re-runs
            // the same search.
            query.reset();
            repository.loadCityNames(connection, cityIds);
            repository.loadCountryNames(connection, countryIds);
            // Second pass: rebuild entries with preloaded names.
            val result: ArrayList<LocationEntry> = ArrayList();
            while (query.step()) {
                val id: Int = query.getLong(idIdx).toInt();
                val countryIdInt: Int = query.getLong(countryIdIdx).toInt();
                val lat: Double = query.getDouble(latIdx);
                val lon: Double = query.getDouble(lonIdx);
                // Ids and population are truncated to Int by toInt. postcode is null only when the
                // column is NULL, which it is for every country row.
                val population: Int = query.getLong(populationIdx).toInt();
                val postcode: String? = if (query.isNull(postcodeIdx)) null else query.getText(postcodeIdx);
                val isCountry: Boolean = query.getLong(isCountryIdx).toInt() != 0;
                val countryCode: String = query.getText(countryCodeIdx);
                val locData: Location = Location(id, countryIdInt, lat, lon, population, postcode, isCountry, countryCode);
                // Country rows get a fresh empty list. Each city id was keyed in the first pass,
                // so this lookup fails only if the second run yields a row the first did not.
                val names: MutableList<CityName> = if (isCountry) ArrayList() else cityIds.get(query.getLong(idIdx)) ?: error("Required value was null.");
                // Example: France (id 3) and Paris (id 12, country 3) both look up key 3, so both
                // entries receive the same country-name list object.
                val countries: MutableList<CountryName> = countryIds.get(query.getLong(countryIdIdx)) ?: error("Required value was null.");
                result.add(LocationEntry(locData, names, countries));
            }
            // Entries keep the SQL order: countries first, then by descending population.
            return result;
        } finally {
            query.close();
        }
    }
}
