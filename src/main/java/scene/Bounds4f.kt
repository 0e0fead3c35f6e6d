package scene

/** A colour's red, green and blue, each 0..1. */
class Bounds4f(@JvmField val r: Float, @JvmField val g: Float, @JvmField val b: Float) {
    companion object {
        /** "#RRGGBB" or "RRGGBB". */
        @JvmStatic
        fun fromHex(hex: String): Bounds4f {
            val rgb = hex.removePrefix("#").toInt(16)
            return Bounds4f((rgb shr 16 and 0xff) / 255f, (rgb shr 8 and 0xff) / 255f, (rgb and 0xff) / 255f)
        }
    }
}
