/*
 * Combines the map component, event source and settings interfaces without adding methods.
 */
package app.map2;

import map.MapComponent;
import map.MapEventSource;

import settings.MapSettings;

public interface MapDelegate extends MapComponent, MapEventSource, MapSettings {
}
