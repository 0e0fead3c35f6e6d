package geocoding

import androidx.room.RoomDatabase

/**
 * Implementation of [CountryDao] for the given database, in the shape Room generates.
 */
class CountryDao_Impl(private val database: RoomDatabase) : CountryDao
