/*
 * Reduces a LatLng route to points spaced evenly along a smoothed copy of it, aiming at newCount
 * points. The points are projected to plane x, y, a cubic curve is fitted between each
 * neighbouring pair, and the resulting path is walked in equal arc-length steps, with each sample
 * converted back to latitude and longitude. The input's first and last points are kept exactly.
 */
package app.route2;

import app.geometry.CubicCurve;
import app.geometry.CurvePath;
import app.geometry.Point2D;
import app.maps.LatLng;
import app.maps.ListPointSource;
import app.maps.LonSpan;

import geo.GeoMath;
import geo.Mercator;

import java.util.ArrayList;
import java.util.List;

public final class PathResampler {
    /**
     * Returns the input list itself, not a copy, when it has newCount points or fewer.
     */
    public static List<LatLng> resample(ArrayList<LatLng> points, int newCount)
    {
        // if not smaller, just return
        if (points.size() <= newCount) return points;

        // fit cubic curves through the projected points, then sample them back to LatLng
        var span = LonSpan.fromPoints(new ListPointSource(points));
        final int n = span.points.size();
        final int dim = 2;
        double[] pts = new double[n * dim];
        int ref = 0;
        for (LatLng p : span.points) {
            var x = GeoMath.lngToX(p.lng);
            var y = GeoMath.latToY(p.lat);
            pts[ref++] = x;
            pts[ref++] = y;
        }

        var path = new CurvePath();
        var curves = new ArrayList<CubicCurve>();

        if (n >= 2)
        {
            for (int i = 0; i < n - 1; i++)
            {
                Point2D p1 = new Point2D(pts[i * dim], pts[i * dim + 1]);
                Point2D p2 = new Point2D(pts[(i + 1) * dim], pts[(i + 1) * dim + 1]);

                // Neighbours are clamped at the ends, so the first step has p0 equal to p1 and the
                // last has p3 equal to p2; t1 or t3 is then zero and that control point stays on
                // the endpoint.
                Point2D p0 = new Point2D(pts[Math.max(0, i - 1) * dim], pts[Math.max(0, i - 1) * dim + 1]);
                Point2D p3 = new Point2D(pts[Math.min(i + 2, n - 1) * dim], pts[Math.min(i + 2, n - 1) * dim + 1]);

                var alpha = 1.0;
                var t1 = GeoMath.length(GeoMath.subtract(p1, p0));
                var t2 = GeoMath.length(GeoMath.subtract(p2, p1));
                var t3 = GeoMath.length(GeoMath.subtract(p3, p2));

                var c1 = p1;
                // A chord shorter than one ulp of 1.0 counts as zero, which keeps the scale factor
                // below from dividing by zero.
                if (!(Math.abs(t1) < Math.ulp(1.0))) {
                    var c1u = GeoMath.subtract(GeoMath.scale(p2, Math.pow(t1, alpha)), GeoMath.scale(p0, Math.pow(t2, alpha)));
                    var c2u = GeoMath.add(
                            c1u,
                            GeoMath.scale(p1, Math.pow(t2, alpha) + (3 * Math.pow(t1, alpha / 2) * Math.pow(t2, alpha / 2) + 2 * Math.pow(t1, alpha)))
                    );
                    c1 = GeoMath.scale(c2u, 1 / (3 * Math.pow(t1, alpha / 2) * (Math.pow(t1, alpha / 2) + Math.pow(t2, alpha / 2))));
                }

                var c2 = p2;
                if (!(Math.abs(t3) < Math.ulp(1.0))) {
                    var c3u = GeoMath.subtract(GeoMath.scale(p1, Math.pow(t3, alpha)), GeoMath.scale(p3, Math.pow(t2, alpha)));
                    var c4u = GeoMath.add(
                            c3u,
                            GeoMath.scale(p2, Math.pow(t2, alpha) + (3 * Math.pow(t3, alpha / 2) * Math.pow(t2, alpha / 2) + 2 * Math.pow(t3, alpha)))
                    );
                    c2 = GeoMath.scale(c4u, 1 / (3 * Math.pow(t3, alpha / 2) * (Math.pow(t3, alpha / 2) + Math.pow(t2, alpha / 2))));
                }

                CubicCurve curve = new CubicCurve(p1, p2, c1, c2);
                curves.add(curve);
            }
        }

        path.setCurves(curves);

        // length of each step along the sampled path
        var arc = new ArrayList<Double>();
        // arc[i] is the length of the step from path point i - 1 to i, arc[0] is 0, and s becomes
        // their sum.
        arc.add(0.0);

        var path2 = path.points;
        var pPrev = path2.get(0);

        double s = 0;
        for (int i = 1; i < path2.size(); i++)
        {
            var p4 = path2.get(i);
            var dx = pPrev.distanceTo(p4);
            s += dx;
            arc.add(dx);
            pPrev = p4;
        }

        var path1 = new ArrayList<LatLng>();
        path1.add(points.get(0));

        // The total is split into newCount - 1 intervals, so s = 100 with newCount 5 places a
        // sample every 25. lastS carries the distance walked since the last sample across steps
        // that held none.
        var segmentLen = s / (newCount - 1);
        var lastS = 0.0;
        for (int i = 1; i < path2.size() - 1; i++)
        {
            var curLen = arc.get(i) + lastS; // segment end position
            if (curLen < segmentLen) { // skip point
                lastS = curLen;
                continue;
            }
            // Example with segmentLen 25: lastS 10 and a step of 60 give samples at pos 15 (t
            // 0.25) and 40 (t about 0.67); 20 remains, which is not above 25, so the loop stops
            // and lastS becomes 20.
            var pos = segmentLen - lastS; // position of the next sample within this step
            while (true)
            {
                var t = pos / arc.get(i);
                var p3 = path2.get(i - 1).lerp(path2.get(i), t);

                var lat = Mercator.yToLatitude(p3.y);
                var lng = Mercator.xToLongitude(p3.x);

                while (lng > 180) lng -= 360;
                while (lng < -180) lng += 360;

                path1.add(new LatLng(lat, lng));

                // continue / add another point, until segment end
                curLen = arc.get(i) - pos;

                if (curLen > segmentLen) {
                    pos += segmentLen;
                } else {
                    break;
                }
            }
            lastS = curLen;
        }
        path1.add(points.get(points.size() - 1));
        return path1;
    }
}
