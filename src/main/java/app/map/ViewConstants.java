package app.map;

/**
 * The 0.5625 divisor widens the angle: tan 30° ≈ 0.577 becomes ≈ 1.026, about 91.5°.
 */
public final class ViewConstants {
    // A 60-degree field of view carried across a 16:9 aspect ratio.
    public static final float verticalFov = (float) Math.toDegrees(Math.atan(Math.tan(Math.toRadians(60.0F) / 2.0) * 1.0F
            / 0.5625F) * 2.0);
}
