package units

import bounds.AxisBox
import json.JsonObject
import parsing.JsonArrays
import math3d.Vec3

/**
 * Settings of one unit, read from data/unit_settings.json. The static maps are filled once at
 * start and keyed by unit name and by model file name.
 */
class UnitSettings {
    var name = ""
    var tier = 1
    var group = 99
    var distance = 50.0f
    var icon = ""
    var models: Array<String>? = null
    var textures: Array<String>? = null
    var tags: Array<String>? = null
    var variationCount = 4
    var scale = 1.0f
    var speed = 1.0f
    var particles = ""
    var particlesReduceAtEnd = false
    var previewDistance = 30.0f
    var previewSpacing = 0.0f
    var previewSpacingFixed = false
    var carsCount = 1
    var carInterval = carDefaultInterval.toFloat()
    var isFlying = false
    var isSwimming = false
    var isWinter = false
    var isNew = false
    var isFalseTrain = false
    var position: Vec3? = null
    var kind = UnitKind.unit
    var roadSettings: RoadSettings? = null

    companion object {
        const val carDefaultInterval = 18.0

        /**
         * The settings of one unit from its object in unit_settings.json, named key; null for a
         * negative tier (a disabled unit).
         */
        @JvmStatic
        fun fromJson(unitSettingsData: JsonObject, key: String): UnitSettings? {
            val settings = UnitSettings()
            settings.tier = unitSettingsData.optInt(1, "tier")

            // Any negative tier drops the entry entirely, so it never reaches UnitSettings.all; a
            // missing tier counts as 1 and is kept.
            if (settings.tier < 0)
                return null // Disabled

            settings.name = key
            settings.distance = unitSettingsData.optDouble("distance", 50.0).toFloat()
            settings.icon = unitSettingsData.optString("icon", key)
            settings.models = JsonArrays.strings(unitSettingsData, "models")
            settings.textures = JsonArrays.strings(unitSettingsData, "textures")
            settings.variationCount = unitSettingsData.optInt(4, "variationCount")
            settings.scale = unitSettingsData.optDouble("scale", 1.0).toFloat()
            settings.speed = unitSettingsData.optDouble("speed", 1.0).toFloat()
            settings.particles = unitSettingsData.optString("particles", "")
            settings.particlesReduceAtEnd = unitSettingsData.optBoolean("particlesReduceAtEnd", false)
            // A missing or unlisted group maps to 99, so it sorts after all named groups when
            // ordered by number.
            settings.group = when (unitSettingsData.optString("group", "")) {
                "airplanes" -> 0
                "helicopters" -> 1
                "transport" -> 2
                "cars" -> 3
                "trucks" -> 4
                "bikes" -> 5
                "boats" -> 6
                "humans" -> 7
                "nature" -> 8
                "misc" -> 9
                else -> 99
            }
            settings.tags = JsonArrays.strings(unitSettingsData, "tags")
            unitSettingsData.optDouble("previewDistanceIpad", (settings.distance * 0.6f).toDouble())
            // Defaults to 60% of distance, e.g. a distance of 50 gives a preview distance of 30.
            settings.previewDistance =
                unitSettingsData.optDouble("previewDistanceIphone", (settings.distance * 0.6f).toDouble()).toFloat()
            settings.previewSpacing = unitSettingsData.optDouble("previewSpacing", 0.0).toFloat()
            settings.previewSpacingFixed = unitSettingsData.optBoolean("previewSpacingFixed", false)
            JsonArrays.floats(unitSettingsData, "previewShift")

            settings.carsCount = unitSettingsData.optInt(1, "carsCount")

            unitSettingsData.optInt(0, "emojisCarIndex")

            settings.carInterval =
                unitSettingsData.optDouble("carInterval", UnitSettings.carDefaultInterval).toFloat()

            settings.isFlying = unitSettingsData.optBoolean("isFlying", false)
            settings.isSwimming = unitSettingsData.optBoolean("isSwimming", false)
            settings.isWinter = unitSettingsData.optBoolean("isWinter", false)
            settings.isNew = unitSettingsData.optBoolean("isNew", false)
            settings.isFalseTrain = unitSettingsData.optBoolean("isFalseTrain", false)

            // The array is expected to hold at least three values; only the first three are read.
            val position = JsonArrays.floats(unitSettingsData, "position")
            if (position != null) {
                settings.position =
                    Vec3(position[0], position[1], position[2])
            }

            val isRoad = unitSettingsData.optBoolean("isRoad", false)
            if (isRoad) {
                settings.kind = UnitKind.road

                // A road unit always gets a RoadSettings; without a roadSettings object it keeps
                // that class's own field values rather than the defaults below.
                val roadSettingsData = unitSettingsData.optObject("roadSettings")
                val roadSettings = RoadSettings()
                if (null != roadSettingsData) {
                    roadSettings.sideOffset = roadSettingsData.optDouble("sideOffset", 10.0).toFloat()
                    roadSettings.minDistanceToSibling =
                        roadSettingsData.optDouble("minDistanceToSibling", 5.0).toFloat()
                    roadSettings.startAngle = roadSettingsData.optDouble("startAngle", 0.0).toFloat()
                    roadSettings.angleDelta = roadSettingsData.optDouble("angleDelta", 3.14f.toDouble()).toFloat()
                    roadSettings.directionOffset = roadSettingsData.optDouble("directionOffset", -2.0).toFloat()
                    roadSettings.minScale = roadSettingsData.optDouble("minScale", 1.0).toFloat()
                    roadSettings.maxScale = roadSettingsData.optDouble("maxScale", 1.5).toFloat()
                    roadSettings.distance = roadSettingsData.optDouble("distance", 10.0).toFloat()
                    roadSettings.modelProbabilities = JsonArrays.numbers(roadSettingsData, "modelProbabilities")
                    roadSettings.framesCount = JsonArrays.numbers(roadSettingsData, "framesCount")
                }
                settings.roadSettings = roadSettings

            } else {
                settings.kind = UnitKind.unit
            }
            return settings
        }

        /** Held while a downloaded settings pack replaces entries (ModelLoadCallback). */
        @JvmField
        val LOCK = Any()

        val all = HashMap<String, UnitSettings>()

        val boundingBoxes = HashMap<String, AxisBox>()

        /** Null when no unit has this name. */
        fun findByName(name: String): UnitSettings? = all[name]

        /** Base name without the variant suffix: "car_03" gives "car"; "" gives "default". */
        fun baseName(name: String): String = if (name.isEmpty() || name == "default") "default" else name.split("_")[0]

        /**
         * Name of the first variation, under which a unit's settings are kept: "car_03" gives
         * "car_01", "car_03_b" gives "car_01_b"; "" gives "default".
         */
        fun variantName(name: String): String {
            if (name.isEmpty() || name == "default") return "default"
            val parts = name.split("_")
            return if (parts.size <= 2) parts[0] + "_01" else parts[0] + "_01_" + parts[2]
        }

        /** The first variation of the unit a name belongs to (variantName); null stays null. */
        fun normalize(name: String?): String? = name?.let { variantName(it) }

        /** Name of the button image of a unit variation: "car_03" gives "b_car_03". */
        fun buttonPath(name: String): String = "b_$name"

        /**
         * Names of the units of this kind with a tier in minTier..maxTier, the default entry left
         * out: emptyunit_01 and avatar2_01 first, then by group, then name (ZoneOrderComparator).
         */
        fun listNamesInTierRange(kind: UnitKind, minTier: Int, maxTier: Int): Array<String> =
            all.values.filter { it.name != "default" && it.kind == kind && it.tier in minTier..maxTier }
                .sortedWith(compareBy({ listOf("emptyunit_01", "avatar2_01").indexOf(it.name).takeIf { i -> i >= 0 } ?: 2 }, { it.group }, { it.name }))
                .map { it.name }.toTypedArray()
    }
}
