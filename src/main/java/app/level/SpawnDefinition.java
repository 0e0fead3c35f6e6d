/*
 * Holds one spawnable definition, either a unit or a road type, parsed from a JSON record by
 * fromConfig, together with static maps of definitions and model infos. fromConfig fills fields
 * with defaults, maps the group string to a sort number and sizes per-car arrays from carsCount.
 * For units it also reads start and end offsets from modelInfos, so those infos must be registered
 * before the definition is built. find, getByName, listNames and getModelInfos read the maps under
 * LOCK, and listNames sorts with DefinitionComparator. Static helpers split names of the form
 * type_XX or type_XX_YY, and instance helpers expand models and textures for a 1-based variation.
 */
package app.level;

import app.platform.PlatformUtils;
import app.support.TypedList;
import json.JsonArray;
import json.JsonRecord;
import math.Vector3;
import model.ModelInfo;
import text.Joiner;
import text.Strings;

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

public final class SpawnDefinition {
    // Fields
    public String name = "";
    /**
     * Sort key set from the group string in fromConfig: top is -1, airplanes 0 and so on up to
     * misc at 9; any other value is 99.
     */
    public int group = 0;
    /**
     * Also the base for previewDistancePhone, which defaults to 0.6 times this value, so 50 gives
     * 30.
     */
    public float distance = 50.0f;
    public float scale = 1.0f;
    public float speed = 1.0f;
    public String icon = "";
    public int tier = 0;
    public float previewDistancePhone = 30.0f;
    public boolean previewSpacingFixed = false;
    /**
     * The per-car arrays are sized from this value: previewSpacings gets carsCount - 1 entries
     * unless given explicitly, and carIntervals and positions get carsCount.
     */
    public int carsCount = 1;
    public String[] textures;
    /**
     * Entries may list alternatives separated by |, and one is picked by a 1-based variation.
     */
    public String[] models;
    public String[] tags;
    /**
     * Set only for unit definitions: startOffset from the first model's info min and endOffset
     * from the last model's info max.
     */
    public float startOffset = 0.0f;
    public float endOffset = 0.0f;
    public float[] previewSpacings;
    public boolean isFlying = false;
    public boolean isNew = false;
    public int variationCount = 4;
    public String particles = null;
    public boolean particlesReduceAtEnd = false;
    public boolean isSwimming = false;
    public RoadType roadType = RoadType.unit;
    /**
     * Stays null for unit definitions and is set for every road definition, even one with no
     * roadSettings record.
     */
    public RoadSettings roadSettings = null;
    public float[] carIntervals;
    public float verticalMoveValue = 0.0f;
    public String shader = "";
    public String mask = "";
    public float cableHeight = 0.0f;
    /**
     * After fromConfig returns a definition, this has carsCount slots, which are null unless
     * position or positions was given.
     */
    public Vector3[] positions;

    /**
     * Taken by find, getByName, listNames and getModelInfos around reads of the static maps.
     */
    public static final Object LOCK = new Object();
    /**
     * Maps a model name to its ModelInfo. fromConfig reads this map for offsets, so it must be
     * filled before definitions that need those offsets are built.
     */
    public static final HashMap modelInfos = new HashMap();
    /**
     * Maps a name to its definition; listNames skips the key default.
     */
    public static final HashMap definitions = new HashMap();

    // DefinitionComparator holds a sorting priority map
    public static final class DefinitionComparator implements Comparator {
        /**
         * Names listed here sort before all other names, in order of their values: emptyunit_01
         * first, then avatar2_01.
         */
        public static final Map<String, Integer> PRIORITY;
        static {
            Object lock = SpawnDefinition.LOCK;
            Map.Entry[] entries = new Map.Entry[] {
                    new AbstractMap.SimpleEntry<>("emptyunit_01", 0),
                    new AbstractMap.SimpleEntry<>("avatar2_01", 1)
            };
            int size = entries.length;
            HashMap map = new HashMap(size);
            for (int i = 0; i < size; ++i) {
                Map.Entry entry = entries[i];
                Object key = Objects.requireNonNull(entry.getKey());
                Object value = Objects.requireNonNull(entry.getValue());
                // put returns the previous value, so a repeated key is rejected with
                // IllegalArgumentException; the finished map is read-only.
                if (map.put(key, value) != null) {
                    throw new IllegalArgumentException("duplicate key: " + key);
                }
            }
            PRIORITY = Collections.unmodifiableMap(map);
        }

