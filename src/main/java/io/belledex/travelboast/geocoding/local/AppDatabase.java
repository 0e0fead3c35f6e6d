package io.belledex.travelboast.geocoding.local;

import androidx.room.RoomDatabase;

import geocoding.GeocodeCacheDao;
import geocoding.PlaceDao;

/**
 * Subclasses supply the GeocodeCacheDao and PlaceDao instances returned below.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract GeocodeCacheDao geocodeCacheDao();

    public abstract PlaceDao placeDao();
}
