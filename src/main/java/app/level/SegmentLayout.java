/*
 * Parses a '|'-separated layout pattern into parallel per-part arrays: a spawn definition, the
 * part's parsed tier, and the raw part string as its name. An empty or null pattern falls back to
 * one default definition. A decimal hash of the concatenated names goes into every model key that
 * buildKeys and allKeys produce. buildPositions and totalLength walk the segments' car counts to
 * give one spacing value per car.
 */
package app.level;

import java.util.Arrays;
import java.util.Locale;
import util.Joiner;
import util.Strings;

public final class SegmentLayout {
    /**
     * One definition per pattern part, in pattern order; index i lines up with names[i] and
     * lineCounts[i].
     */
    public final SpawnDefinition[] segments;
    public final String[]                names;
    /**
     * Decimal string of the hashCode of all names joined through Strings.concat, so layouts whose
     * names join to the same text get the same hash.
     */
    public final String                   hash;
    /**
     * Tier parsed from each part by SpawnDefinition.parseTier.
     */
    public final int[]            lineCounts;

    public SegmentLayout(String pattern) {
        SpawnDefinition[] segs;
        String[]                nms;
        int[]               lCount;
        
        if (pattern != null && pattern.isEmpty() == false) {
            segs = new SpawnDefinition[16];
            lCount = new int[16];
            nms = new String[16];
            
            int count = 0;
            int idx = 0;
            int nmIdx = 0;
            
            // Limit -1 keeps trailing empty parts, so "a|" yields two parts, the second of them
            // empty.
            for (String part : pattern.split("\\|", -1)) {
                int id = SpawnDefinition.parseTier(part);
                SpawnDefinition def = SpawnDefinition.find(SpawnDefinition.parseKey(part), RoadType.unit);
                
                // Each buffer grows when full to max(8, size × 1.75); starting from 16, the next
                // size is 28.
                if (idx == segs.length) {
                    int size = Math.max(8, (int) ((float) idx * 1.75f));
                    segs = Arrays.copyOf(segs, size);
                }
                int tIdx = idx;
                idx += 1;
                segs[tIdx] = def;
                
                Integer val = id;
                if (count == lCount.length) {
                    int newSize = Math.max(8, (int) ((float) count * 1.75f));
                    lCount = Arrays.copyOf(lCount, newSize);
                }
                int tCount = count;
                count += 1;
                lCount[tCount] = (int) val;
                
                if (nmIdx == nms.length) {
                    int newSize = Math.max(8, (int) ((float) nmIdx * 1.75f));
                    nms = Arrays.copyOf(nms, newSize);
                }
                int tNmIdx = nmIdx;
                nmIdx += 1;
                nms[tNmIdx] = part;
            }
            
            // Trims each buffer to the number of parts actually filled.
            SpawnDefinition[] finalSegs = Arrays.copyOf(segs, idx);
            
            int[] finalCounts = new int[count];
            for (int i = (0); i < count; i++) {
                int index = i;
                if (index >= count) {
                    String format = androidx.datastore.preferences.protobuf.j_2.f(index, count,
                            "index can't be >= size: ", " >= ");
                    throw new IndexOutOfBoundsException(format);
                }
                finalCounts[index] = (int) lCount[index];
            }
            
            lCount = finalCounts;
            nms = Arrays.copyOf(nms, nmIdx);
            segs = finalSegs;
        } else {
            // A null or empty pattern gives a single definition found for the empty key, with tier
            // 0 and the name default_01.
            segs = new SpawnDefinition[] {
                SpawnDefinition.find("", RoadType.unit)
            };
            lCount = new int[] { 0 };
            nms = new String[] { "default_01" };
        }
        
        this.segments = segs;
        this.lineCounts = lCount;
        this.names = nms;
        
        String s = "";
        String[] sArr = this.names;
        for (String sVal : sArr) {
            String val = sVal;
            s = Strings.concat(s, val);
        }
        Locale l = Locale.US;
        this.hash = "" + s.hashCode();
    }

    /**
     * Fills one float per car across all segments. A segment's first car gets startOffset minus
     * the previous segment's endOffset plus 5, and each later car gets carIntervals[i − 1]. E.g. a
     * previous endOffset of 30 and a startOffset of 50 give 25; the first segment uses 0 as the
     * previous end.
     */
    public final float[] buildPositions() {
        int len = totalLength();
        float[] arr = new float[len];
        int idx = 0;
        float space = 0.0f;
        
        SpawnDefinition[] pSegment = this.segments;
        for (SpawnDefinition segment : pSegment) {
            SpawnDefinition seg = segment;
            
            for (int i = (0); i < seg.carsCount; i++) {
                int pIdx = i;
                if (pIdx == 0) {
                    float offset = seg.startOffset - space + 5.0f;
                    arr[idx] = offset;
                } else {
                    arr[idx] = seg.carIntervals[pIdx - 1];
                }
                idx += 1;
            }
            // Updated even when carsCount is 0, so an empty segment still moves the reference
            // point for the next segment.
            space = seg.endOffset;
        }
        return arr;
    }

    /**
     * Builds the model keys of one segment: each path from getModelPaths(names[index]) gets a
     * suffix built from index, the path's position and hash. An index outside segments throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String[] buildKeys(int index) {
        String[] keys = new String[16];
        int kIdx = 0;
        
        SpawnDefinition seg = this.segments[index];
        String[] paths = seg.getModelPaths(this.names[index]);
        int i = 0;
        
        while (i < paths.length) {
            String path = paths[i];
            Locale l = Locale.US;
            String pathSuffix = Joiner.join("/", index, ".", i, "-").append(hash).toString();
            String val = Strings.concat(path, pathSuffix);
            
            if (kIdx == keys.length) {
                int size = Math.max(8, (int) ((float) kIdx * 1.75f));
                keys = Arrays.copyOf(keys, size);
            }
            int tIdx = kIdx;
            kIdx += 1;
            keys[tIdx] = val;
            i++;
        }
        return Arrays.copyOf(keys, kIdx);
    }

    /**
     * Sum of carsCount over all segments; buildPositions uses it as its array length.
     */
    public final int totalLength() {
        int num = 0;
        for (SpawnDefinition def : this.segments) {
            num += def.carsCount;
        }
        return num;
    }

    /**
     * Produces the same keys buildKeys gives for each segment, concatenated in segment order.
     */
    public final String[] allKeys() {
        String[] keys = new String[16];
        int kIdx = 0;
        
        for (int i = (0); i < this.segments.length; i++) {
            int index = i;
            SpawnDefinition seg = this.segments[index];
            String[] paths = seg.getModelPaths(this.names[index]);
            
            for (int j = (0); j < paths.length; j++) {
                int pIdx = j;
                String path = paths[pIdx];
                Locale l = Locale.US;
                String suffix = Joiner.join("/", index, ".", pIdx, "-").append(hash).toString();
                String val = Strings.concat(path, suffix);
                
                if (kIdx == keys.length) {
                    int size = Math.max(8, (int) ((float) kIdx * 1.75f));
                    keys = Arrays.copyOf(keys, size);
                }
                int tIdx = kIdx;
                kIdx += 1;
                keys[tIdx] = val;
            }
        }
        return Arrays.copyOf(keys, kIdx);
    }
}