        @Override
        public final int compare(Object o1, Object o2) {
            SpawnDefinition a = (SpawnDefinition) o1;
            SpawnDefinition b = (SpawnDefinition) o2;
            // lookup priorities
            Integer pa = (Integer) PRIORITY.get(a.name);
            Integer pb = (Integer) PRIORITY.get(b.name);
            // Worked order: emptyunit_01, then avatar2_01, then a top-group definition at -1
            // before an airplanes one at 0. Two definitions in the same group sort by name, so
            // bus_01 comes before bus_02.
            if (pa != null && pb != null) {
                return Integer.compare(pa, pb);
            }
            if (pa != null) {
                return -1;
            }
            if (pb != null) {
                return 1;
            }
            // same group -> compare names
            if (a.group == b.group) {
                return a.name.compareTo(b.name);
            }
            return Integer.compare(a.group, b.group);
        }
    }

    // Static defaults
    public static final SpawnDefinition DEFAULT;
    /**
     * Fallbacks returned by find when no matching definition is registered: EMPTY_ROAD for road
     * queries and DEFAULT for the others.
     */
    public static final SpawnDefinition EMPTY_ROAD;

    static {
        // Static initializers run in textual order, so LOCK, modelInfos and definitions already
        // exist when fromConfig runs here. fromConfig reads modelInfos, so placing this block
        // above those fields would leave that map null during the call.
        JsonRecord emptyConfig = new JsonRecord();
        DEFAULT = fromConfig(emptyConfig, "default", new String[0]);

        JsonRecord roadConfig = new JsonRecord();
        roadConfig.put("isRoad", true);
        EMPTY_ROAD = fromConfig(roadConfig, "emptyroad_01", new String[0]);
    }

    public SpawnDefinition() {
        // defaults are in field initializers
    }

