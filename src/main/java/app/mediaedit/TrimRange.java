/*
 * Trim window over a total length. The constructor caps the minimum and maximum lengths at the
 * total, then fits start and end so that end - start lies between them.
 */
package app.mediaedit;

import kotlin.ranges.RangesKt;

public final class TrimRange {
    public final long totalLength;
    public final long minLength;
    public final long maxLength;
    public long start;
    public long end;

    public TrimRange(long totalLength, long minDuration, long maxDuration, long initialStart, long initialEnd) {
        this.totalLength = totalLength;
        long cappedMin = Math.min(minDuration, totalLength);
        minLength = cappedMin < 0L ? 0L : cappedMin;
        long cappedMax = Math.min(maxDuration, totalLength);
        maxLength = cappedMax < minLength ? minLength : cappedMax;
        // Example: total 10000, min 1000, max 5000, start 9500 and end 20000 give start 9000 and
        // end 10000. A negative total makes this range empty, and coerceIn throws.
        long clampedStart = RangesKt.coerceIn(initialStart, 0L, totalLength - minLength);
        start = clampedStart;
        end = RangesKt.coerceIn(initialEnd, minLength + clampedStart, Math.min(totalLength, clampedStart + maxLength));
    }
}
