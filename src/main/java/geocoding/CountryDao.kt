package geocoding

import androidx.room.Dao

/**
 * Room DAO over the local geocoding database (countries and their names). No queries are declared yet.
 */
@Dao
interface CountryDao