    // Builds a definition from its config; returns null for a negative tier or an excluded mask
    public static SpawnDefinition fromConfig(JsonRecord config, String name, String[] unsupportedModels) {
        SpawnDefinition def = new SpawnDefinition();
        // Tier defaults to 1 and is read first, so a negative tier returns null before any other
        // field is parsed.
        int tier = config.getInt(1, "tier");
        // Used below only to test which keys are present, since presence chooses between
        // alternative keys.
        HashMap values = config.values;
        def.tier = tier;

        // invalid tier means ignore
        if (tier < 0) {
            return null;
        }

        def.name = name;
        def.distance = (float) config.getDouble(50.0, "distance");
        // The icon falls back to the definition name.
        def.icon = config.getString("icon", name);
        def.models = PlatformUtils.getStringArray("models", config);
        def.textures = PlatformUtils.getStringArray("textures", config);
        def.variationCount = config.getInt(4, "variationCount");
        def.scale = (float) config.getDouble(1.0, "scale");
        def.speed = (float) config.getDouble(1.0, "speed");
        def.particles = config.getString("particles", "");
        def.particlesReduceAtEnd = config.getBoolean("particlesReduceAtEnd", false);

        // For example, "trucks" gives 4. An absent or unknown group gives 99, which sorts after
        // every named group.
        String groupString = config.getString("group", "");
        int g;
        if (groupString.equals("top")) {
            g = -1;
        } else if (groupString.equals("airplanes")) {
            g = 0;
        } else if (groupString.equals("helicopters")) {
            g = 1;
        } else if (groupString.equals("transport")) {
            g = 2;
        } else if (groupString.equals("cars")) {
            g = 3;
        } else if (groupString.equals("trucks")) {
            g = 4;
        } else if (groupString.equals("bikes")) {
            g = 5;
        } else if (groupString.equals("boats")) {
            g = 6;
        } else if (groupString.equals("humans")) {
            g = 7;
        } else if (groupString.equals("nature")) {
            g = 8;
        } else if (groupString.equals("misc")) {
            g = 9;
        } else {
            g = 99;
        }
        def.group = g;
        def.tags = PlatformUtils.getStringArray("tags", config);
        config.getDouble(def.distance * 0.6f, "previewDistanceTablet");
        // With distance 50 and no previewDistancePhone key, this becomes 30.
        def.previewDistancePhone = (float) config.getDouble(def.distance * 0.6f, "previewDistancePhone");
        def.previewSpacingFixed = config.getBoolean("previewSpacingFixed", false);
        PlatformUtils.getFloatArray("previewShift", config); // ignore result
        // When previewSpacings is derived below, carsCount must be at least 1, because carsCount -
        // 1 sizes that array and a negative size throws NegativeArraySizeException.
        def.carsCount = config.getInt(1, "carsCount");
        config.getInt(0, "emojisCarIndex"); // ignore

        // previewSpacings logic
        if (values.containsKey("previewSpacing")) {
            int n = def.carsCount - 1;
            float val = (float) config.getDouble(0.0, "previewSpacing");
            float[] arr = new float[n];
            Arrays.fill(arr, val);
            def.previewSpacings = arr;
        } else if (values.containsKey("previewSpacings")) {
            // The explicit list is used as given, so its length need not equal carsCount - 1.
            def.previewSpacings = PlatformUtils.getFloatArray("previewSpacings", config);
        } else {
            // With neither key present, carsCount 3 gives [0.0, 0.0].
            int n = def.carsCount - 1;
            def.previewSpacings = new float[n];
            Arrays.fill(def.previewSpacings, 0.0f);
        }

        // carIntervals logic
        if (values.containsKey("carIntervals")) {
            def.carIntervals = PlatformUtils.getFloatArray("carIntervals", config);
        } else {
            int n = def.carsCount;
            float val = (float) config.getDouble(18.0f, "carInterval");
            float[] arr = new float[n];
            Arrays.fill(arr, val);
            def.carIntervals = arr;
        }

        def.isFlying = config.getBoolean("isFlying", false);
        def.isSwimming = config.getBoolean("isSwimming", false);
        config.getBoolean("isWinter", false); // ignore
        def.isNew = config.getBoolean("isNew", false);
        config.getBoolean("isFalseTrain", false); // ignore
        def.verticalMoveValue = (float) config.getDouble(0.0, "verticalMoveValue");
        def.shader = config.getString("shader", "");
        def.mask = config.getString("mask", "");
        def.cableHeight = (float) config.getDouble(0.0, "cableHeight");

        // positions
        if (values.containsKey("position")) {
            // Only the first three values are read. Arrays.fill puts the same Vector3 instance in
            // every slot, so changing one slot's vector changes them all.
            float[] posData = PlatformUtils.getFloatArray("position", config);
            if (posData != null) {
                int n = def.carsCount;
                Vector3 p = new Vector3(posData[0], posData[1], posData[2]);
                Vector3[] arr = new Vector3[n];
                Arrays.fill(arr, p);
                def.positions = arr;
            }
        } else if (values.containsKey("positions")) {
            // The array is sized by carsCount but filled to the JSON list's length. A shorter list
            // leaves trailing nulls, a longer one throws ArrayIndexOutOfBoundsException, and a
            // non-array element throws the typeMismatch error.
            def.positions = new Vector3[def.carsCount];
            JsonArray arr = config.getArray("positions");
            for (int i = 0; i < arr.list.size(); i++) {
                Object item = arr.get(i);
                if (!(item instanceof JsonArray)) {
                    throw JsonArray.typeMismatch(i, null, "JSONArray");
                }
                JsonArray posArr = (JsonArray) item;
                float x = (float) posArr.getDouble(0);
                float y = (float) posArr.getDouble(1);
                float z = (float) posArr.getDouble(2);
                def.positions[i] = new Vector3(x, y, z);
            }
        }

        // Reached with null when neither key is present or position could not be read; every slot
        // then stays null.
        if (def.positions == null) {
            Vector3[] arr = new Vector3[def.carsCount];
            Arrays.fill(arr, null);
            def.positions = arr;
        }

        boolean isRoad = config.getBoolean("isRoad", false);
        // The per-key defaults below apply only when a roadSettings record exists; otherwise the
        // RoadSettings keeps whatever its constructor sets.
        if (isRoad) {
            def.roadType = RoadType.road;
            JsonRecord roadCfg = config.getRecord("roadSettings");
            RoadSettings rs = new RoadSettings();
            if (roadCfg != null) {
                rs.sideOffset = (float) roadCfg.getDouble(10.0, "sideOffset");
                rs.minDistanceToSibling = (float) roadCfg.getDouble(5.0, "minDistanceToSibling");
                rs.startAngle = (float) roadCfg.getDouble(0.0, "startAngle");
                rs.angleDelta = (float) roadCfg.getDouble(3.1400001f, "angleDelta");
                rs.directionOffset = (float) roadCfg.getDouble(-2.0, "directionOffset");
                rs.minScale = (float) roadCfg.getDouble(1.0, "minScale");
                rs.maxScale = (float) roadCfg.getDouble(1.5, "maxScale");
                rs.distance = (float) roadCfg.getDouble(10.0, "distance");
                rs.modelProbabilities = PlatformUtils.getIntArray("modelProbabilities", roadCfg);
                rs.framesCount = PlatformUtils.getIntArray("framesCount", roadCfg);
                rs.isGlobalEffect = roadCfg.getBoolean("isGlobalEffect", false);
                rs.lifetime = (float) roadCfg.getDouble(6.0, "lifetime");
                rs.spawnSpreadAlong = (float) roadCfg.getDouble(0.0, "spawnSpreadAlong");
            }
            def.roadSettings = rs;
        } else {
            def.roadType = RoadType.unit;
        }

        // The mask check runs after every field is parsed. If any unsupported model name occurs as
        // a substring of mask, null is returned; for example, mask "a,b" with unsupported "b"
        // drops the definition.
        if (!def.mask.isEmpty()) {
            for (int i = 0; i < unsupportedModels.length; i++) {
                String model = unsupportedModels[i];
                if (def.mask.contains(model)) {
                    return null;
                }
            }
        }

        if (def.roadType == RoadType.unit) {
            // Uses the names for variation 1, and at least one name must come back or the index
            // throws. With one model, the first and last name are the same. A model with no
            // registered ModelInfo leaves its offset at 0.
            String[] modelNames = def.getModelNames(1);
            String first = modelNames[0];
            String last = modelNames[modelNames.length - 1];
            ModelInfo firstInfo = (ModelInfo) modelInfos.get(first);
            ModelInfo lastInfo = (ModelInfo) modelInfos.get(last);
            if (firstInfo != null) {
                def.startOffset = firstInfo.min.value;
            }
            if (lastInfo != null) {
                def.endOffset = lastInfo.max.value;
            }
        }

        return def;
    }

