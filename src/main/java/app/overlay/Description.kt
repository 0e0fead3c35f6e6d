/*
 * Holds a serializable overlay description: text, emojis, an image file with an optional crop
 * rectangle, and an image duration. Equality compares strings exactly, but compares crop rectangle
 * fields and duration within 0.000001. hashCode uses only the exactly compared parts, so equal
 * objects hash alike.
 */
package app.overlay

import app.geometry.Bounds
import java.io.Serializable
import kotlin.math.abs

class Description(var description: String, var emojis: String, var imageFilename: String, var imageCropRect: Bounds?, var imageDuration: Double) : Serializable {

    /**
     * Empty strings, no crop rectangle and zero duration.
     */
    constructor() : this("", "", "", null, 0.0)

    override fun equals(other: Any?): Boolean {
        val other = other as? Description ?: return false

        val cropRect = imageCropRect
        val otherCropRect = other.imageCropRect
        // Two null rectangles match, and one null with one present never does. Otherwise each of
        // x, y, width and height must differ by less than 0.000001.
        val cropRectEqual = (cropRect == null && otherCropRect == null) || (cropRect != null && otherCropRect != null &&
                abs(cropRect.x - otherCropRect.x) < 0.000001 && abs(cropRect.y - otherCropRect.y) < 0.000001 &&
                abs(cropRect.width - otherCropRect.width) < 0.000001 && abs(cropRect.height - otherCropRect.height) < 0.000001)

        return this.description == other.description &&
                this.emojis == other.emojis &&
                this.imageFilename == other.imageFilename &&
                cropRectEqual &&
                abs(this.imageDuration - other.imageDuration) < 0.000001
    }

    /**
     * Combines the three strings and whether a crop rectangle is present with multiplier 31;
     * a null crop rectangle contributes 0. Values compared within a tolerance are not hashed.
     */
    override fun hashCode(): Int {
        var sum = description.hashCode()
        sum = 31 * sum + emojis.hashCode()
        sum = 31 * sum + imageFilename.hashCode()
        sum = 31 * sum + (if (imageCropRect == null) 0 else 1)
        return sum
    }

    override fun toString(): String {
        return "Description(description=$description, emojis=$emojis, imageFilename=$imageFilename, imageCropRect=$imageCropRect, imageDuration=$imageDuration)"
    }
}
