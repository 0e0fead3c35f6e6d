package geocoding.model

import co.ViewBindings

/**
 * Searches countries whose names match [pattern] and cities whose lowercase
 * words match [lowerPattern], then attaches the city and country names of each row.
 */
class SearchQuery(val pattern: String, val lowerPattern: String, val repository: GeocodingRepository) : (u5.a_2) -> Any {
    override fun invoke(connection: u5.a_2): Any {
        // Each subquery keeps at most 50 rows, so there are at most 100 results. UNION drops
        // duplicate rows. Countries (is_country 1) sort before cities, then by population. Country
        // rows reuse countries.id as country_id and have a NULL postcode. Placeholder 1 matches
        // name values and placeholder 2 matches words_lower. Without % in the pattern, LIKE
        // matches whole values only.
        val query: u5.c_2 = connection.B0("SELECT * FROM ( SELECT DISTINCT countries.id, countries.id as country_id, countries.lat, countries.lon, countries.population, NULL as postcode, 1 as is_country, countries.code as country_code FROM countries JOIN country_names ON countries.id = country_names.country_id WHERE value LIKE ? ORDER BY LENGTH(country_names.value), countries.population DESC LIMIT 50 ) UNION SELECT * FROM ( SELECT DISTINCT cities.id, cities.country_id, cities.lat, cities.lon, cities.population, cities.postcode, 0 as is_country, countries.code as country_code FROM cities JOIN city_names ON cities.id = city_names.city_id JOIN countries ON cities.country_id = countries.id WHERE words_lower LIKE ? ORDER BY LENGTH(city_names.value), cities.population DESC LIMIT 50 ) ORDER BY is_country DESC, population DESC");
        try {
            // pattern goes to the country subquery and lowerPattern to the city one.
            query.E(1, pattern);
            query.E(2, lowerPattern);
            val idIdx: Int = ViewBindings.columnIndexOrThrow(query, "id");
            val countryIdIdx: Int = ViewBindings.columnIndexOrThrow(query, "country_id");
            val latIdx: Int = ViewBindings.columnIndexOrThrow(query, "lat");
            val lonIdx: Int = ViewBindings.columnIndexOrThrow(query, "lon");
            val populationIdx: Int = ViewBindings.columnIndexOrThrow(query, "population");
            val postcodeIdx: Int = ViewBindings.columnIndexOrThrow(query, "postcode");
            val isCountryIdx: Int = ViewBindings.columnIndexOrThrow(query, "is_country");
            val countryCodeIdx: Int = ViewBindings.columnIndexOrThrow(query, "country_code");
            // First pass: collect ids and fetch names in batch to reduce SQLite queries.
            val cityIds: t.e_2<MutableList<CityName>> = t.e_2(null);
            val countryIds: t.e_2<MutableList<CountryName>> = t.e_2(null);
            while (query.u0()) {
                val locId: Long = query.getLong(idIdx);
                if (cityIds.e(locId) < 0) {
                    cityIds.g(locId, ArrayList());
                }
                val countryId: Long = query.getLong(countryIdIdx);
                if (countryIds.e(countryId) < 0) {
                    countryIds.g(countryId, ArrayList());
                }
            }
            // The second loop reads the same rows again. Names are loaded before it because that
            // loop looks each id up.
            query.reset();
            repository.loadCityNames(connection, cityIds);
            repository.loadCountryNames(connection, countryIds);
            // Second pass: rebuild entries with preloaded names.
            val result: ArrayList<LocationEntry> = ArrayList();
            while (query.u0()) {
                // toInt truncates ids and populations beyond Int range.
                val id: Int = query.getLong(idIdx).toInt();
                val countryIdInt: Int = query.getLong(countryIdIdx).toInt();
                val lat: Double = query.getDouble(latIdx);
                val lon: Double = query.getDouble(lonIdx);
                val population: Int = query.getLong(populationIdx).toInt();
                val postcode: String? = if (query.isNull(postcodeIdx)) null else query.W(postcodeIdx);
                val isCountry: Boolean = query.getLong(isCountryIdx).toInt() != 0;
                val countryCode: String = query.W(countryCodeIdx);
                val locData: Location2 = Location2(id, countryIdInt, lat, lon, population, postcode, isCountry, countryCode);
                // The first pass added every id, so this throws only if the two passes saw
                // different rows.
                val names: MutableList<CityName> = cityIds.d(query.getLong(idIdx)) ?: error("Required value was null.");
                val countries: MutableList<CountryName> = countryIds.d(query.getLong(countryIdIdx)) ?: error("Required value was null.");
                result.add(LocationEntry(locData, names, countries));
            }
            return result;
        } finally {
            // Closed even when binding or reading throws.
            query.close();
        }
    }
}
