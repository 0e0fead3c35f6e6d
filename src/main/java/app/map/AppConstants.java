/*
 * Holds shared colours, pixel sizes for output frames, duration and count values, weights and a
 * hex palette, plus resolutionFor, which maps an aspect ratio and quality level to one of the six
 * frame sizes.
 */
package app.map;

import com.badlogic.gdx.graphics.Color;

/**
 * AppConstants
 */
public final class AppConstants {

    public final static Color ACCENT_AMBER = new Color(0.99215686f, 0.5380392f, 0.12078431f, 1f);
    /**
     * Unlike the other colours, ORANGE is partly transparent, with alpha 0.6.
     */
    public final static Color ORANGE = new Color(1f, 0.45882353f, 0f, 0.6f);
    public final static Color BLUE = new Color(0f, 0.4862745f, 0.8666667f, 1f);
    public final static Color BLACK = new Color(0f, 0f, 0f, 1f);
    public final static Color WHITE = new Color(1f, 1f, 1f, 1f);
    public final static Color WHITE_TRANSLUCENT = new Color(1f, 1f, 1f, 0.75f);
    /**
     * This is the same Color object as ACCENT_AMBER, so changing one changes the other.
     */
    public final static Color longPressIndicatorColor = ACCENT_AMBER;
    /** The route line's colour, as the editor's overlay draws it. */
    public final static Color pathColor = BLUE;

    /**
     * These are the quality level 0 sizes; the 16:9 ones keep 1440 on the long side and 810 on the
     * short side.
     */
    public static final yl.Size SIZE_SQUARE = new yl.Size(1440, 1440);
    public static final yl.Size SIZE_HORIZONTAL_169 = new yl.Size(1440, 810);
    public static final yl.Size SIZE_VERTICAL_169 = new yl.Size(810, 1440);
    public static final yl.Size SIZE_SQUARE_4K = new yl.Size(2160, 2160);
    public static final yl.Size SIZE_HORIZONTAL_4K = new yl.Size(3840, 2160);
    public static final yl.Size SIZE_VERTICAL_4K = new yl.Size(2160, 3840);
    public static final yl.Size SIZE_PREVIEW = new yl.Size(780, 390);

    public static final int SHORT_DURATION = 150;
    public static final int MEDIUM_DURATION = 300;
    public static final int LONG_DURATION = 1000;
    public static final int TRANSITION_DURATION = MEDIUM_DURATION;
    public static final int MAX_FRAMES = 10_000;
    public static final int FRAME_INTERVAL = 1_000;
    public final static double SCALE_FACTOR = 100000.0;

    public final static float WEIGHT_PRIMARY = 0.3f;
    public final static float WEIGHT_SECONDARY = 0.6f;
    /**
     * The two weights are normalised so they sum to 1: 0.3 / 0.9 ≈ 0.333 here and 0.6 / 0.9 ≈
     * 0.667 below.
     */
    public final static float WEIGHT_PRIMARY_NORMAL = WEIGHT_PRIMARY / (WEIGHT_PRIMARY + WEIGHT_SECONDARY);
    public final static float WEIGHT_SECONDARY_NORMAL = WEIGHT_SECONDARY / (WEIGHT_PRIMARY + WEIGHT_SECONDARY);
    public static final float STROKE_LIMIT = 10.0f;

    public final static String[] PALETTE = {
            "#e04451",
            "#2b94f0",
            "#429a59",
            "#dd814e",

            "#d6daec",
            "#3a4061"
    };

    public final static String FILE_PREFIX = "video_";

    /**
     * Get the output resolution for a given aspect ratio and quality level
     */
    public static yl.Size resolutionFor(AspectRatio aspectRatio, int qualityLevel) {
        // Level 0 picks the 1440-based sizes; any other level, negative ones included, picks the
        // 4K sizes, so resolutionFor(horizontal_169, 1) gives 3840 × 2160.
        if (qualityLevel == 0) {
            switch (aspectRatio) {
                case square:
                    return SIZE_SQUARE;
                case horizontal_169:
                    return SIZE_HORIZONTAL_169;
                case vertical_169:
                    return SIZE_VERTICAL_169;
            }
        } else {
            switch (aspectRatio) {
                case square:
                    return SIZE_SQUARE_4K;
                case horizontal_169:
                    return SIZE_HORIZONTAL_4K;
                case vertical_169:
                    return SIZE_VERTICAL_4K;
            }
        }
        // Reached only when aspectRatio matches none of the three cases; a null aspectRatio throws
        // in the switch instead.
        return null;
    }
}
