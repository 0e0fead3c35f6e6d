/*
 * Shared WhitePoint constants plus a three-element float reference array.
 */
package color;

public final class WhitePoints {
    public static final WhitePoint D50 = new WhitePoint(0.34567F, 0.3585F);

    public static final WhitePoint D60 = new WhitePoint(0.32168F, 0.33767F);

    public static final WhitePoint D65 = new WhitePoint(0.31271F, 0.32902F);

    public static final WhitePoint black = new WhitePoint(0.31006F, 0.31616F);

    /**
     * Matches D50.toXyz() to about six digits: 0.34567/0.3585 ≈ 0.964212 and
     * (1-0.34567-0.3585)/0.3585 ≈ 0.825188.
     */
    public static final float[] REFERENCE = {
        0.964212F,
        1.0F,
        0.825188F
    };
}
