package app.map;

import java.util.Comparator;

/**
 * Kind 0 compares segments by {@code totalLength} ascending; any other kind
 * compares timed events by {@code time} ascending.
 */
public final class SortKeyComparator implements Comparator {
    public final int kind;

    public SortKeyComparator(int kind) { this.kind = kind; }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0: { // segment total length ascending
                double lengthA = ((SegmentUtils.SegmentData) a).totalLength;
                double lengthB = ((SegmentUtils.SegmentData) b).totalLength;
                // Equal lengths, including 0.0 and -0.0, compare as 0.
                return lengthA < lengthB ? -1 : lengthA == lengthB ? 0 : 1;
            }
            default: { // timed event time ascending
                events.TimedEvent aEvt = (events.TimedEvent) a;
                events.TimedEvent bEvt = (events.TimedEvent) b;
                // Long.compare avoids the overflow that subtracting far-apart times could cause.
                return Long.compare(aEvt.time, bEvt.time);
            }
        }
    }
}
