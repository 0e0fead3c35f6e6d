/*
 * Shared constants for route rendering: libGDX colours, output sizes, spacing and point limits,
 * blend weights, a hex palette and a file prefix. resolveSize holds the only logic and maps an
 * aspect ratio and a quality flag to one of the six size pairs.
 */
package app.level;

import com.badlogic.gdx.graphics.Color;

import app.geometry.IntPair;
import app.map.AspectRatio;

public final class RouteConstants {

    /**
     * Quality 0 picks the size whose long side is 1440, and any other value picks the larger size;
     * for example horizontal_169 with quality 1 gives 3840 x 2160. A ratio that matches no case
     * returns null, and a null ratio throws NullPointerException from the switch.
     */
    public static IntPair resolveSize(AspectRatio ratio, int quality) {
        switch (ratio) {
            case square:
                return quality == 0 ? SIZE_SQUARE_1440 : SIZE_SQUARE_2160;
            case horizontal_169:
                return quality == 0 ? SIZE_HORIZONTAL_1440_810 : SIZE_HORIZONTAL_3840_2160;
            case vertical_169:
                return quality == 0 ? SIZE_VERTICAL_810_1440 : SIZE_VERTICAL_2160_3840;
        }

        return null;
    }

    /**
     * Colour components are floats in the 0–1 range, with alpha as the last argument.
     */
    public static final Color ACCENT_ORANGE = new Color(0.99215686f, 0.5380392f, 0.12078431f, 1f);
    public static final Color ORANGE_TRANSLUCENT = new Color(1f, 0.45882353f, 0.00000000f, 0.6f);

    public static final Color BLUE = new Color(0.00000000f, 0.48627451f, 0.86666667f, 1f);
    public static final Color BLACK = new Color(0, 0, 0, 1);
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color WHITE_TRANSLUCENT = new Color(1, 1, 1f, 0.75f);

    /**
     * The six pairs below are the ones resolveSize returns, as width then height;
     * SIZE_SMALL_780_390 is not one of them.
     */
    public static final IntPair SIZE_SQUARE_1440 = new IntPair(1440, 1440);
    public static final IntPair SIZE_HORIZONTAL_1440_810 = new IntPair(1440, 810);
    public static final IntPair SIZE_VERTICAL_810_1440 = new IntPair(810, 1440);

    public static final IntPair SIZE_SQUARE_2160 = new IntPair(2160, 2160);
    public static final IntPair SIZE_HORIZONTAL_3840_2160 = new IntPair(3840, 2160);
    public static final IntPair SIZE_VERTICAL_2160_3840 = new IntPair(2160, 3840);

    public static final IntPair SIZE_SMALL_780_390 = new IntPair(780, 390);


    public static final int SPACING_SMALL = 150;
    public static final int SPACING_MEDIUM = 300;
    public static final int SPACING_LARGE = 1000;
    public static final int MARGIN = 300;
    public static final int MAX_POINTS = 10000;
    public static final int MIN_POINTS = 1000;
    public static final double MAX_DISTANCE = 100000;
    /** Metres under which a track is too short to part into groups of its own scale. */
    public static final double minTrackLength = 10000;
    public static final float WEIGHT_A = 0.3f;
    public static final float WEIGHT_B = 0.6f;
    /**
     * The weights are rescaled so they sum to 1: 0.3/0.9 is about 0.333 and 0.6/0.9 is about
     * 0.667.
     */
    public static final float WEIGHT_A_NORMALIZED = WEIGHT_A / (WEIGHT_A + WEIGHT_B);
    public static final float WEIGHT_B_NORMALIZED = WEIGHT_B / (WEIGHT_A + WEIGHT_B);

    public static final float DEFAULT_WIDTH = 10.0f;

    /**
     * Holds six colours as #rrggbb strings rather than Color objects.
     */
    public static final String[] PALETTE = new String[]{
            "#e04451",
            "#2b94f0",
            "#429a59",
            "#dd814e",
            "#d6daec",
            "#3a4061"};

    public static final String FILE_PREFIX = "video_";
}
