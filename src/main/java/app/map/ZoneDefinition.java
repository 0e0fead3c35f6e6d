/*
 * Describes one zone entry: its models, textures, per-car layout, preview spacing, particle effect
 * and, for roads, render settings. It also holds the static registries zonesByName and
 * effectsByName, which the lookups read under LOCK. fromJson turns a JSON object into a zone; it
 * applies defaults, maps the group name to a number, sizes the per-car arrays by carsCount and
 * derives the start and end offsets from the Bounds registered for the first and last model.
 * Static helpers derive tier, base, first-variant and button names from names shaped like
 * base_tier or base_tier_extra, and find falls back to DEFAULT or ROAD_DEFAULT. Instance methods
 * expand models and textures into per-car names, where an entry containing "|" holds one
 * alternative per car.
 */
package app.map;

import java.lang.reflect.Array;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class ZoneDefinition {

    public String name;
    /**
     * Read from JSON with default 1; a negative value makes fromJson return null.
     * listNamesInTierRange filters on it.
     */
    public int tier;
    /**
     * Numeric group from the JSON group name: -1 for "top", 0 to 9 for the known categories, and
     * 99 for anything else. ZoneOrderComparator sorts on it.
     */
    public int group;
    public float distance;
    /**
     * Entries may hold "|"-separated alternatives, one per car, selected by carIndex - 1 in
     * getModelNames.
     */
    public String[] models;
    public String[] textures;
    public String icon;   // icon image name
    public String button; // button name, prefixed with "b_" by buttonPath
    public String[] tags;
    public boolean previewSpacingFixed;
    /**
     * When derived from a single previewSpacing or left absent, it has carsCount - 1 entries, one
     * gap between each pair of neighbouring cars.
     */
    public float[] previewSpacings;
    /**
     * For unit zones, fromJson sets startOffset from the first model's Bounds max and endOffset
     * from the last model's Bounds min, and only when those Bounds are registered.
     */
    public float startOffset;
    public float endOffset;
    public float scale;
    public float speed;
    public boolean isNew;
    public int variationCount;
    /**
     * The constructor leaves this null, but fromJson stores "" when the key is absent.
     */
    public String particles;
    public boolean particlesReduceAtEnd;
    public boolean isSwimming;
    /**
     * Sizes carIntervals and positions and, when previewSpacings is derived, fixes its length at
     * carsCount - 1; a value below 1 makes that derived array size negative and its allocation
     * throw.
     */
    public int carsCount;
    public float[] carIntervals;
    public boolean isFlying;
    /**
     * Always carsCount entries after fromJson; entries without a position stay null.
     */
    public math.Vector3[] positions;

    // ---- Road-track specific fields (only meaningful for road-style zones) ----
    public RoadType roadType;
    /**
     * Set only by fromJson for road zones; unit zones keep null.
     */
    public RenderSettings roadSettings;

    // ======================================================================
    // Static state
    // ======================================================================

    public static final Object LOCK = new Object();
    /**
     * Model name to Bounds; fromJson reads it for offsets and getEffects for per-car bounds.
     */
    public static final HashMap effectsByName = new HashMap();
    /**
     * Zone name to definition, read by find, findByName and listNamesInTierRange while holding
     * LOCK.
     */
    public static final HashMap zonesByName = new HashMap();

    /** Fallback returned by {@link #find} for non-road lookups. */
    public static final ZoneDefinition DEFAULT = fromJson(new json.JsonObject(), "default", new String[0]);

    /** Fallback returned by {@link #find} for road lookups. */
    public static final ZoneDefinition ROAD_DEFAULT;
    static {
        // isRoad makes fromJson build ROAD_DEFAULT with roadType road and a RenderSettings object,
        // under the name emptyroad_01.
        json.JsonObject roadJson = new json.JsonObject();
        roadJson.put("isRoad", true);
        ROAD_DEFAULT = fromJson(roadJson, "emptyroad_01", new String[0]);
    }

    /** Field defaults. */
    public ZoneDefinition() {
        // fromJson starts from these values and overwrites most of them; roadType unit and
        // carsCount 1 hold for a zone built directly.
        name = "";
        group = 0;
        distance = 50f;
        scale = 1f;
        speed = 1f;
        icon = "";
        button = "";
        tier = 0;
        previewSpacingFixed = false;
        carsCount = 1;
        startOffset = 0f;
        endOffset = 0f;
        isFlying = false;
        isNew = false;
        variationCount = 4;
        particles = null;
        particlesReduceAtEnd = false;
        isSwimming = false;
        roadType = RoadType.unit;
        roadSettings = null;
        verticalMoveValue = 0f;
        shader = "";
        mask = "";
        cableHeight = 0f;
    }

    // ======================================================================
    // Lookup
    // ======================================================================

    public static ZoneDefinition find(String name, RoadType kind) {
        // LOCK is held only for the map read. A zone is returned only when kind is any or equals
        // its roadType, so find("x", unit) for a road zone x falls through to DEFAULT.
        synchronized (LOCK) {
            if (zonesByName.containsKey(name)) {
                ZoneDefinition zone = (ZoneDefinition) zonesByName.get(name);
                if (kind == RoadType.any || kind == zone.roadType) {
                    return zone;
                }
            }
        }
        // Only a road request gets ROAD_DEFAULT; unit, any and other kinds get DEFAULT for an
        // unknown or mismatched name.
        return (kind == RoadType.road) ? ROAD_DEFAULT : DEFAULT;
    }

    public static ZoneDefinition findByName(String name) {
        synchronized (LOCK) {
            // Returns null for an unknown name and applies no kind filter.
            return (ZoneDefinition) zonesByName.get(name);
        }
    }

    /** Tier encoded in the name suffix (e.g. "foo_03" → 3). */
    public static int parseTier(String name) {
        // Empty and "default" give 1. Otherwise the name must contain at least one underscore, and
        // the chosen part must be numeric, or an exception is thrown: "foo_03" splits into two
        // parts and parses 3, while "a_b_05" parses the third part, 5.
        if (name.isEmpty() || name.equals("default")) return 1;
        String[] parts = name.split("_");
        if (parts.length <= 2) return Integer.parseInt(parts[1]);
        return Integer.parseInt(parts[2]);
    }

    /** Base name without variant suffix (e.g. "foo_03" → "foo"). */
    public static String baseName(String name) {
        if (name.isEmpty() || name.equals("default")) return "default";
        // Text before the first underscore; a name without an underscore is returned whole, e.g.
        // "foo" → "foo".
        return name.split("_")[0];
    }

    /**
     * Walk {@code zonesByName} and return names of zones whose tier is in
     * {@code [minTier, maxTier]} and (when {@code kind != any}) match
     * {@code kind}. The default entry is skipped. Sorted with
     * {@code ZoneOrderComparator}.
     */
    public static String[] listNamesInTierRange(RoadType kind, int minTier, int maxTier) {
        // Both tier bounds are inclusive, and the "default" key is skipped. Matches are collected
        // under LOCK, while sorting and copying happen after the lock is released.
        ArrayList zones = new ArrayList();
        synchronized (LOCK) {
            Iterator it = zonesByName.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                ZoneDefinition z = (ZoneDefinition) entry.getValue();
                if (key.equals("default")) continue;
                boolean matches;
                if (kind == RoadType.any) {
                    matches = true;
                } else {
                    matches = (kind == z.roadType);
                }
                if (matches && minTier <= z.tier && z.tier <= maxTier) {
                    zones.add(z);
                }
            }
        }
        Collections.sort(zones, new ZoneOrderComparator());
        // Grows by 1.75 when full: after 16 names the array becomes 28 long, and the final copy
        // trims it to count, so no matches yield an empty array.
        Object[] names = (Object[]) Array.newInstance(String.class, 16);
        int count = 0;
        Iterator iter = zones.iterator();
        while (iter.hasNext()) {
            String zoneName = ((ZoneDefinition) iter.next()).name;
            if (count == names.length) {
                names = Arrays.copyOf(names, Math.max(8, (int) (count * 1.75F)));
            }
            names[count] = zoneName;
            count++;
        }
        return (String[]) Arrays.copyOf(names, count);
    }

    /** First-variant name, keeping a third name part if present (e.g. "foo_03_x" → "foo_01_x"). */
    public static String variantName(String name) {
        // A name without an underscore has one part and takes the two-part branch, built from
        // parts[0] alone.
        if (name.isEmpty() || name.equals("default")) return "default";
        String[] parts = name.split("_");
        if (parts.length <= 2) return app.adapters.StringConcat.concat(parts[0], "_01");
        return app.adapters.StringJoiner.join(parts[0], "_01_", parts[2]);
    }

    /**
     * Default-variant lookup name: {@code "default"} for empty/default input,
     * otherwise {@code baseName(name) + "_01"}.
     */
    public static String defaultVariantName(String name) {
        // Unlike variantName, any third name part is dropped here.
        if (name.isEmpty() || name.equals("default")) return "default";
        return app.adapters.StringConcat.concat(baseName(name), "_01");
    }

    /**
     * Button-rect lookup name: {@code "b_<resolved zone.button | baseName>"}.
     * Resolves through {@link #defaultVariantName(String)}; if no such zone is
     * registered, falls back to {@code baseName(name)}.
     */
    public static String buttonPath(String name) {
        // The suffix is everything after the base name: for "foo_03" the base is "foo", the zone
        // looked up is "foo_01", and the suffix is "_03". With a registered foo_01 whose button is
        // "bar", the pieces are "b_", "bar" and "_03". For "" the base is "default", which is not
        // a prefix of "", so the suffix is empty.
        String base = baseName(name);
        ZoneDefinition z = findByName(defaultVariantName(name));
        String resolvedName = (z != null) ? z.button : base;
        String suffix = name.startsWith(base) ? name.substring(base.length()) : "";
        return com.google.android.gms.internal.play_billing.a_2.h("b_", resolvedName, suffix);
    }

    /**
     * Orders emptyunit_01 first and avatar2_01 second. Every other zone follows, sorted by group
     * number ascending and then by name within a group.
     */
    public static final class ZoneOrderComparator implements Comparator {
        public static final Map<String, Integer> priorities;

        static {
            // Building the priority map rejects null keys, null values and duplicate names, and
            // the result is unmodifiable.
            Map.Entry[] entries = {
                new AbstractMap.SimpleEntry("emptyunit_01", 0),
                new AbstractMap.SimpleEntry("avatar2_01", 1)
            };
            HashMap map = new HashMap(entries.length);
            for (int i = 0; i < entries.length; i++) {
                Map.Entry e = entries[i];
                Object k = e.getKey();
                Objects.requireNonNull(k);
                Object v = e.getValue();
                Objects.requireNonNull(v);
                if (map.put(k, v) != null) throw new IllegalArgumentException("duplicate key: " + k);
            }
            priorities = Collections.unmodifiableMap(map);
        }

        @Override
        public final int compare(Object o1, Object o2) {
            ZoneDefinition a = (ZoneDefinition) o1;
            ZoneDefinition b = (ZoneDefinition) o2;
            Integer pa = priorities.get(a.name);
            Integer pb = priorities.get(b.name);
            if (pa != null && pb != null) return Integer.compare(pa.intValue(), pb.intValue());
            // One prioritized zone always sorts before an unprioritized one, whatever their
            // groups.
            if (pa != null) return -1;
            if (pb != null) return 1;
            if (a.group == b.group) return a.name.compareTo(b.name);
            return Integer.compare(a.group, b.group);
        }
    }

    // ======================================================================
    // Instance lookups
    // ======================================================================

    /**
     * Resolve texture paths for a single car variant {@code carIndex} (1-based).
     * If explicit textures exist they are returned, with {@code |}-separated
     * entries unwrapped (any entry without a "|" yields a {@code <tex>_NN_texture}
     * path keyed on carIndex). When no texture list exists, falls back to
     * {@code <baseName(name)>_<NN>_texture} repeated {@code carsCount} times.
     */
    public String[] getTexturePaths(int carIndex) {
        // avatar2_01 ignores its fields and gets the single "blank_texture".
        utils.FastArray out = new utils.FastArray(String.class);
        if (name.equals("avatar2_01")) {
            out.add("blank_texture");
            return (String[]) out.toArray();
        }
        if (textures != null) {
            // carIndex 2 gives "_02_texture", so textures ["red|blue", "wheel"] become
            // ["blue_texture", "wheel_02_texture"]. A "|" entry needs at least carIndex
            // alternatives, or the index throws.
            String suffix = String.format(java.util.Locale.US, "_%02d_texture", carIndex);
            for (String t : textures) {
                if (t.contains("|")) {
                    String[] parts = t.split("\\|");
                    out.add(parts[carIndex - 1] + "_texture");
                } else {
                    out.add(t + suffix);
                }
            }
        } else {
            String row = String.format(java.util.Locale.US, "%s_%02d_texture", baseName(name), carIndex);
            // The fallback repeats one carIndex-based name carsCount times, independent of the
            // model count.
            for (int i = 0; i < carsCount; i++) out.add(row);
        }
        return (String[]) out.toArray();
    }

    public String[] getModelPathsIn(String parent) {
        // Always uses the first car's alternatives, and joins each name under parent with "/",
        // e.g. "cars/bus_01".
        String[] names = getModelNames(1);
        for (int i = 0; i < names.length; i++) {
            names[i] = app.adapters.StringJoiner.join(parent, "/", names[i]);
        }
        return names;
    }

    /**
     * Returns one slot per model name for carIndex, in the same order. A name without registered
     * Bounds leaves null in its slot, and the lock is taken separately for each lookup.
     */
    public geom.Bounds[] getEffects(int carIndex) {
        Object[] out = (Object[]) Array.newInstance(geom.Bounds.class, 16);
        String[] names = getModelNames(carIndex);
        int count = 0;
        for (String n : names) {
            geom.Bounds eb;
            synchronized (LOCK) { eb = (geom.Bounds) effectsByName.get(n); }
            if (count == out.length) {
                out = Arrays.copyOf(out, Math.max(8, (int) (count * 1.75F)));
            }
            out[count] = eb;
            count++;
        }
        return (geom.Bounds[]) Arrays.copyOf(out, count);
    }

    /**
     * With no model list and carsCount 3, "bus_01" yields bus_01_v01, bus_01_v02 and bus_01_v03.
     * With one car the zone name itself is the only model. A "|" entry picks alternative carIndex
     * - 1.
     */
    public String[] getModelNames(int carIndex) {
        utils.FastArray out = new utils.FastArray(String.class);
        if (models != null) {
            for (String m : models) {
                if (m.contains("|")) {
                    String[] parts = m.split("\\|");
                    out.add(parts[carIndex - 1]);
                } else {
                    out.add(m);
                }
            }
        } else if (carsCount > 1) {
            for (int i = 0; i < carsCount; i++) {
                out.add(String.format(java.util.Locale.US, "%s_v%02d", name, i + 1));
            }
        } else {
            out.add(name);
        }
        return (String[]) out.toArray();
    }

    // ======================================================================
    // Parsing
    // ======================================================================

    /**
     * Build a zone from its JSON description. Returns {@code null} when the
     * tier is negative or the mask contains one of {@code blacklist}.
     */
    public static ZoneDefinition fromJson(json.JsonObject obj, String name, String[] blacklist) {
        ZoneDefinition zone = new ZoneDefinition();
        zone.tier = obj.getInt(1, "tier");
        // The tier check comes first, so a rejected zone gets no further parsing.
        if (zone.tier < 0) return null;
        zone.name = name;
        zone.distance = (float) obj.getDouble(50.0, "distance");
        zone.icon = obj.getString("icon", name);
        // The default button is the base name, which buttonPath later prefixes with "b_".
        zone.button = obj.getString("button", baseName(name));
        zone.models = jsonutil.JsonUtils.readStrings("models", obj);
        zone.textures = jsonutil.JsonUtils.readStrings("textures", obj);
        zone.variationCount = obj.getInt(4, "variationCount");
        zone.scale = (float) obj.getDouble(1.0, "scale");
        zone.speed = (float) obj.getDouble(1.0, "speed");
        zone.particles = obj.getString("particles", "");
        zone.particlesReduceAtEnd = obj.getBoolean("particlesReduceAtEnd", false);
        String groupName = obj.getString("group", "");
        int groupIdx;
        if (groupName.equals("top")) groupIdx = -1;
        else if (groupName.equals("airplanes")) groupIdx = 0;
        else if (groupName.equals("helicopters")) groupIdx = 1;
        else if (groupName.equals("transport")) groupIdx = 2;
        else if (groupName.equals("cars")) groupIdx = 3;
        else if (groupName.equals("trucks")) groupIdx = 4;
        else if (groupName.equals("bikes")) groupIdx = 5;
        else if (groupName.equals("boats")) groupIdx = 6;
        else if (groupName.equals("humans")) groupIdx = 7;
        else if (groupName.equals("nature")) groupIdx = 8;
        else if (groupName.equals("misc")) groupIdx = 9;
        else groupIdx = 99; // UNKNOWN
        zone.group = groupIdx;
        zone.tags = jsonutil.JsonUtils.readStrings("tags", obj);
        zone.previewSpacingFixed = obj.getBoolean("previewSpacingFixed", false);
        jsonutil.JsonUtils.readFloats("previewShift", obj);
        zone.carsCount = obj.getInt(1, "carsCount");
        obj.getInt(0, "emojisCarIndex");
        // A single previewSpacing wins over a previewSpacings list. With carsCount 3 and 2.5 it
        // gives [2.5, 2.5]; with neither key present, the result is zeros of the same length.
        if (obj.map.containsKey("previewSpacing")) {
            int n = zone.carsCount - 1;
            float sp = (float) obj.getDouble(0.0, "previewSpacing");
            float[] arr = new float[n];
            Arrays.fill(arr, sp);
            zone.previewSpacings = arr;
        } else if (obj.map.containsKey("previewSpacings")) {
            zone.previewSpacings = jsonutil.JsonUtils.readFloats("previewSpacings", obj);
        } else {
            float[] arr = new float[zone.carsCount - 1];
            Arrays.fill(arr, 0f);
            zone.previewSpacings = arr;
        }
        // carIntervals
        if (obj.map.containsKey("carIntervals")) {
            zone.carIntervals = jsonutil.JsonUtils.readFloats("carIntervals", obj);
        } else {
            // Without a carIntervals list, one carInterval value, 18 by default, is repeated for
            // each car.
            float interval = (float) obj.getDouble(18.0, "carInterval");
            float[] arr = new float[zone.carsCount];
            Arrays.fill(arr, interval);
            zone.carIntervals = arr;
        }
        zone.isFlying = obj.getBoolean("isFlying", false);

        zone.isSwimming = obj.getBoolean("isSwimming", false);
        obj.getBoolean("isWinter", false);
        zone.isNew = obj.getBoolean("isNew", false);
        obj.getBoolean("isFalseTrain", false);

        zone.verticalMoveValue = (float) obj.getDouble(0.0, "verticalMoveValue");
        zone.shader = obj.getString("shader", "");

        zone.mask = obj.getString("mask", "");

        zone.cableHeight = (float) obj.getDouble(0.0, "cableHeight");

        // position / positions
        if (obj.map.containsKey("position")) {
            float[] p = jsonutil.JsonUtils.readFloats("position", obj);
            if (p != null) {
                // One Vector3 instance fills every slot, so changing one entry's vector changes
                // them all.
                math.Vector3 v = new math.Vector3(p[0], p[1], p[2]);
                math.Vector3[] arr = new math.Vector3[zone.carsCount];
                java.util.Arrays.fill(arr, v);
                zone.positions = arr;
            }
        } else if (obj.map.containsKey("positions")) {
            // The array length is carsCount. Extra JSON entries run past its end and throw, fewer
            // leave trailing nulls, and a non-array entry raises the JSONArray index error.
            zone.positions = new math.Vector3[zone.carsCount];
            json.JsonArray arr = obj.getArray("positions");
            for (int i = 0; i < arr.items.size(); i++) {
                Object item = arr.get(i);
                if (!(item instanceof json.JsonArray)) throw json.JsonArray.indexError(i, null, "JSONArray");
                json.JsonArray sub = (json.JsonArray) item;
                math.Vector3 v = new math.Vector3((float) sub.getDouble(0), (float) sub.getDouble(1), (float) sub.getDouble(2));
                zone.positions[i] = v;
            }
        }
        if (zone.positions == null) {
            zone.positions = new math.Vector3[zone.carsCount];
            java.util.Arrays.fill(zone.positions, null);
        }

        // ---- Road settings ----
        boolean isRoad = obj.getBoolean("isRoad", false);
        // The JSON keys feed differently named RenderSettings fields; "sideOffset" fills maxScale
        // with default 10, and "distance" fills minScale. This pairing is the only link between
        // key and field. angleDelta defaults to the float 3.14f widened to double.
        if (isRoad) {
            zone.roadType = RoadType.road;
            json.JsonObject rs = obj.getObject("roadSettings");
            RenderSettings render = new RenderSettings();
            if (rs != null) {
                render.maxScale = (float) rs.getDouble(10.0, "sideOffset");
                render.gridSpacing = (float) rs.getDouble(5.0, "minDistanceToSibling");
                render.rotationSpeed = (float) rs.getDouble(0.0, "startAngle");
                render.tiltSpeed = (float) rs.getDouble((double) 3.14f, "angleDelta");
                render.zoomSpeed = (float) rs.getDouble(-2.0, "directionOffset");
                render.fogDistance = (float) rs.getDouble(1.0, "minScale");
                render.lightIntensity = (float) rs.getDouble(1.5, "maxScale");
                render.minScale = (float) rs.getDouble(10.0, "distance");
                render.pathColors = jsonutil.JsonUtils.readValues("modelProbabilities", rs);
                render.pathTints = jsonutil.JsonUtils.readValues("framesCount", rs);
                render.shadowEnabled = rs.getBoolean("isGlobalEffect", false);
                render.ambient = (float) rs.getDouble(6.0, "lifetime");
                render.fieldOfView = (float) rs.getDouble(0.0, "spawnSpreadAlong");
            }
            zone.roadSettings = render;
        } else {
            zone.roadType = RoadType.unit;
        }
        // Reject zones whose mask contains a blacklisted token.
        if (!zone.mask.isEmpty()) {
            for (String m : blacklist) {
                if (zone.mask.contains(m)) return null;
            }
        }
        if (zone.roadType == RoadType.unit) {
            // Offsets use the first car's model names. With a single model, both offsets come from
            // the same Bounds entry.
            String[] effectNames = zone.getModelNames(1);
            geom.Bounds eb1 = (geom.Bounds) effectsByName.get(effectNames[0]);
            geom.Bounds eb2 = (geom.Bounds) effectsByName.get(effectNames[effectNames.length - 1]);
            if (eb1 != null) zone.startOffset = eb1.max.value;
            if (eb2 != null) zone.endOffset = eb2.min.value;
        }
        return zone;
    }

    public float verticalMoveValue;
    public String shader;
    /**
     * Compared against the blacklist at the end of fromJson; an empty mask is never rejected.
     */
    public String mask;
    public float cableHeight;
}
