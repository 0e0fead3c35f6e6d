package io.belledex.travelboast.geocoding.local

import geocoding.CountryDao
import geocoding.CountryDao_Impl
import geocoding.GeocodeCacheDao
import geocoding.GeocodeCacheDao_Impl
import geocoding.model.GeocodingSchemaCallback
import geocoding.PlaceDao
import geocoding.PlaceDao_Impl
import kotlin.reflect.KClass
import n5.g_2
import n5.y_2

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val primaryDaoHolder: Lazy<GeocodeCacheDao> = lazy { GeocodeCacheDao_Impl(this) }

  private val primaryDaoHolder_1: Lazy<CountryDao> = lazy { CountryDao_Impl(this) }

  private val secondaryDaoHolder: Lazy<PlaceDao> = lazy { PlaceDao_Impl(this) }

  override fun d(autoMigrationSpecs: LinkedHashMap<KClass<*>, Any>): MutableList<Any> {
    return mutableListOf<Any>()
  }

  override fun e(): g_2 {
    return g_2(this, LinkedHashMap<String, String>(), LinkedHashMap<String, MutableSet<String>>(), "countries", "cities", "languages", "city_names", "country_names", "city_countries")
  }

  override fun f(): y_2 {
    return GeocodingSchemaCallback(this)
  }

  override fun k(): Set<KClass<out Any>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out Any>> = mutableSetOf<KClass<out Any>>()
    return _autoMigrationSpecsSet
  }

  override fun l(): LinkedHashMap<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: LinkedHashMap<KClass<*>, List<KClass<*>>> = LinkedHashMap<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(GeocodeCacheDao::class, emptyList())
    _typeConvertersMap.put(CountryDao::class, emptyList())
    _typeConvertersMap.put(PlaceDao::class, emptyList())
    return _typeConvertersMap
  }

  public override fun geocodeCacheDao(): GeocodeCacheDao = primaryDaoHolder.getValue()

  public override fun placeDao(): PlaceDao = secondaryDaoHolder.getValue()
}
