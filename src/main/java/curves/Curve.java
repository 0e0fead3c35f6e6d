/*
 * Abstract time-parameterised curve that answers value, position, slope and knot queries, plus a
 * factory that chooses the concrete subclass from a kind code and the number of knots.
 */
package curves;

public abstract class Curve {
    /**
     * A single knot always yields a ConstantCurve, whatever the kind. Otherwise kind 0 gives a
     * LinearCurve, kind 2 gives a ConstantCurve built from the first knot and point, and any other
     * kind gives a CubicCurve. Example: kind 1 with 3 knots gives a CubicCurve.
     */
    public static Curve create(int kind, double[] knots, double[][] points) {
        int pointsAtTime;
        if (knots.length == 1) {
            pointsAtTime = 2;
        } else {
            pointsAtTime = kind;
        }

        if (pointsAtTime == 0) {
            return new LinearCurve(knots, points);
        }
        if (pointsAtTime == 2) {
            double time = knots[0];
            double[] value = points[0];
            ConstantCurve curve = new ConstantCurve();
            curve.time = time;
            curve.values = value;
            return curve;
        }

        // The CubicCurve gets one coefficient slot for each dimension of the first point, and it
        // keeps the knots and points arrays by reference.
        CubicCurve curve = new CubicCurve();
        int dim = points[0].length;
        curve.coefficients = new double[dim];
        curve.knots = knots;
        curve.points = points;

        if (dim > 2) {
            double previous = 0.0;
            for (int i = 0; i < knots.length; i++) {
                double point = points[i][0];
                if (i > 0) {
                    double t = point - previous;
                    Math.hypot(t, t);
                }
                previous = point;
            }
        }
        return curve;
    }

    public abstract double getValue(double time);

    public abstract void getPosition(double time, double[] outPos);

    public abstract void getPositionFloat(double time, float[] outPos);

    public abstract void getSlope(double time, double[] outSlope);

    public abstract double[] getKnots();

    /**
     * Returns the same stored values for every t. Its slope is all zeros, and its knot list holds
     * only the stored time.
     */
    public static final class ConstantCurve extends Curve {
        public double time;
        public double[] values;

        @Override
        public final double getValue(double t) {
            return values[0];
        }

        @Override
        public final void getPosition(double t, double[] outValues) {
            // outValues must be at least as long as values.
            System.arraycopy(values, 0, outValues, 0, values.length);
        }

        @Override
        public final void getPositionFloat(double t, float[] outValues) {
            for (int i = 0; i < values.length; i++) {
                outValues[i] = (float) values[i];
            }
        }

        @Override
        public final void getSlope(double t, double[] outValues) {
            for (int i = 0; i < values.length; i++) {
                outValues[i] = 0.0;
            }
        }

        @Override
        public final double[] getKnots() {
            // A new array is built on each call, so callers may modify it.
            return new double[]{time};
        }
    }
}
