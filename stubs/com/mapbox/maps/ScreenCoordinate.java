// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
// Java, as in Mapbox, so Kotlin callers read x and y as properties.
package com.mapbox.maps;

public final class ScreenCoordinate {
    private final double x;
    private final double y;

    public ScreenCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() { return x; }

    public double getY() { return y; }
}
