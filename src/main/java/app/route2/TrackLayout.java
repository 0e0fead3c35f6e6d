/*
 * Lays out timing, headings and camera distances for a route from an elevation profile and a
 * projected point buffer. The constructor does all the work in a fixed order: profile distances,
 * one Segment per profile section with length and speed, a point index map, duration clamping,
 * per-point heading and turn, per-step time offsets, camera distances for boosted segments, and
 * merging into RenderSegments. It finally appends one point 40 units past the end to the passed
 * PointBuffer, so the caller's buffer changes. computeTotalScale estimates the summed section
 * durations from the profile alone.
 */
package app.route2;

import app.geometry.CurvePath;
import app.geometry.Point2D;
import app.maps.LatLng;

import app.buffers.PointBuffer;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;


import java.util.ArrayList;

import units.UnitSettings;

public final class TrackLayout
{
    /**
     * hasSpeedBoost is what the layout below branches on; a speedScale of exactly 1 is not a
     * boost.
     */
    public static final class Segment extends SegmentBase {
        public boolean smooth;
        public boolean fixed;
        public float baseSpeed;
        public float speedScale; // slower if < 1, faster if > 1

        public final boolean hasSpeedBoost() { return speedScale > 1f; }
    }

    /**
     * Merging below updates minZoom, baseZoom and speedUpFlag, but speedUp keeps the boost state
     * of the segment that opened this render segment.
     */
    public static final class RenderSegment extends SegmentBase
    {
        public RenderSegment(Segment segment) {
            // copy data
            styleKey = segment.styleKey;
            track = segment.track;
            duration = segment.duration;
            startPosition = segment.startPosition;
            length = segment.length;
            startIndex = segment.startIndex;
            endIndex = segment.endIndex;
            referenceSpeed = segment.referenceSpeed;
            distanceCovered = segment.distanceCovered;
            totalDistance = segment.totalDistance;

            // render
            speedUp = false;
            speedUpFlag = false;
            minZoom = segment.distanceCovered;
            baseZoom = segment.totalDistance;
            speedUp = segment.hasSpeedBoost();
            speedUpFlag = segment.hasSpeedBoost();
        }

        public float minZoom, baseZoom;
        public boolean speedUp;
        public boolean speedUpFlag;
    }

    public static class SegmentBase
    {
        public String styleKey;
        public UnitSettings track;

        public float duration;
        public float startPosition;
        public float length;
        public int startIndex;
        public int endIndex;
        public float referenceSpeed;
        public float distanceCovered, totalDistance;

        /**
         * Adds the suffix _appear to the track's i-th model name when appear is true.
         */
        public final String appearanceKey(int i, boolean appear) {
            return track.getModels()[i] + (appear ? "_appear" : "");
        }

        /**
         * Float division, so a totalDistance of 0 gives infinity or NaN instead of an exception;
         * after layout, boosted segments have a ratio of at least 1 and others exactly 1 when
         * totalDistance is nonzero.
         */
        public final float scaledProgress() { return distanceCovered / totalDistance * track.getScale(); }
        public final float progress() { return distanceCovered / totalDistance; }
    }

    /**
     * pointIndices starts with 0 and ends with the last original point index; angles, turns and
     * segmentLengths get one entry per point, for the step ending at it, and cumulativeOffsets
     * holds the running time after each timed step.
     */
    public final IntArray pointIndices;
    public final FloatArray cumulativeOffsets = new FloatArray(1);
    public final FloatArray angles = new FloatArray(1);
    public final FloatArray turns = new FloatArray(1);
    public final FloatArray cumulativeLengths = new FloatArray(1);
    public float offset = 0, initialAngle = 0;
    public final FloatArray segmentLengths = new FloatArray(1);

    public final ArrayList<Segment> segments;
    public final PointBuffer points;
    public final ArrayList<RenderSegment> renderSegments = new ArrayList<>();