    // Static lookup
    public static SpawnDefinition find(String name, RoadType type) {
        // LOCK is held only for the map read. A registered name whose roadType differs from a
        // non-any query falls through to the fallbacks, the same as an unknown name, so find of a
        // unit definition with road returns EMPTY_ROAD.
        synchronized (LOCK) {
            if (definitions.containsKey(name)) {
                SpawnDefinition found = (SpawnDefinition) definitions.get(name);
                boolean ok;
                if (type == RoadType.any) {
                    ok = true;
                } else {
                    ok = (type == found.roadType);
                }
                if (ok) {
                    return found;
                }
            }
        }
        // Road queries get EMPTY_ROAD, while unit and any queries get DEFAULT.
        if (type == RoadType.road) {
            return EMPTY_ROAD;
        }
        return DEFAULT;
    }

    public static SpawnDefinition getByName(String name) {
        synchronized (LOCK) {
            // Returns null for an unknown name, with no road-type check and no fallback.
            return (SpawnDefinition) definitions.get(name);
        }
    }

    // parseTier("type_XX") -> XX, parseTier("type_XX_YY") -> YY
    public static int parseTier(String input) {
        // Empty and default names count as tier 1, and leading zeros parse away, so bus_07 gives
        // 7. A name with no underscore throws ArrayIndexOutOfBoundsException at parts[1], and a
        // non-numeric part throws NumberFormatException.
        if (input.isEmpty() || input.equals("default")) {
            return 1;
        }
        String[] parts = input.split("_");
        if (parts.length <= 2) {
            return Integer.parseInt(parts[1]);
        } else {
            return Integer.parseInt(parts[2]);
        }
    }

    // getModelName("type_XX") -> type_01, getModelName("type_XX_YY") -> type_01_YY
    public static String getModelName(String input) {
        if (input.isEmpty() || input.equals("default")) {
            return "default";
        }
        String[] parts = input.split("_");
        // A name with no underscore also lands here, so bus gives bus_01. Parts after the third
        // are dropped, so a_02_03_04 gives a_01_03.
        if (parts.length <= 2) {
            return Strings.concat(parts[0], "_01");
        } else {
            return Joiner.join(parts[0], "_01_", parts[2]);
        }
    }

    // getBaseName("type_XX") -> type_01
    public static String getBaseName(String input) {
        if (input.isEmpty() || input.equals("default")) {
            return "default";
        }
        // Only the text before the first underscore is kept, so bus_03_02 becomes bus_01.
        String typeName = getTypeName(input);
        return Strings.concat(typeName, "_01");
    }

    // getTypeName("type_...") -> type
    public static String getTypeName(String input) {
        if (input.isEmpty() || input.equals("default")) {
            return "default";
        }
        // A name with no underscore is returned whole.
        String[] parts = input.split("_");
        return parts[0];
    }

