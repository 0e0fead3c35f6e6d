/*
 * Describes a 2D path through a list of points, with one segment for each pair of consecutive
 * knots. Each segment is either a straight line or a quarter ellipse between its endpoints. Curved
 * segments are parameterised by arc length: at construction, a table maps each fraction of arc
 * length to an ellipse angle, so the point moves at a constant speed equal to arcLength divided by
 * the segment's duration. A query finds its segment by linear scan, calls updateAngle to cache sin
 * and cos, and then reads the point or tangent from the Segment.
 */
package curves;

import java.util.Arrays;

public final class ArcLengthCurve extends Curve {
    /**
     * Segment boundary times. There must be at least two, and they must strictly increase; equal
     * neighbours make invLength infinite. points needs one row per knot, with x at index 0 and y
     * at index 1, and kinds needs one entry per segment.
     */
    public final double[] knots;
    public final Segment[] segments;

    public ArcLengthCurve(int[] kinds, double[] knots, double[][] points) {
        this.knots = knots;
        this.segments = new Segment[knots.length - 1];

        // Holds the last explicit direction, so kind 3 flips relative to it. It starts at 1, so a
        // leading kind 3 yields 2.
        int prevSign = 1;
        // a kind outside 0..3 keeps the previous segment's mode
        int sign = 1;

        // Worked example: kinds {1, 3, 3, 0, 7} give signs 1, 2, 1, 3, 3. Kind 0 leaves prevSign
        // untouched, and 7 keeps the 3.
        for (int i = 0; i < segments.length; i++) {
            int kind = kinds[i];
            if (kind != 0) {
                if (kind != 1) {
                    if (kind != 2) {
                        if (kind == 3) {
                            prevSign = prevSign == 1 ? 2 : 1;
                            sign = prevSign;
                        }
                    } else {
                        prevSign = 2;
                        sign = prevSign;
                    }
                } else {
                    prevSign = 1;
                    sign = prevSign;
                }
            } else {
                sign = 3;
            }

            double startTime = knots[i];
            double endTime = knots[i + 1];
            double[] point = points[i];
            double startX = point[0];
            double startY = point[1];
            double[] nextPoint = points[i + 1];
            double endX = nextPoint[0];
            double endY = nextPoint[1];

            Segment segment = new Segment();
            segment.linear = false;
            // Sign 1 runs the quarter ellipse backwards in angle. Sign 2 runs it forwards. Sign 3
            // is linear, so this flag does not matter for it.
            segment.reversed = sign == 1;
            segment.startT = startTime;
            segment.invLength = 1.0 / (endTime - startTime);

            if (3 == sign) {
                segment.linear = true;
            }

            double dx = endX - startX;
            double dy = endY - startY;

            // If either coordinate delta is below 0.001, the segment falls back to a straight
            // line, because one axis of the quarter ellipse would be nearly zero.
            if (segment.linear || Math.abs(dx) < 0.001 || Math.abs(dy) < 0.001) {
                segment.linear = true;
                segment.startX = startX;
                segment.endX = endX;
                segment.startY = startY;
                segment.endY = endY;

                segment.arcLength = Math.hypot(dy, dx);
                // scale is the speed in distance per unit time. offX and offY become the per-axis
                // velocity, which the extrapolation and getSlope use.
                segment.scale = segment.arcLength * segment.invLength;
                segment.offX = dx / (endTime - startTime);
                segment.offY = dy / (endTime - startTime);
            } else {
                // 101 entries map the arc-length fraction 0.00, 0.01, …, 1.00 to an angle fraction
                // from 0 to 1, which is a quarter turn.
                segment.arcTable = new double[101];

                // The signs are chosen so that pointX and pointY trace start to end. Non-reversed,
                // at angle 0: x = startX + dx*0 = startX and y = endY - (endY - startY)*1 =
                // startY. At angle pi/2 the point is (endX, endY).
                segment.dx = (segment.reversed ? -1 : 1) * dx;
                segment.dy = dy * (segment.reversed ? 1 : -1);

                // offX and offY form the ellipse centre, the corner of the chord's bounding box
                // that the arc bends around.
                segment.offX = segment.reversed ? endX : startX;
                segment.offY = segment.reversed ? startY : endY;

                double currentArc = 0.0;
                double prevX = 0.0;
                double prevY = 0.0;

                // Samples the quarter arc at 1-degree steps across the 91 shared slots. Summing
                // the chord lengths approximates the arc length, which depends only on the axis
                // magnitudes, not on their signs.
                for (int j = 0; j < Segment.arcSamples.length; j++) {
                    double phi = Math.toRadians((j * 90.0) / (Segment.arcSamples.length - 1));
                    double sinPhi = Math.sin(phi);
                    double cosPhi = Math.cos(phi);
                    double px = dx * sinPhi;
                    double py = (startY - endY) * cosPhi;

                    // Slot 0 is never written and stays 0, so after normalisation the cumulative
                    // table runs from 0 to exactly 1.
                    if (j > 0) {
                        double dsx = px - prevX;
                        double dsy = py - prevY;
                        currentArc += Math.hypot(dsx, dsy);
                        Segment.arcSamples[j] = currentArc;
                    }
                    prevX = px;
                    prevY = py;
                }

                segment.arcLength = currentArc;
                for (int j = 0; j < Segment.arcSamples.length; j++) {
                    // arcSamples is shared scratch. Every curved segment overwrites it, so only
                    // arcTable keeps this segment's result.
                    Segment.arcSamples[j] = Segment.arcSamples[j] / currentArc;
                }

                for (int j = 0; j < segment.arcTable.length; j++) {
                    double searchKey = j / 100.0;
                    // binarySearch is valid because cumulative sums never decrease.
                    int index = Arrays.binarySearch(Segment.arcSamples, searchKey);
                    if (index >= 0) {
                        segment.arcTable[j] = (double) index / (Segment.arcSamples.length - 1);
                    } else if (index == -1) {
                        segment.arcTable[j] = 0.0;
                    } else {
                        // Here insertion equals the insertion point plus one, so the neighbours
                        // are the samples at insertion-2 and insertion-1. Example: if slot 44 held
                        // 0.48 and slot 45 held 0.51, the key 0.50 gives a fraction of 0.667, and
                        // the entry is 44.667/90 ≈ 0.496.
                        int insertion = -index;
                        double prevVal = Segment.arcSamples[insertion - 2];
                        double nextVal = Segment.arcSamples[insertion - 1];
                        double fraction = (searchKey - prevVal) / (nextVal - prevVal);
                        double combined = (insertion - 2) + fraction;
                        segment.arcTable[j] = combined / (Segment.arcSamples.length - 1);
                    }
                }
                segment.scale = segment.arcLength * segment.invLength;
            }

            segment.endT = endTime;
            segments[i] = segment;
        }
    }

