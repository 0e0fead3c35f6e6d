/*
 * Holds a mutable, serializable rectangle and converts it to and from JSON. fromJson overwrites
 * all four fields of an existing instance in place rather than creating a new one.
 */
package app.geometry;

import java.io.Serializable;

import json.JsonObject;

/**
 * Rectangle as an origin plus a size; round-trips through JsonObject with the keys x, y, width and
 * height.
 */
public final class Bounds implements Serializable {
    public double x;
    public double y;
    public double width;
    public double height;

    public final void fromJson(json.JsonObject json){
        this.x = json.getDouble("x");
        this.y = json.getDouble("y");
        this.width = json.getDouble("width");
        this.height = json.getDouble("height");
    }

    public final json.JsonObject toJson(){
        json.JsonObject json = new JsonObject();
        // put takes the value before the key; these keys must match the ones fromJson reads, or a
        // round trip loses values.
        json.put(this.x, "x");
        json.put(this.y, "y");
        json.put(this.width, "width");
        json.put(this.height, "height");
        return json;
    }

    public Bounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
