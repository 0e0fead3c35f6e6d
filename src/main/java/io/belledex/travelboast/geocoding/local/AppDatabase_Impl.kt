/*
 * Room database implementation for the geocoding store. It hands out DAOs that are created lazily,
 * builds an invalidation tracker and a clear operation over the same six tables, and takes its
 * schema open logic from GeocodingSchemaCallback. Its declarations of auto-migrations and
 * auto-migration specs are both empty, and each DAO maps to an empty type-converter list.
 */
package io.belledex.travelboast.geocoding.local

import geocoding.CountryDao
import geocoding.CountryDao_Impl
import geocoding.GeocodeCacheDao
import geocoding.GeocodeCacheDao_Impl
import geocoding.model.GeocodingSchemaCallback
import geocoding.PlaceDao
import geocoding.PlaceDao_Impl
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * lazy builds the DAO on first access and then returns that same instance, so each database
   * object has at most one of each.
   */
  private val primaryDaoHolder: Lazy<GeocodeCacheDao> = lazy { GeocodeCacheDao_Impl(this) }

  private val primaryDaoHolder_1: Lazy<CountryDao> = lazy { CountryDao_Impl(this) }

  private val secondaryDaoHolder: Lazy<PlaceDao> = lazy { PlaceDao_Impl(this) }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    return mutableListOf<Migration>()
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    // The two empty maps mean no shadow tables and no views; only changes to these six tables
    // notify observers.
    return InvalidationTracker(this, LinkedHashMap<String, String>(), LinkedHashMap<String, MutableSet<String>>(), "countries", "cities", "languages", "city_names", "country_names", "city_countries")
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    return GeocodingSchemaCallback(this)
  }

  override fun clearAllTables() {
    // Deletes the rows of the same six tables the tracker watches; false is the has-foreign-keys
    // flag Room passes for this schema.
    super.performClear(false, "countries", "cities", "languages", "city_names", "country_names", "city_countries")
  }

  fun initInvalidationTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Room checks this map when it builds the database; an empty list means that DAO needs no type
   * converters.
   */
  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: LinkedHashMap<KClass<*>, List<KClass<*>>> = LinkedHashMap<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(GeocodeCacheDao::class, emptyList())
    _typeConvertersMap.put(CountryDao::class, emptyList())
    _typeConvertersMap.put(PlaceDao::class, emptyList())
    return _typeConvertersMap
  }

  /**
   * Both getters read the lazy holders, so repeated calls return the same DAO.
   */
  public override fun geocodeCacheDao(): GeocodeCacheDao = primaryDaoHolder.value

  public override fun placeDao(): PlaceDao = secondaryDaoHolder.value
}
