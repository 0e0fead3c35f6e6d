package geocoding

import androidx.room.RoomDatabase

/**
 * Implementation of [GeocodeCacheDao] for the given database, in the shape Room generates.
 */
class GeocodeCacheDao_Impl(private val database: RoomDatabase) : GeocodeCacheDao
