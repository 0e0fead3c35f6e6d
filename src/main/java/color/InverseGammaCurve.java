/*
 * Transfer function that raises its input to the reciprocal of its exponent.
 */
package color;

public final class InverseGammaCurve implements TransferFunction {
    public final double exponent;

    public InverseGammaCurve(double exponent) {
        this.exponent = exponent;
    }

    @Override
    public final double apply(double value) {
        // With exponent 2.2, input 0.25 gives 0.25^(1/2.2) ≈ 0.533; negatives clamp to zero first.
        return Math.pow(value < 0.0 ? 0.0 : value, 1.0 / exponent);
    }
}
