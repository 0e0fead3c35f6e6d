/*
 * Turns a chain of cubic Bezier curves into one sampled polyline, with index maps between points
 * and curves. setCurves clears and rebuilds all three fields and sizes each curve's sample count
 * from its chord length; length and curveStartAt only read what the last setCurves call left.
 */
package app.geometry;

import java.util.ArrayList;

public final class CurvePath {
    public final ArrayList<Point2D> points = new ArrayList<>();
    /**
     * Curve index of each point, one slot per point including the closing point.
     */
    public int[] pointCurve = null;
    /**
     * First point index of each curve, with a last slot for the closing point.
     */
    public int[] curveStart = null;

    public final double length(){
        double length = 0.0;
        for (int n = 1; n < this.points.size(); ++n) {
            length += ((Point2D) this.points.get(n)).distanceTo((Point2D) this.points.get(n - 1));
        }
        return length;
    }

    public final void setCurves(ArrayList arrayList){
        ArrayList<Point2D> points = this.points;
        points.clear();
        this.pointCurve = new int[0];
        this.curveStart = new int[0];
        if (arrayList.isEmpty()) {
            return;
        }
        // fewer samples per curve as the number of curves grows
        int minSamples = (arrayList.size() < 300) ? 32 : ((arrayList.size() < 1000) ? 16 : 8);
        double[] lengths = new double[arrayList.size()];
        double total = 0.0;
        for (int i = 0; i < lengths.length; ++i) {
            CubicCurve cubicCurve = (CubicCurve) arrayList.get(i);
            double distanceTo = cubicCurve.start.distanceTo(cubicCurve.end);
            lengths[i] = distanceTo;
            total += distanceTo;
        }
        // The step is one five-hundredth of the total chord length, floored at 1e-4 so that
        // all-degenerate curves still give a positive divisor.
        double max = Math.max(1.0E-4, total / 500);
        int[] samples = new int[lengths.length];
        int totalSamples = 0;
        for (int j = 0; j < samples.length; ++j) {
            // Example: a total of 1000 gives a step of 2, so a 100-long chord gets 50 samples, and
            // a 10-long one is raised to 32 when there are fewer than 300 curves.
            int max2 = Math.max((int)(lengths[j] / max), minSamples);
            samples[j] = max2;
            totalSamples += max2;
        }
        this.pointCurve = new int[totalSamples + 1];
        this.curveStart = new int[arrayList.size() + 1];
        int pointIndex = 0;
        for (int k = 0; k < samples.length; ++k) {
            CubicCurve cubicCurve2 = (CubicCurve) arrayList.get(k);
            int count = samples[k];
            this.curveStart[k] = points.size();
            for (int l = 0; l < count; ++l) {
                // t covers [0, 1), so no curve adds its own end point; the last curve's end is
                // appended after the loop.
                double t = l / (double) count;
                Point2D start = cubicCurve2.start;
                Point2D control1 = cubicCurve2.control1;
                Point2D control2 = cubicCurve2.control2;
                Point2D end = cubicCurve2.end;
                double u = 1.0 - t;
                double weight1 = u * u * t * 3.0;
                // point of the cubic Bezier curve at t
                points.add(new Point2D( u * u * u * start.x + weight1 * control1.x + u * (t * t) * 3.0 * control2.x + t * t * t * end.x, u * u * u * start.y + weight1 * control1.y + u * (t * t) * 3.0 * control2.y + t * t * t * end.y));
                this.pointCurve[pointIndex++] = k;
            }
        }
        points.add(((CubicCurve) arrayList.get(arrayList.size() - 1)).end);
        this.pointCurve[this.points.size() - 1] = arrayList.size() - 1;
        this.curveStart[this.curveStart.length - 1] = this.points.size() - 1;
    }

    public final int curveStartAt(int index){
        if (index >= 0 && index < this.curveStart.length) {
            return this.curveStart[index];
        }
        return 0;
    }

}
