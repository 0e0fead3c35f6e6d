package geocoding

import androidx.room.Dao

/**
 * Room DAO over the local geocoding database (cached geocoding results). No queries are declared yet.
 */
@Dao
interface GeocodeCacheDao
