/*
 * Transfer function that raises its input to a fixed exponent.
 */
package color;

public final class GammaCurve implements TransferFunction {
    public final double exponent;

    public GammaCurve(double exponent) {
        this.exponent = exponent;
    }

    @Override
    public final double apply(double value) {
        // Negative inputs clamp to zero, so -0.5 gives 0 rather than the NaN Math.pow returns for
        // fractional exponents.
        return Math.pow(value < 0.0 ? 0.0 : value, exponent);
    }
}
