package geocoding.model

import io.belledex.travelboast.geocoding.local.AppDatabase_Impl

class `GeocodingSchemaCallback`(
    val database: AppDatabase_Impl,
) : n5.x_2(2, "7e6da8cabc32ba15ff5a770e736c9a13", "135909ee930a546d8bbee8598b27b4f9") {
    override fun a(connection: u5.a_2): Unit {
        // IF NOT EXISTS lets a run against a database that already holds some of these tables
        // without failing.
        c0.g_2.f(connection, "CREATE TABLE IF NOT EXISTS `countries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `population` INTEGER NOT NULL)");
        // Unique: inserting a second country with an existing code fails. g expects this exact
        // index name, column and uniqueness.
        c0.g_2.f(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_countries_code` ON `countries` (`code`)");
        // postcode is the only nullable column in the schema, and g checks for that.
        c0.g_2.f(connection, "CREATE TABLE IF NOT EXISTS `cities` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `country_id` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `population` INTEGER NOT NULL, `postcode` TEXT)");
        c0.g_2.f(connection, "CREATE TABLE IF NOT EXISTS `languages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `self_name` TEXT NOT NULL)");
        // Unique: a duplicate language code is rejected.
        c0.g_2.f(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_languages_code` ON `languages` (`code`)");
        c0.g_2.f(connection, "CREATE TABLE IF NOT EXISTS `city_names` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city_id` INTEGER NOT NULL, `lang_id` INTEGER NOT NULL, `value` TEXT NOT NULL, `words_lower` TEXT NOT NULL)");
        c0.g_2.f(connection, "CREATE TABLE IF NOT EXISTS `country_names` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `country_id` INTEGER NOT NULL, `lang_id` INTEGER NOT NULL, `value` TEXT NOT NULL)");
        c0.g_2.f(connection, "CREATE TABLE IF NOT EXISTS `city_countries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city_id` INTEGER NOT NULL, `country_id` INTEGER NOT NULL, `user_country_id` INTEGER NOT NULL)");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites it, so
        // repeated runs never add rows.
        c0.g_2.f(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        c0.g_2.f(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e6da8cabc32ba15ff5a770e736c9a13')");
    }

    /**
     * Drops the six data tables. Their indexes go with them. room_master_table is left in place.
     */
    override fun b(connection: u5.a_2): Unit {
        c0.g_2.f(connection, "DROP TABLE IF EXISTS `countries`");
        c0.g_2.f(connection, "DROP TABLE IF EXISTS `cities`");
        c0.g_2.f(connection, "DROP TABLE IF EXISTS `languages`");
        c0.g_2.f(connection, "DROP TABLE IF EXISTS `city_names`");
        c0.g_2.f(connection, "DROP TABLE IF EXISTS `country_names`");
        c0.g_2.f(connection, "DROP TABLE IF EXISTS `city_countries`");
    }

    override fun c(connection: u5.a_2): Unit {
    }

    override fun d(connection: u5.a_2): Unit {
        this.database.o(connection);
    }

    override fun e(connection: u5.a_2): Unit {
    }

    override fun f(connection: u5.a_2): Unit {
        s5.b_2.a(connection);
    }

    /**
     * Compares each expected table definition with the one read from the connection, in a fixed
     * order. The first mismatch returns false with Expected/Found text, and later tables are not
     * checked. Only a full match returns (null, true).
     */
    override fun g(connection: u5.a_2): n5.x_2.a_2 {
        val columnsCountries: MutableMap<String, s5.j_2.a_2> = LinkedHashMap();
        // Among the column definitions, the 1 in first position appears only on id, the PRIMARY
        // KEY column. The boolean mirrors NOT NULL.
        columnsCountries.put("id", s5.j_2.a_2(1, "id", "INTEGER", null, true, 1));
        columnsCountries.put("code", s5.j_2.a_2(0, "code", "TEXT", null, true, 1));
        columnsCountries.put("lat", s5.j_2.a_2(0, "lat", "REAL", null, true, 1));
        columnsCountries.put("lon", s5.j_2.a_2(0, "lon", "REAL", null, true, 1));
        columnsCountries.put("population", s5.j_2.a_2(0, "population", "INTEGER", null, true, 1));
        val foreignKeysCountries: MutableSet<s5.j_2.c_2> = LinkedHashSet();
        val indicesCountries: MutableSet<s5.j_2.d_2> = LinkedHashSet();
        // Must match the CREATE UNIQUE INDEX in a exactly: name, unique flag, column `code`,
        // ascending order.
        indicesCountries.add(s5.j_2.d_2("index_countries_code", true, listOf("code"), listOf("ASC")));
        val infoCountries: s5.j_2 = s5.j_2("countries", columnsCountries, foreignKeysCountries, indicesCountries);
        val existingCountries: s5.j_2 = s5.j_2.b_2.a(connection, "countries");
        // Any difference in a column, index or foreign-key set fails validation, including a
        // column added by hand.
        if (!(infoCountries == existingCountries)) {
            return n5.x_2.a_2("countries(io.belledex.travelboast.geocoding.local.Country).\n Expected:\n" + infoCountries + "\n Found:\n" + existingCountries, false);
        }
        val columnsCities: MutableMap<String, s5.j_2.a_2> = LinkedHashMap();
        columnsCities.put("id", s5.j_2.a_2(1, "id", "INTEGER", null, true, 1));
        columnsCities.put("country_id", s5.j_2.a_2(0, "country_id", "INTEGER", null, true, 1));
        columnsCities.put("lat", s5.j_2.a_2(0, "lat", "REAL", null, true, 1));
        columnsCities.put("lon", s5.j_2.a_2(0, "lon", "REAL", null, true, 1));
        columnsCities.put("population", s5.j_2.a_2(0, "population", "INTEGER", null, true, 1));
        // false because postcode is created without NOT NULL.
        columnsCities.put("postcode", s5.j_2.a_2(0, "postcode", "TEXT", null, false, 1));
        val foreignKeysCities: MutableSet<s5.j_2.c_2> = LinkedHashSet();
        val indicesCities: MutableSet<s5.j_2.d_2> = LinkedHashSet();
        val infoCities: s5.j_2 = s5.j_2("cities", columnsCities, foreignKeysCities, indicesCities);
        val existingCities: s5.j_2 = s5.j_2.b_2.a(connection, "cities");
        if (!(infoCities == existingCities)) {
            return n5.x_2.a_2("cities(io.belledex.travelboast.geocoding.local.City).\n Expected:\n" + infoCities + "\n Found:\n" + existingCities, false);
        }
        val columnsLanguages: MutableMap<String, s5.j_2.a_2> = LinkedHashMap();
        columnsLanguages.put("id", s5.j_2.a_2(1, "id", "INTEGER", null, true, 1));
        columnsLanguages.put("code", s5.j_2.a_2(0, "code", "TEXT", null, true, 1));
        columnsLanguages.put("name", s5.j_2.a_2(0, "name", "TEXT", null, true, 1));
        columnsLanguages.put("self_name", s5.j_2.a_2(0, "self_name", "TEXT", null, true, 1));
        val foreignKeysLanguages: MutableSet<s5.j_2.c_2> = LinkedHashSet();
        val indicesLanguages: MutableSet<s5.j_2.d_2> = LinkedHashSet();
        // Mirrors index_languages_code from a.
        indicesLanguages.add(s5.j_2.d_2("index_languages_code", true, listOf("code"), listOf("ASC")));
        val infoLanguages: s5.j_2 = s5.j_2("languages", columnsLanguages, foreignKeysLanguages, indicesLanguages);
        val existingLanguages: s5.j_2 = s5.j_2.b_2.a(connection, "languages");
        if (!(infoLanguages == existingLanguages)) {
            return n5.x_2.a_2("languages(io.belledex.travelboast.geocoding.local.Language).\n Expected:\n" + infoLanguages + "\n Found:\n" + existingLanguages, false);
        }
        val columnsCityNames: MutableMap<String, s5.j_2.a_2> = LinkedHashMap();
        columnsCityNames.put("id", s5.j_2.a_2(1, "id", "INTEGER", null, true, 1));
        columnsCityNames.put("city_id", s5.j_2.a_2(0, "city_id", "INTEGER", null, true, 1));
        columnsCityNames.put("lang_id", s5.j_2.a_2(0, "lang_id", "INTEGER", null, true, 1));
        columnsCityNames.put("value", s5.j_2.a_2(0, "value", "TEXT", null, true, 1));
        columnsCityNames.put("words_lower", s5.j_2.a_2(0, "words_lower", "TEXT", null, true, 1));
        val foreignKeysCityNames: MutableSet<s5.j_2.c_2> = LinkedHashSet();
        val indicesCityNames: MutableSet<s5.j_2.d_2> = LinkedHashSet();
        val infoCityNames: s5.j_2 = s5.j_2("city_names", columnsCityNames, foreignKeysCityNames, indicesCityNames);
        val existingCityNames: s5.j_2 = s5.j_2.b_2.a(connection, "city_names");
        if (!(infoCityNames == existingCityNames)) {
            return n5.x_2.a_2("city_names(io.belledex.travelboast.geocoding.local.CityName).\n Expected:\n" + infoCityNames + "\n Found:\n" + existingCityNames, false);
        }
        val columnsCountryNames: MutableMap<String, s5.j_2.a_2> = LinkedHashMap();
        columnsCountryNames.put("id", s5.j_2.a_2(1, "id", "INTEGER", null, true, 1));
        columnsCountryNames.put("country_id", s5.j_2.a_2(0, "country_id", "INTEGER", null, true, 1));
        columnsCountryNames.put("lang_id", s5.j_2.a_2(0, "lang_id", "INTEGER", null, true, 1));
        columnsCountryNames.put("value", s5.j_2.a_2(0, "value", "TEXT", null, true, 1));
        val foreignKeysCountryNames: MutableSet<s5.j_2.c_2> = LinkedHashSet();
        val indicesCountryNames: MutableSet<s5.j_2.d_2> = LinkedHashSet();
        val infoCountryNames: s5.j_2 = s5.j_2("country_names", columnsCountryNames, foreignKeysCountryNames, indicesCountryNames);
        val existingCountryNames: s5.j_2 = s5.j_2.b_2.a(connection, "country_names");
        if (!(infoCountryNames == existingCountryNames)) {
            return n5.x_2.a_2("country_names(io.belledex.travelboast.geocoding.local.CountryName).\n Expected:\n" + infoCountryNames + "\n Found:\n" + existingCountryNames, false);
        }
        val columnsCityCountries: MutableMap<String, s5.j_2.a_2> = LinkedHashMap();
        columnsCityCountries.put("id", s5.j_2.a_2(1, "id", "INTEGER", null, true, 1));
        columnsCityCountries.put("city_id", s5.j_2.a_2(0, "city_id", "INTEGER", null, true, 1));
        columnsCityCountries.put("country_id", s5.j_2.a_2(0, "country_id", "INTEGER", null, true, 1));
        columnsCityCountries.put("user_country_id", s5.j_2.a_2(0, "user_country_id", "INTEGER", null, true, 1));
        val foreignKeysCityCountries: MutableSet<s5.j_2.c_2> = LinkedHashSet();
        val indicesCityCountries: MutableSet<s5.j_2.d_2> = LinkedHashSet();
        val infoCityCountries: s5.j_2 = s5.j_2("city_countries", columnsCityCountries, foreignKeysCityCountries, indicesCityCountries);
        val existingCityCountries: s5.j_2 = s5.j_2.b_2.a(connection, "city_countries");
        if (!(infoCityCountries == existingCityCountries)) {
            return n5.x_2.a_2("city_countries(io.belledex.travelboast.geocoding.local.CityCountries).\n Expected:\n" + infoCityCountries + "\n Found:\n" + existingCityCountries, false);
        }
        // Reached only when all six tables matched.
        return n5.x_2.a_2(null, true);
    }

}
