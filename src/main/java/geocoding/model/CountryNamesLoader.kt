/*
 * Wraps the repository's country-name load as a one-argument function, so chunked fetches can
 * reuse one connection for each batch.
 */
package geocoding.model

import androidx.collection.LongSparseArray
import androidx.sqlite.SQLiteConnection

class CountryNamesLoader(val repository: GeocodingRepository, val connection: SQLiteConnection) : (LongSparseArray<MutableList<CountryName>>) -> Unit {
    override fun invoke(tmpMap: LongSparseArray<MutableList<CountryName>>) {
        repository.loadCountryNames(connection, tmpMap);
    }

}
