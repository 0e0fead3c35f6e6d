/*
 * Parses a '|'-separated spec string into three parallel arrays: a vehicle spec, a tier and the
 * raw text for each part. The joined part names are hashed into a suffix. The key methods combine
 * each segment's model paths with the segment number, path index and that suffix, so identical
 * spec strings produce identical keys. totalLength and segmentAt treat the segments as consecutive
 * runs of cars.
 */
package app.map;

import app.adapters.ComponentAdapter;
import adapters.KeyBuilder;

import java.util.Arrays;
import java.util.Locale;

public final class PathSegments {
    public final VehicleSpec[] segments;
    public final int[] lengths;
    public final String[] names;
    public final String suffix;

    // Parses a '|'-separated list of segment specs; an empty spec yields a single default segment.
    public PathSegments(String string) {
        String joined = "";
        if (string != null && !string.isEmpty()) {
            VehicleSpec[] specs = new VehicleSpec[16];
            Integer[] tiers = new Integer[16];
            String[] parts = new String[16];
            int specCount = 0;
            int tierCount = 0;
            int partCount = 0;
            // A limit of -1 keeps trailing empty parts, so "a|" yields two parts, the second one
            // empty.
            for (String part : string.split("\\|", -1)) {
                int tier = VehicleSpec.parseTier(part);
                VehicleSpec spec = VehicleSpec.find(VehicleSpec.defaultVariantName(part), RoadType.unit);
                // The buffers start at 16 slots and grow by 1.75x when full: 16, then 28, then 49.
                if (specCount == specs.length) {
                    specs = Arrays.copyOf(specs, Math.max(8, (int) (specCount * 1.75f)));
                }
                specs[specCount++] = spec;
                Integer boxedTier = tier;
                if (tierCount == tiers.length) {
                    tiers = Arrays.copyOf(tiers, Math.max(8, (int) (tierCount * 1.75f)));
                }
                tiers[tierCount++] = boxedTier;
                if (partCount == parts.length) {
                    parts = Arrays.copyOf(parts, Math.max(8, (int) (partCount * 1.75f)));
                }
                parts[partCount++] = part;
            }
            // Every part appends once to each buffer, so trimming to the counts keeps the three
            // arrays aligned by index.
            this.segments = Arrays.copyOf(specs, specCount);
            int[] tierValues = new int[tierCount];
            for (int index = 0; index < tierCount; index++) {
                if (index >= tierCount) {
                    throw new IndexOutOfBoundsException(ComponentAdapter.formatPair(index, tierCount, "index can't be >= size: ", " >= "));
                }
                // Unboxes each tier into the primitive lengths array.
                tierValues[index] = tiers[index];
            }
            this.lengths = tierValues;
            this.names = Arrays.copyOf(parts, partCount);
        } else {
            // Null or empty input gives exactly one segment, found by an empty name, with tier 0
            // and the name "default_01".
            this.segments = new VehicleSpec[]{VehicleSpec.find("", RoadType.unit)};
            this.lengths = new int[]{0};
            this.names = new String[]{"default_01"};
        }
        for (String name : this.names) {
            joined = ComponentAdapter.concat(joined, name);
        }
        Locale locale = Locale.US;
        // The suffix is the decimal hashCode of the concatenated names, and it may be negative.
        this.suffix = "" + joined.hashCode();
    }

    public final String[] keysOf(int segment) {
        String[] keys = new String[16];
        // A segment outside the array range throws ArrayIndexOutOfBoundsException.
        String[] paths = this.segments[segment].getModelPathsIn(this.names[segment]);
        int index = 0;
        int count = 0;
        while (index < paths.length) {
            String path = paths[index];
            Locale locale = Locale.US;
            String key = ComponentAdapter.concat(path, KeyBuilder.join("/", segment, ".", index, "-").append(this.suffix).toString());
            if (count == keys.length) {
                keys = Arrays.copyOf(keys, Math.max(8, (int) (count * 1.75f)));
            }
            keys[count++] = key;
            index++;
        }
        return Arrays.copyOf(keys, count);
    }

    public final int totalLength() {
        VehicleSpec[] vehicleSpecs = this.segments;
        int total = 0;
        for (VehicleSpec spec : vehicleSpecs) {
            total += spec.carsCount;
        }
        return total;
    }

    /**
     * Yields the same keys as calling keysOf for each segment in order and joining the results.
     */
    public final String[] allKeys() {
        String[] keys = new String[16];
        int segment = 0;
        int count = 0;
        while (true) {
            VehicleSpec[] vehicleSpecs = this.segments;
            if (segment >= vehicleSpecs.length) {
                return Arrays.copyOf(keys, count);
            }
            String[] paths = vehicleSpecs[segment].getModelPathsIn(this.names[segment]);
            int index = 0;
            while (index < paths.length) {
                String path = paths[index];
                Locale locale = Locale.US;
                String key = ComponentAdapter.concat(path, KeyBuilder.join("/", segment, ".", index, "-").append(this.suffix).toString());
                if (count == keys.length) {
                    keys = Arrays.copyOf(keys, Math.max(8, (int) (count * 1.75f)));
                }
                keys[count++] = key;
                index++;
            }
            segment++;
        }
    }

    /**
     * Walks the segments, subtracting each car count until the position falls inside one. Example:
     * with counts 3 and 4, position 5 becomes 2 within the second segment. Negative positions give
     * the first segment, and so do positions of 7 or more.
     */
    public final VehicleSpec segmentAt(int position) {
        VehicleSpec[] vehicleSpecs = this.segments;
        for (VehicleSpec spec : vehicleSpecs) {
            int cars = spec.carsCount;
            if (position < cars) {
                return spec;
            }
            position -= cars;
        }
        return vehicleSpecs[0];
    }
}
