/*
 * Mutable set of public display options with defaults: white colour, empty label and tag, an
 * undecorated frame, square shape, bottom anchor, zoom and lineScale of 1, and km, ml and nml unit
 * strings.
 */
package app.map;

/** Defines the visual data rendering scene settings */
public final class DisplaySettings {

    public dm.ColorValue color = new dm.ColorValue((float) 255 / 255f, (float) 255 / 255f, (float) 255 / 255f);
    public String label = "";
    public float startOffset = 0f;
    public FrameStyle frame = FrameStyle.undecorated;
    public String tag = "";
    public boolean tagEnabled = false;

    public float zoom = 1f;
    public float lineScale = 1f;
    public DistanceUnit lineCap = DistanceUnit.none;
    public Anchor anchor = Anchor.bottom;

    public AspectRatio shape = AspectRatio.square;
    public boolean autoFit = false;
    public String primaryUnit = "km";
    public String secondaryUnit = "ml";
    public String nauticalUnit = "nml";
}
