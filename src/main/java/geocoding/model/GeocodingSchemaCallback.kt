/*
 * Describes the geocoding schema to Room: createAllTables builds six data tables, two unique
 * indexes and the master row, dropAllTables removes the data tables, and onValidateSchema compares
 * each table read from the connection with an expected TableInfo. The CREATE statements and the
 * TableInfo definitions describe the same schema, so a column, type, nullability or index changed
 * in one must be changed in the other or validation fails. onOpen passes each opened connection to
 * the database's invalidation tracker, and onPreMigrate clears FTS sync triggers before migrations
 * run.
 */
package geocoding.model

import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import io.belledex.travelboast.geocoding.local.AppDatabase_Impl

/**
 * The first constructor argument is the schema version and the second string is the same literal
 * that createAllTables writes into room_master_table, so the two must stay equal.
 */
class `GeocodingSchemaCallback`(
    val database: AppDatabase_Impl,
) : RoomOpenDelegate(2, "7e6da8cabc32ba15ff5a770e736c9a13", "139f8f8441d1343acf1270651653a414") {
    /**
     * Each index is created after its table because CREATE INDEX needs the table to exist; the
     * tables declare no foreign keys, so their relative order does not matter.
     */
    override fun createAllTables(connection: SQLiteConnection): Unit {
        // IF NOT EXISTS lets a run against a database that already holds some of these tables
        // without failing.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `countries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `population` INTEGER NOT NULL)");
        // Unique: inserting a second country with an existing code fails. g expects this exact
        // index name, column and uniqueness.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_countries_code` ON `countries` (`code`)");
        // postcode is the only nullable column in the schema, and g checks for that.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cities` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `country_id` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `population` INTEGER NOT NULL, `postcode` TEXT)");
        // Both name columns are NOT NULL, so every language row needs a name and a self_name.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `languages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `self_name` TEXT NOT NULL)");
        // Unique: a duplicate language code is rejected.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_languages_code` ON `languages` (`code`)");
        // words_lower is the column the city search matches with LIKE, and loadCityNames selects
        // these five columns in this order.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `city_names` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city_id` INTEGER NOT NULL, `lang_id` INTEGER NOT NULL, `value` TEXT NOT NULL, `words_lower` TEXT NOT NULL)");
        // value is the column the country search matches with LIKE.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `country_names` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `country_id` INTEGER NOT NULL, `lang_id` INTEGER NOT NULL, `value` TEXT NOT NULL)");
        // No index is created for city_names, country_names or city_countries, so onValidateSchema
        // expects empty index sets for them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `city_countries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city_id` INTEGER NOT NULL, `country_id` INTEGER NOT NULL, `user_country_id` INTEGER NOT NULL)");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites it, so
        // repeated runs never add rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The literal here equals the constructor's second argument; editing one without the other
        // leaves them different.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e6da8cabc32ba15ff5a770e736c9a13')");
    }

    /**
     * Drops the six data tables. Their indexes go with them. room_master_table is left in place.
     */
    override fun dropAllTables(connection: SQLiteConnection): Unit {
        // No foreign keys tie these tables together, so they can be dropped in any order.
        connection.execSQL("DROP TABLE IF EXISTS `countries`");
        connection.execSQL("DROP TABLE IF EXISTS `cities`");
        connection.execSQL("DROP TABLE IF EXISTS `languages`");
        connection.execSQL("DROP TABLE IF EXISTS `city_names`");
        connection.execSQL("DROP TABLE IF EXISTS `country_names`");
        connection.execSQL("DROP TABLE IF EXISTS `city_countries`");
    }

    /**
     * Nothing runs after the tables are first created.
     */
    override fun onCreate(connection: SQLiteConnection): Unit {
    }

    /**
     * Runs on each open of a connection, not only after creation.
     */
    override fun onOpen(connection: SQLiteConnection): Unit {
        // Hands the connection to the owning database so its invalidation tracker can work on it.
        this.database.initInvalidationTracker(connection);
    }

    /**
     * Nothing runs after a migration finishes.
     */
    override fun onPostMigrate(connection: SQLiteConnection): Unit {
    }

    /**
     * Runs before migration steps.
     */
    override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // This schema creates no FTS tables, so there are no FTS sync triggers of its own to
        // remove.
        dropFtsSyncTriggers(connection);
    }

    /**
     * Compares each expected table definition with the one read from the connection, in a fixed
     * order. The first mismatch returns false with Expected/Found text, and later tables are not
     * checked. Only a full match returns (null, true).
     */
    override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val columnsCountries: MutableMap<String, TableInfo.Column> = LinkedHashMap();
        // Among the column definitions, the 1 in first position appears only on id, the PRIMARY
        // KEY column. The boolean mirrors NOT NULL.
        columnsCountries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // NOT NULL here, and covered by the unique index declared below.
        columnsCountries.put("code", TableInfo.Column("code", "TEXT", true, 0, null, 1));
        columnsCountries.put("lat", TableInfo.Column("lat", "REAL", true, 0, null, 1));
        columnsCountries.put("lon", TableInfo.Column("lon", "REAL", true, 0, null, 1));
        columnsCountries.put("population", TableInfo.Column("population", "INTEGER", true, 0, null, 1));
        // Empty because the CREATE statement has no REFERENCES clause; adding one there needs a
        // matching ForeignKey entry here.
        val foreignKeysCountries: MutableSet<TableInfo.ForeignKey> = LinkedHashSet();
        val indicesCountries: MutableSet<TableInfo.Index> = LinkedHashSet();
        // Must match the CREATE UNIQUE INDEX in a exactly: name, unique flag, column `code`,
        // ascending order.
        indicesCountries.add(TableInfo.Index("index_countries_code", true, listOf("code"), listOf("ASC")));
        // Expected definition built from the maps and sets above.
        val infoCountries: TableInfo = TableInfo("countries", columnsCountries, foreignKeysCountries, indicesCountries);
        // Actual definition read from the connection, including any index created outside
        // createAllTables.
        val existingCountries: TableInfo = TableInfo.read(connection, "countries");
        // Any difference in a column, index or foreign-key set fails validation, including a
        // column added by hand.
        if (!(infoCountries == existingCountries)) {
            // The message names the table and its entity class, then prints both definitions so
            // the differing part can be compared.
            return RoomOpenDelegate.ValidationResult(false, "countries(io.belledex.travelboast.geocoding.local.Country).\n Expected:\n" + infoCountries + "\n Found:\n" + existingCountries);
        }
        val columnsCities: MutableMap<String, TableInfo.Column> = LinkedHashMap();
        columnsCities.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        columnsCities.put("country_id", TableInfo.Column("country_id", "INTEGER", true, 0, null, 1));
        columnsCities.put("lat", TableInfo.Column("lat", "REAL", true, 0, null, 1));
        columnsCities.put("lon", TableInfo.Column("lon", "REAL", true, 0, null, 1));
        columnsCities.put("population", TableInfo.Column("population", "INTEGER", true, 0, null, 1));
        // false because postcode is created without NOT NULL.
        columnsCities.put("postcode", TableInfo.Column("postcode", "TEXT", false, 0, null, 1));
        // cities has no foreign keys and no indexes in createAllTables, so both sets stay empty.
        val foreignKeysCities: MutableSet<TableInfo.ForeignKey> = LinkedHashSet();
        val indicesCities: MutableSet<TableInfo.Index> = LinkedHashSet();
        // An index added to cities by hand would appear in the read definition and fail this
        // comparison.
        val infoCities: TableInfo = TableInfo("cities", columnsCities, foreignKeysCities, indicesCities);
        // Read from the same connection as the earlier tables.
        val existingCities: TableInfo = TableInfo.read(connection, "cities");
        if (!(infoCities == existingCities)) {
            // Returning here skips the four tables checked after cities.
            return RoomOpenDelegate.ValidationResult(false, "cities(io.belledex.travelboast.geocoding.local.City).\n Expected:\n" + infoCities + "\n Found:\n" + existingCities);
        }
        val columnsLanguages: MutableMap<String, TableInfo.Column> = LinkedHashMap();
        // id is the only primary key column in every table of this schema.
        columnsLanguages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        columnsLanguages.put("code", TableInfo.Column("code", "TEXT", true, 0, null, 1));
        columnsLanguages.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1));
        // self_name is NOT NULL like name.
        columnsLanguages.put("self_name", TableInfo.Column("self_name", "TEXT", true, 0, null, 1));
        val foreignKeysLanguages: MutableSet<TableInfo.ForeignKey> = LinkedHashSet();
        val indicesLanguages: MutableSet<TableInfo.Index> = LinkedHashSet();
        // Mirrors index_languages_code from a.
        indicesLanguages.add(TableInfo.Index("index_languages_code", true, listOf("code"), listOf("ASC")));
        // Expected languages definition, with one unique index on code.
        val infoLanguages: TableInfo = TableInfo("languages", columnsLanguages, foreignKeysLanguages, indicesLanguages);
        val existingLanguages: TableInfo = TableInfo.read(connection, "languages");
        if (!(infoLanguages == existingLanguages)) {
            // A missing or non-unique index on code fails here.
            return RoomOpenDelegate.ValidationResult(false, "languages(io.belledex.travelboast.geocoding.local.Language).\n Expected:\n" + infoLanguages + "\n Found:\n" + existingLanguages);
        }
        val columnsCityNames: MutableMap<String, TableInfo.Column> = LinkedHashMap();
        columnsCityNames.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // city_id has no index and no foreign key, matching its CREATE statement.
        columnsCityNames.put("city_id", TableInfo.Column("city_id", "INTEGER", true, 0, null, 1));
        columnsCityNames.put("lang_id", TableInfo.Column("lang_id", "INTEGER", true, 0, null, 1));
        columnsCityNames.put("value", TableInfo.Column("value", "TEXT", true, 0, null, 1));
        // words_lower is NOT NULL, so each city name row carries a lowercase words value.
        columnsCityNames.put("words_lower", TableInfo.Column("words_lower", "TEXT", true, 0, null, 1));
        val foreignKeysCityNames: MutableSet<TableInfo.ForeignKey> = LinkedHashSet();
        val indicesCityNames: MutableSet<TableInfo.Index> = LinkedHashSet();
        // city_names has five columns; an extra or renamed column fails the check.
        val infoCityNames: TableInfo = TableInfo("city_names", columnsCityNames, foreignKeysCityNames, indicesCityNames);
        val existingCityNames: TableInfo = TableInfo.read(connection, "city_names");
        if (!(infoCityNames == existingCityNames)) {
            return RoomOpenDelegate.ValidationResult(false, "city_names(io.belledex.travelboast.geocoding.local.CityName).\n Expected:\n" + infoCityNames + "\n Found:\n" + existingCityNames);
        }
        val columnsCountryNames: MutableMap<String, TableInfo.Column> = LinkedHashMap();
        columnsCountryNames.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // country_id has no index, matching createAllTables.
        columnsCountryNames.put("country_id", TableInfo.Column("country_id", "INTEGER", true, 0, null, 1));
        columnsCountryNames.put("lang_id", TableInfo.Column("lang_id", "INTEGER", true, 0, null, 1));
        // value is NOT NULL, as in the CREATE statement.
        columnsCountryNames.put("value", TableInfo.Column("value", "TEXT", true, 0, null, 1));
        val foreignKeysCountryNames: MutableSet<TableInfo.ForeignKey> = LinkedHashSet();
        val indicesCountryNames: MutableSet<TableInfo.Index> = LinkedHashSet();
        // Expected country_names definition, four columns and no index.
        val infoCountryNames: TableInfo = TableInfo("country_names", columnsCountryNames, foreignKeysCountryNames, indicesCountryNames);
        val existingCountryNames: TableInfo = TableInfo.read(connection, "country_names");
        if (!(infoCountryNames == existingCountryNames)) {
            return RoomOpenDelegate.ValidationResult(false, "country_names(io.belledex.travelboast.geocoding.local.CountryName).\n Expected:\n" + infoCountryNames + "\n Found:\n" + existingCountryNames);
        }
        val columnsCityCountries: MutableMap<String, TableInfo.Column> = LinkedHashMap();
        // city_countries keeps its own id primary key next to the two country ids.
        columnsCityCountries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        columnsCityCountries.put("city_id", TableInfo.Column("city_id", "INTEGER", true, 0, null, 1));
        columnsCityCountries.put("country_id", TableInfo.Column("country_id", "INTEGER", true, 0, null, 1));
        // user_country_id is NOT NULL, so every row needs a value for it.
        columnsCityCountries.put("user_country_id", TableInfo.Column("user_country_id", "INTEGER", true, 0, null, 1));
        val foreignKeysCityCountries: MutableSet<TableInfo.ForeignKey> = LinkedHashSet();
        val indicesCityCountries: MutableSet<TableInfo.Index> = LinkedHashSet();
        // Last table checked; a mismatch here is found only after the five tables before it
        // matched.
        val infoCityCountries: TableInfo = TableInfo("city_countries", columnsCityCountries, foreignKeysCityCountries, indicesCityCountries);
        val existingCityCountries: TableInfo = TableInfo.read(connection, "city_countries");
        if (!(infoCityCountries == existingCityCountries)) {
            // Returns the mismatch for city_countries, the last table compared.
            return RoomOpenDelegate.ValidationResult(false, "city_countries(io.belledex.travelboast.geocoding.local.CityCountries).\n Expected:\n" + infoCityCountries + "\n Found:\n" + existingCityCountries);
        }
        // Reached only when all six tables matched.
        return RoomOpenDelegate.ValidationResult(true, null);
    }

}