    @Override
    public final double getValue(double t) {
        Segment first = segments[0];
        // Before the first knot, the value continues in a straight line along the start tangent,
        // scaled by dt, which is negative here.
        if (t < first.startT) {
            double dt = t - first.startT;
            if (first.linear) {
                double baseX = first.interpolateX(segments[0].startT);
                return baseX + segments[0].offX * dt;
            } else {
                segments[0].updateAngle(segments[0].startT);
                return segments[0].pointX() + segments[0].derivativeX() * dt;
            }
        }

        Segment last = segments[segments.length - 1];
        // Past the end, updateAngle(t) clamps the angle to the segment's end, so the result is the
        // end point plus the end tangent times dt.
        if (t > last.endT) {
            double endTime = segments[segments.length - 1].endT;
            double dt = t - endTime;
            if (!last.linear) {
                last.updateAngle(t);
                return last.pointX() + last.derivativeX() * dt;
            }
            return segments[segments.length - 1].interpolateX(endTime) + segments[segments.length - 1].offX * dt;
        }

        // Picks the first segment whose endT is at or after t, so a knot shared by two segments
        // belongs to the earlier one.
        for (int i = 0; i < segments.length; i++) {
            Segment seg = segments[i];
            if (t <= seg.endT) {
                if (seg.linear) {
                    return seg.interpolateX(t);
                } else {
                    segments[i].updateAngle(t);
                    return segments[i].pointX();
                }
            }
        }

        // Reached only when t is NaN, because then every comparison above is false.
        return Double.NaN;
    }