    // listNames(group, from, to) -> String[] of names in tier range
    public static String[] listNames(RoadType group, int fromTier, int toTier) {
        // Matches are collected under LOCK, then sorted and copied out after the lock is released.
        ArrayList list = new ArrayList();
        synchronized (LOCK) {
            Iterator it = definitions.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String name = (String) entry.getKey();
                SpawnDefinition def = (SpawnDefinition) entry.getValue();
                if (name.equals("default")) {
                    continue;
                }
                boolean match;
                if (group == RoadType.any) {
                    match = true;
                } else {
                    match = (group == def.roadType);
                }
                if (!match) {
                    continue;
                }
                int tier = def.tier;
                // Both tier bounds are inclusive, so 1 to 3 keeps tiers 1, 2 and 3.
                if (fromTier <= tier && tier <= toTier) {
                    list.add(def);
                }
            }
        }
        Collections.sort(list, new DefinitionComparator());

        // collect names from the sorted list into a growing buffer
        Object[] bufCast = new String[16];
        int count = 0;
        Iterator it2 = list.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            SpawnDefinition def = (SpawnDefinition) it2.next();
            String name = def.name;
            // grow buffer
            if (count == bufCast.length) {
                // From 16 the buffer grows to 28, then 49. The floor of 8 matters only for a
                // buffer of length zero.
                int newLen = (int) Math.max(8, count * 1.75f);
                bufCast = Arrays.copyOf(bufCast, newLen);
            }
            bufCast[count] = name;
            count++;
        }

        // return copy trimmed to count
        String[] result = (String[]) Arrays.copyOf(bufCast, count);
        return result;
    }

    // Instance helpers used by callers

    public ModelInfo[] getModelInfos(int variation) {
        // Build a ModelInfo[] array dynamically
        Object[] tmpCast = new ModelInfo[16];
        int count = 0;
        String[] names = getModelNames(variation);
        for (int i = 0; i < names.length; i++) {
            String modelName = names[i];
            ModelInfo info;
            // Each lookup takes LOCK separately, so other threads can change the map between
            // names.
            synchronized (LOCK) {
                info = (ModelInfo) modelInfos.get(modelName);
            }
            if (count == tmpCast.length) {
                int newLen = (int) Math.max(8, count * 1.75f);
                tmpCast = Arrays.copyOf(tmpCast, newLen);
            }
            tmpCast[count] = info;
            count++;
        }
        // return copy trimmed to len
        ModelInfo[] result = (ModelInfo[]) Arrays.copyOf(tmpCast, count);
        return result;
    }

    /**
     * With a|b|c and variation 2, the result is b, and a variation past the listed alternatives
     * throws. Without models, carsCount 3 and name bus_03 give bus_03_v01, bus_03_v02 and
     * bus_03_v03, while carsCount 1 gives the name itself.
     */
    public String[] getModelNames(int variation) {
        TypedList ab = new TypedList(String.class);
        if (models != null) {
            for (int i = 0; i < models.length; i++) {
                String model = models[i];
                if (model.contains("|")) {
                    String[] parts = model.split("\\|");
                    ab.add(parts[variation - 1]);
                } else {
                    ab.add(model);
                }
            }
        } else {
            if (carsCount > 1) {
                for (int i = 0; i < carsCount; i++) {
                    ab.add(String.format(Locale.US, "%s_v%02d", name, i + 1));
                }
            } else {
                ab.add(name);
            }
        }
        return (String[]) ab.toArray();
    }

    public String[] getModelPaths(String prefix) {
        // Always uses variation 1, and rewrites in place the fresh array that getModelNames
        // returns, joining prefix and a slash before each name.
        String[] names = getModelNames(1);
        for (int i = 0; i < names.length; i++) {
            names[i] = Joiner.join(prefix, "/", names[i]);
        }
        return names;
    }

    public String[] getTextures(int variation) {
        TypedList ab = new TypedList(String.class);
        // avatar2_01 always gets the single blank_texture, whatever the variation or carsCount.
        if (name.equals("avatar2_01")) {
            ab.add("blank_texture");
            return (String[]) ab.toArray();
        }

        String slashed;
        if (textures != null) {
            // Suffix for plain entries: variation 3 turns bus into bus_03_texture. An entry with |
            // instead uses the chosen alternative plus _texture, with no number.
            slashed = String.format(Locale.US, "_%02d_texture", variation);
            String[] texList = textures;
            for (int i = 0; i < texList.length; i++) {
                String texName = texList[i];
                if (texName.contains("|")) {
                    String[] parts = texName.split("\\|");
                    ab.add(parts[variation - 1] + "_texture");
                } else {
                    ab.add(texName + slashed);
                }
            }
        } else {
            // Without textures, every car shares one texture built from the type name, so name
            // bus_04 with variation 2 gives bus_02_texture repeated carsCount times.
            String texName = String.format(Locale.US, "%s_%02d_texture", getTypeName(name), variation);
            for (int i = 0; i < carsCount; i++) {
                ab.add(texName);
            }
        }
        return (String[]) ab.toArray();
    }
}
