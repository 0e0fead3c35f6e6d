/*
 * Mutable bag of overlay options whose constructor fills in defaults: empty label and caption, no
 * padding, full scale and alpha, square shape, white background, undecorated frame, bottom anchor,
 * label hidden and not flipped.
 */
package app.level;

import app.map.AspectRatio;
import scene.ColorValue;

public final class OverlaySettings {

    public String label;
    public float padding;
    public float scale;
    public float alpha;
    public DistanceUnit borderStyle;
    public AspectRatio shape;
    public ColorValue backgroundColor;
    public FrameStyle frameStyle;
    public String caption;
    public boolean showLabel;
    public ActionLinkPart anchor;
    public String distanceUnit;
    public String speedUnit;
    public String volumeUnit;
    public boolean flipped;

    public OverlaySettings() {
        label = "";
        padding = 0;
        scale = 1;
        alpha = 1;
        borderStyle = DistanceUnit.none;
        shape = AspectRatio.square;
        // The product is about 1.0, so the rounding gives 255 for each channel, which makes the
        // background white.
        float channel = (float) (255 * 0.00392156862745098);
        int channel255 = Math.round(channel * 255);
        backgroundColor = new ColorValue(channel255, channel255, channel255);
        frameStyle = FrameStyle.undecorated;
        caption = "";
        showLabel = false;
        flipped = false;
        anchor = ActionLinkPart.bottom;
        distanceUnit = "km";
        speedUnit = "ml";
        volumeUnit = "nml";
    }
}
