package units

import bounds.AxisBox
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
