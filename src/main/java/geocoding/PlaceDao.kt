package geocoding

import androidx.room.Dao
import geocoding.model.LocationEntry

/**
 * Room DAO over the local geocoding database (cities and countries searched by name).
 */
@Dao
interface PlaceDao {
    suspend fun search(lowerPattern: String, pattern: String): List<LocationEntry>
}
