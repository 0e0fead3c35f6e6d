/*
 * Plain mutable holder of settings with no behaviour; floats start at zero, and the Boolean and
 * both int arrays start null.
 */
package app.map;

public final class RenderSettings {
    public float ambient;
    public float lightIntensity;
    public float fogDistance;
    public Boolean shadowEnabled;
    public float fieldOfView;
    public float minScale;
    public float maxScale;
    public float rotationSpeed;
    public float tiltSpeed;
    public float zoomSpeed;
    public float gridSpacing;
    public int[] pathTints;
    public int[] pathColors;
}