    public TrackLayout(ElevationProfile profile, PointBuffer points, float totalScale)
    {
        IntArray indices = new IntArray();
        indices.items = new int[16];
        indices.size = 0;
        pointIndices = indices;

        segments = new ArrayList<>();
        this.points = points;

        // cumulativeLengths[i] is the summed LatLng distance over the profile curve's points up to
        // point i.
        cumulativeLengths.add(0);
        var coordinates = ((CurvePath) profile.curve.path).points;
        double total = 0;
        for (int i = 1; i < coordinates.size(); i++)
        {
            var prev = coordinates.get(i-1);
            var next = coordinates.get(i);
            var distance = LatLng.fromPoint(prev).distanceTo(LatLng.fromPoint(next));
            total += distance;
            cumulativeLengths.add((float) total);
        }

        final ArrayList<Route.Section> parts = profile.segments;

        for (var segment : parts)
        {
            // segment data
            Segment sd = new Segment();
            sd.duration = 0;
            sd.startPosition = 0;
            sd.length = 0;
            sd.referenceSpeed = 0;
            sd.distanceCovered = 0;
            sd.totalDistance = 0;

            // gameplay
            sd.styleKey = segment.name;
            sd.track = segment.track;
            sd.startIndex = segment.startIndex;
            sd.endIndex = segment.endIndex;
            sd.baseSpeed = 0;
            sd.speedScale = 1f;
            sd.smooth = segment.smooth;
            sd.fixed = segment.fixed;

            // path length covered by the segment's points
            double length = 0;
            // Planar length over the steps between points startIndex and endIndex - 1; the loop
            // stops before endIndex.
            int idx = sd.startIndex;
            var raw = this.points.coords;

            double
                x0 = raw[idx * 2],
                y0 = raw[idx * 2 + 1];

            for (idx = sd.startIndex + 1; idx < sd.endIndex; idx++)
            {
                var x = raw[idx * 2];
                var y = raw[idx * 2 + 1];

                var dx = x - x0;
                var dy = y - y0;

                length += Math.sqrt(dx * dx + dy * dy);

                x0 = x;
                y0 = y;
            }

            sd.length = (float) length;

            // compute timing, speed varies within each segment
            sd.speedScale = segment.speedScale;
            // Example: getSpeed 2 gives referenceSpeed 20 and, with speedScale 1.5, baseSpeed 30,
            // so length 90 without an explicit duration takes 3.
            sd.referenceSpeed = 10f * sd.track.getSpeed();
            sd.baseSpeed = sd.referenceSpeed * sd.speedScale;
            sd.duration = segment.hasDuration() ? segment.duration : sd.length / sd.baseSpeed;

            segments.add(sd);
        }

        // remap segments => coords
        pointIndices.add(0);
        // Point cur - 1 is appended until the running count last reaches pointCurve[cur], with
        // indices outside pointCurve counting as 0. Example: pointCurve values 2, 2, 5 at cur 1..3
        // with 4 points give 0, 0, 0, 2, 2, 2, 3.
        int last = 0;
        for (int cur = 1; cur < points.size; cur++) {
            var path = (CurvePath) profile.curve.path;
            int count = cur >= 0 && cur < path.pointCurve.length ? path.pointCurve[cur] : 0;
            for (; last < count; last++) {
                pointIndices.add(cur - 1);
            }
        }
        pointIndices.add(points.size - 1);

        // redo speed etc. based on speedscale and boost
        for (int i = 0; i < segments.size(); i++)
        {
            final Segment s = segments.get(i);
            // Unboosted durations are clamped to 1.5..100 when smooth and 0.75..100 otherwise; a
            // NaN duration fails every comparison and gets the minimum. Only clamped segments get
            // new speeds, e.g. smooth length 60 at 0.5 becomes 1.5 with baseSpeed 40, and
            // referenceSpeed is derived back through speedScale.
            if (s.hasSpeedBoost()) continue;

            if (s.smooth) {
                if (s.duration > 100) {
                    s.duration = 100;
                } else if (s.duration >= 1.5f) {
                    continue;
                } else {
                    s.duration = 1.5f;
                }
            } else {
                if (s.duration > 100) {
                    s.duration = 100;
                } else if (s.duration >= 0.75f) {
                    continue;
                } else {
                    s.duration = 0.75f;
                }
            }
            s.baseSpeed = s.length / s.duration;
            s.referenceSpeed = s.baseSpeed / s.speedScale;
        }

        // heading, turn and length of each step between points
        var raw = points.coords;
        double x0 = raw[0];
        double y0 = raw[1];
        // Headings are atan2(dx, dy), measured from +y toward +x, which needs at least two points;
        // point 0 takes the first step's heading with no turn or length.
        double angleRad0 = Math.atan2(raw[2] - x0, raw[3] - y0);
        initialAngle = (float) angleRad0;

        // distances[i] mirrors segmentLengths[i] in a plain array that grows by 1.5 times.
        float[] distances = new float[16];

        angles.add((float) angleRad0);
        turns.add(0);
        segmentLengths.add(0);
        distances[0] = 0;
        int distanceCount = 1;

        // add all segments, use these values to expand render segments
        for (int ij = 1; ij < points.size; ij++)
        {
            var xn = raw[ij * 2];
            var yn = raw[ij * 2 + 1];

            var dx2 = xn - x0;
            var dy2 = yn - y0;
            var dist = Math.sqrt(dx2 * dx2 + dy2 * dy2);

            double angle2Rad;
            double diff;
            // Steps under 1e-4 keep the previous heading with zero turn, so repeated points add no
            // angle.
            if (dist > 1.0E-4f) {
                angle2Rad = Math.atan2(dx2, dy2);

                diff = angle2Rad - angleRad0;
                // Both angles lie in -π..π, so one 2π correction suffices: 170° to -170° gives
                // -340°, corrected to +20°.
                if (diff > Math.PI) diff -= 2 * Math.PI;
                else if (diff < -Math.PI) diff += 2 * Math.PI;
            } else {
                angle2Rad = angleRad0;
                diff = 0;
            }

            angles.add((float) angle2Rad);
            turns.add((float) diff);

            float segmentLength = (float) dist;
            segmentLengths.add(segmentLength);

            int newCount = distanceCount + 1;
            if (newCount > distances.length) {
                float[] grown = new float[Math.max(newCount, (int) (distances.length * 1.5f))];
                System.arraycopy(distances, 0, grown, 0, distanceCount);
                distances = grown;
            }
            distances[distanceCount] = segmentLength;
            distanceCount = newCount;

            x0 = xn;
            y0 = yn;
            angleRad0 = angle2Rad;
        }

        cumulativeOffsets.add(0);

        // actual expansion
        for (int si = 0; si < segments.size(); si++)
        {
            final Segment s = segments.get(si);

            s.startPosition = offset;

            // Step i ends at point i. A profile section starts one step past the previous one's
            // endIndex, so steps startIndex+1..endIndex+1, clamped to the last step, time each step
            // once.
            int start = s.startIndex + 1;
            int end = s.endIndex + 1;
            end = Math.min(segmentLengths.size - 1, end);

            // A zero-length segment spreads its duration evenly, e.g. 1.5 over steps 5..7 gives
            // 0.5 each.
            if (s.length == 0) {
                double step = s.duration / (end - start + 1);
                for (int i = start; i <= end; i++) {
                    offset = (float) (offset + step);
                    cumulativeOffsets.add(offset);
                }
            } else if (s.hasSpeedBoost()) {
                // Boosted segments re-time each step and rebuild duration from those times;
                // fixedSpeed would fit the whole length into the original duration.
                float originalDuration = s.duration;
                float fixedSpeed = s.length / originalDuration;
                s.duration = 0;
                // The first segment has no predecessor to blend from, so it runs at constant
                // fixedSpeed.
                if (fixedSpeed <= s.referenceSpeed || si == 0) {
                    for (int i = start; i <= end; i++) {
                        float dt = distances[i] / fixedSpeed;
                        s.duration += dt;
                        offset += dt;
                        cumulativeOffsets.add(offset);
                    }
                } else if (!segments.get(si - 1).hasSpeedBoost()) { // Suddenly speed up!
                    float prevSpeed = segments.get(si - 1).baseSpeed;
                    float partialSpeed = 0;
                    float actualLen = 0;
                    for (int i = start; i <= end; i += 1) {
                        // nextSpeed staying 0 makes the next step choose its speed again.
                        float nextSpeed = partialSpeed;
                        if (partialSpeed == 0) {
                            if (s.duration < 1) { // keep the previous segment's speed for this step
                                partialSpeed = prevSpeed;
                            } else { // try to fix the speed
                                partialSpeed = (s.length - actualLen) / Math.max(2, originalDuration - s.duration);
                                nextSpeed = partialSpeed;
                            }
                        }
                        var dist = distances[i];
                        var newTime = dist / partialSpeed;
                        if (i == start && newTime > 1) {
                            newTime = dist / fixedSpeed;
                            nextSpeed = fixedSpeed;
                        }
                        s.duration += newTime;
                        offset += newTime;
                        actualLen += dist;
                        cumulativeOffsets.add(offset);
                        partialSpeed = nextSpeed;
                    }
                } else if (!s.smooth && !s.fixed) {
                    for (int i = start; i <= end; i++) {
                        float dt = distances[i] / fixedSpeed;
                        s.duration += dt;
                        offset += dt;
                        cumulativeOffsets.add(offset);
                    }
                } else {
                    // As above, but the start speed is lowSpeed; at length * 0.1 the whole segment
                    // would take 10, so that start speed is never slower than that.
                    float lower = s.length * 0.1f / 1f; // ensure at most x secs slower
                    float lowSpeed = Math.max(lower, s.referenceSpeed);
                    float partialSpeed = 0;
                    float actualLen = 0;
                    for (int i = start; i <= end; i += 1) {
                        float nextSpeed = partialSpeed;
                        if (partialSpeed == 0) {
                            if (s.duration < 1) { // just navigate at max speed
                                partialSpeed = lowSpeed;
                            } else { // try to fix the speed
                                partialSpeed = (s.length - actualLen) / Math.max(2, originalDuration - s.duration);
                                nextSpeed = partialSpeed;
                            }
                        }
                        var dist = distances[i];
                        var newTime = dist / partialSpeed;
                        if (i == start && newTime > 1) {
                            newTime = dist / fixedSpeed;
                            nextSpeed = fixedSpeed;
                        }
                        s.duration += newTime;
                        offset += newTime;
                        actualLen += dist;
                        cumulativeOffsets.add(offset);
                        partialSpeed = nextSpeed;
                    }
                }
            } else
            {
                // Duration is rebuilt as the sum of the step times at baseSpeed, so it matches the
                // offsets.
                s.duration = 0;
                float speed = s.baseSpeed;
                for (int i = start; i <= end; i++)
                {
                    var dist = distances[i];
                    var newTime = dist / speed;
                    s.duration += newTime;
                    offset += newTime;
                    cumulativeOffsets.add(offset);
                }
            }

            // Camera distance for the box around points startIndex..endIndex: half the larger
            // extent plus 1, over the tangent of half of totalScale taken as degrees, and at least
            // the track's distance. Example: extents 200 by 100 with totalScale 90 give 101,
            // raised to 150 if getDistance is 150.
            if (s.hasSpeedBoost()) { // get bbox for camera
                int start2 = start;
                int end2 = s.endIndex;

                int pr = s.startIndex * 2;
                Point2D pMin = new Point2D(raw[pr], raw[pr + 1]);
                Point2D pMax = new Point2D(raw[pr], raw[pr + 1]);
                while (start2 <= end2) {
                    pr = start2 * 2;
                    double gx = raw[pr++];
                    double gy = raw[pr];

                    pMin.x = Math.min(gx, pMin.x);
                    pMin.y = Math.min(gy, pMin.y);

                    pMax.x = Math.max(gx, pMax.x);
                    pMax.y = Math.max(gy, pMax.y);

                    start2 += 1;
                }

                var dx = pMax.x - pMin.x;
                var dy = pMax.y - pMin.y;

                var d = Math.max(dx, dy) * 0.5 + 1;
                d /= (float) Math.tan((totalScale * 3.14159 / 180) / 2.0);
                d = Math.max(d, s.track.getDistance());

                s.distanceCovered = (float) d;
                s.totalDistance = s.track.getDistance();
            } else {
                s.totalDistance = s.track.getDistance();
                s.distanceCovered = s.totalDistance;
            }
        }

        // The first segment always opens a render segment, so an empty profile throws here.
        renderSegments.add(new RenderSegment(segments.get(0)));

        // run length encode segments
        for (int si = 1; si < segments.size(); si++) {
            final Segment s = segments.get(si);
            if (s.smooth) {
                renderSegments.add(new RenderSegment(s));
            } else {
                var last_ = (RenderSegment) renderSegments.get(renderSegments.size() - 1);
                last_.duration += s.duration;
                last_.length += s.length;
                last_.endIndex = s.endIndex;
                last_.minZoom = s.distanceCovered;
                last_.baseZoom = s.totalDistance;
                last_.speedUpFlag = s.hasSpeedBoost();
            }
        }

        // handle last segment === just copy / add small segment
        int last_idx = angles.size-1;
        // The extra point repeats the last heading with no turn and ends 2 time units after the
        // last offset.
        angles.add(((float[]) angles.items)[last_idx]);
        turns.add(0);

        last_idx = cumulativeOffsets.size - 1;
        cumulativeOffsets.add(((float[]) cumulativeOffsets.items)[last_idx] + 2);

        // handle last small segment
        float tm = 40.0f;

        Point2D prev = points.pointAt(points.size-2);
        Point2D lastPoint = points.pointAt(points.size-1);

        last_idx = segmentLengths.size-1;
        // The extra point lies 40 beyond the last point, along the last step's heading.
        var lastHeading = ((float[]) angles.items)[angles.size - 1]; // repeat for extra x m

        // sin for x and cos for y match the atan2(dx, dy) heading used above.
        Point2D secondLast = new Point2D(lastPoint.x + tm * Math.sin(lastHeading), lastPoint.y + tm * Math.cos(lastHeading));

        // Grows coords when one more x, y pair does not fit, copying the pairs already stored.
        int wantLen = (points.size + 1) * 2;
        if (wantLen > points.coords.length) {
            int cap = (int) (points.coords.length * 1.5f / 2.0f);
            double[] temp = new double[Math.max(wantLen, cap) * 2];
            System.arraycopy(points.coords, 0, temp, 0, points.size * 2);
            points.coords = temp;
        }

        points.coords[points.size * 2] = secondLast.x;
        points.coords[points.size * 2 + 1] = secondLast.y;
        points.size++;

        // angles, turns and segmentLengths now each have one entry per point, the new one
        // included.
        segmentLengths.add(tm);
    }

    /**
     * Estimates the summed section durations: each section's distance is its share of
     * computeScore's result and its speed is 10 times the track speed. Only sections without an
     * explicit duration are clamped, to the constructor's ranges, and speedScale is not applied,
     * so this can differ from the laid-out durations.
     */
    public static double computeTotalScale(ElevationProfile profile, Double gameScale)
    {
        double currentMinLength = profile.computeScore(gameScale);
        double ans = 0;
        for (var segment : profile.segments)
        {
            var dist = segment.share * currentMinLength;
            var skateRefSpeed = 10.0 * segment.track.getSpeed();

            var duration = segment.hasDuration() ? segment.duration : (dist / skateRefSpeed);

            if (!segment.hasDuration()) {
                if (segment.smooth) {
                    if (duration > 100) {
                        duration = 100;
                    } else if (duration < 1.5f) {
                        duration = 1.5f;
                    }
                } else {
                    if (duration > 100) {
                        duration = 100;
                    } else if (duration < 0.75f) {
                        duration = 0.75f;
                    }
                }
            }

            ans += duration;
        }
        return ans;
    }
}