    @Override
    public final void getPosition(double t, double[] outPos) {
        Segment first = segments[0];
        if (t < first.startT) {
            double dt = t - first.startT;
            if (first.linear) {
                double baseX = first.interpolateX(segments[0].startT);
                double baseY = first.interpolateY(segments[0].startT);
                outPos[0] = baseX + segments[0].offX * dt;
                outPos[1] = baseY + segments[0].offY * dt;
            } else {
                segments[0].updateAngle(segments[0].startT);
                double px = segments[0].pointX() + segments[0].derivativeX() * dt;
                double py = segments[0].pointY() + segments[0].derivativeY() * dt;
                outPos[0] = px;
                outPos[1] = py;
            }
            return;
        }

        Segment last = segments[segments.length - 1];
        if (t > last.endT) {
            double endTime = segments[segments.length - 1].endT;
            double dt = t - endTime;
            Segment endSeg = segments[segments.length - 1];

            if (endSeg.linear) {
                double baseX = endSeg.interpolateX(endTime);
                double baseY = segments[segments.length - 1].interpolateY(endTime);
                outPos[0] = baseX + segments[segments.length - 1].offX * dt;
                outPos[1] = baseY + segments[segments.length - 1].offY * dt;
            } else {
                endSeg.updateAngle(t);
                double px = endSeg.pointX() + segments[segments.length - 1].derivativeX() * dt;
                double py = endSeg.pointY() + segments[segments.length - 1].derivativeY() * dt;
                outPos[0] = px;
                outPos[1] = py;
            }
            return;
        }

        for (int i = 0; i < segments.length; i++) {
            Segment seg = segments[i];
            if (t <= seg.endT) {
                if (seg.linear) {
                    double baseX = seg.interpolateX(t);
                    double baseY = segments[i].interpolateY(t);
                    outPos[0] = baseX;
                    outPos[1] = baseY;
                } else {
                    segments[i].updateAngle(t);
                    double px = segments[i].pointX();
                    double py = segments[i].pointY();
                    outPos[0] = px;
                    outPos[1] = py;
                }
                return;
            }
        }
    }

    @Override
    public final void getPositionFloat(double t, float[] outPos) {
        Segment first = segments[0];
        if (t < first.startT) {
            double dt = t - first.startT;
            if (first.linear) {
                double baseX = first.interpolateX(segments[0].startT);
                double baseY = first.interpolateY(segments[0].startT);
                outPos[0] = (float) (baseX + segments[0].offX * dt);
                outPos[1] = (float) (baseY + segments[0].offY * dt);
            } else {
                segments[0].updateAngle(segments[0].startT);
                double px = segments[0].pointX() + segments[0].derivativeX() * dt;
                double py = segments[0].pointY() + segments[0].derivativeY() * dt;
                outPos[0] = (float) px;
                outPos[1] = (float) py;
            }
            return;
        }

        Segment last = segments[segments.length - 1];
        if (t > last.endT) {
            double endTime = segments[segments.length - 1].endT;
            double dt = t - endTime;
            Segment endSeg = segments[segments.length - 1];

            if (endSeg.linear) {
                double baseX = endSeg.interpolateX(endTime);
                double baseY = segments[segments.length - 1].interpolateY(endTime);
                outPos[0] = (float) (baseX + segments[segments.length - 1].offX * dt);
                outPos[1] = (float) (baseY + segments[segments.length - 1].offY * dt);
            } else {
                // Past the end, a curved last segment is held at its end point. Unlike
                // getPosition, it is not extrapolated along the tangent.
                segments[segments.length - 1].updateAngle(t);
                outPos[0] = (float) segments[segments.length - 1].pointX();
                outPos[1] = (float) segments[segments.length - 1].pointY();
            }
            return;
        }

        for (int i = 0; i < segments.length; i++) {
            Segment seg = segments[i];
            if (t <= seg.endT) {
                if (seg.linear) {
                    outPos[0] = (float) seg.interpolateX(t);
                    outPos[1] = (float) segments[i].interpolateY(t);
                } else {
                    segments[i].updateAngle(t);
                    outPos[0] = (float) segments[i].pointX();
                    outPos[1] = (float) segments[i].pointY();
                }
                return;
            }
        }
    }

