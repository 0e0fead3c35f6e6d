package geocoding

import androidx.room.Dao

/**
 * Room DAO over the local geocoding database (cities and countries searched by name). No queries are declared yet.
 */
@Dao
interface PlaceDao
