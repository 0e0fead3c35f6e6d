package geocoding

import geocoding.model.GeocodingRepository

/** The PlaceDao that AppDatabase_Impl builds: the places database's search. */
typealias PlaceDao_Impl = GeocodingRepository