    @Override
    public final double[] getKnots() {
        return knots;
    }

    @Override
    public final void getSlope(double t, double[] outSlope) {
        // Clamping t means that any time outside the knot range returns the slope at the nearest
        // end.
        if (t < segments[0].startT) {
            t = segments[0].startT;
        } else if (t > segments[segments.length - 1].endT) {
            t = segments[segments.length - 1].endT;
        }

        for (int i = 0; i < segments.length; i++) {
            Segment seg = segments[i];
            if (t <= seg.endT) {
                if (seg.linear) {
                    // A linear segment has constant velocity, so it returns the stored per-axis
                    // rates directly.
                    outSlope[0] = seg.offX;
                    outSlope[1] = seg.offY;
                } else {
                    segments[i].updateAngle(t);
                    outSlope[0] = segments[i].derivativeX();
                    outSlope[1] = segments[i].derivativeY();
                }
                return;
            }
        }
    }

    /**
     * One piece of the path. For a curved segment, updateAngle must run before pointX, pointY,
     * derivativeX or derivativeY, because those read the cached sinT and cosT.
     */
    public static final class Segment {
        /**
         * A single scratch array shared by every Segment and curve, which the constructor refills
         * and normalises for each curved segment.
         */
        public static final double[] arcSamples = new double[91];

        public double[] arcTable;
        public double arcLength;
        public double invLength;
        public double dx, dy;
        public double offX;
        public double offY;
        public double startX, endX;
        public double startY, endY;
        public double startT, endT;
        public double scale;
        public double sinT;
        public double cosT;

        public boolean reversed;
        public boolean linear;

        /**
         * Takes the angle derivative of the point, (dx*cos, -dy*sin), rescales it to length scale,
         * and negates it when reversed, because the angle then falls as time rises. Example: at
         * angle 0 this gives scale times the sign of dx, and derivativeY gives 0.
         */
        public final double derivativeX() {
            double dfx = dx * cosT;
            double dfy = -dy * sinT;
            double derivative = scale / Math.hypot(dfx, dfy);
            derivative = reversed ? derivative * -dfx : derivative * dfx;
            return derivative;
        }

        public final double derivativeY() {
            double dfx = dx * cosT;
            double dfy = -dy * sinT;
            double derivative = scale / Math.hypot(dfx, dfy);
            derivative = reversed ? derivative * -dfy : derivative * dfy;
            return derivative;
        }

        /**
         * t is not clamped, so times outside the segment extrapolate linearly.
         */
        public final double interpolateX(double t) {
            double frac = (t - startT) * invLength;
            return startX + (endX - startX) * frac;
        }

        public final double interpolateY(double t) {
            double frac = (t - startT) * invLength;
            return startY + (endY - startY) * frac;
        }

        public final double pointX() {
            return offX + dx * sinT;
        }

        public final double pointY() {
            return offY + dy * cosT;
        }

        /**
         * Converts elapsed time, measured from endT when reversed, into an arc-length fraction,
         * then into an angle through arcTable. Example: a fraction of 0.255 gives idx 25.5 and a
         * theta halfway between entries 25 and 26. Clamping to 0 or 1 keeps floorY+1 within 100.
         */
        public final void updateAngle(double t) {
            double linearT = reversed ? endT - t : t - startT;
            double frac = linearT * invLength;
            double theta = 0.0;
            if (!(frac <= 0.0)) {
                theta = 1.0;
                if (!(frac >= 1.0)) {
                    double idx = frac * (arcTable.length - 1);
                    int floorY = (int) idx;
                    theta = arcTable[floorY] + (arcTable[floorY + 1] - arcTable[floorY]) * (idx - floorY);
                }
            }
            double angle = theta * (Math.PI / 2.0);
            sinT = Math.sin(angle);
            cosT = Math.cos(angle);
        }
    }
}
