package geocoding

import androidx.room.RoomDatabase

/**
 * Implementation of [PlaceDao] for the given database, in the shape Room generates.
 */
class PlaceDao_Impl(private val database: RoomDatabase) : PlaceDao
