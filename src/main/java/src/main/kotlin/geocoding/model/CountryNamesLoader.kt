package geocoding.model

/**
 * Runs one chunk through loadCountryNames on the same connection, so chunks share the caller's
 * connection.
 */
class CountryNamesLoader(val repository: GeocodingRepository, val connection: u5.a_2) : (t.e_2<MutableList<CountryName>>) -> Unit {
    override fun invoke(tmpMap: t.e_2<MutableList<CountryName>>) {
        repository.loadCountryNames(connection, tmpMap);
    }

}
