/*
 * Holds one derived camera angle, computed from 60 degrees and 0.5625.
 */
package app.level;

public final class ViewConstants {
    /**
     * 2 · atan(tan 30° / 0.5625) ≈ 2 · 45.74 ≈ 91.5 degrees.
     */
    public static final float verticalFov = (float) Math.toDegrees(2.0 * Math.atan(
        Math.tan(Math.toRadians(60.0f) / 2.0) * (1.0f) / 0.5625f
    ));
}
