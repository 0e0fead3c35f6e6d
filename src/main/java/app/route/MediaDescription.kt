/*
 * Holds the text, emoji string, image file name, optional crop rectangle and image duration
 * attached to a route point, as a mutable Serializable object. The no-argument constructor leaves
 * empty strings, a null rectangle and a duration of 0.0. The second constructor sets all five
 * fields. equals compares the strings exactly and the numbers within 1e-6, and hashCode is written
 * to agree with that comparison.
 */
package app.route

import yl.CropRect
import java.io.Serializable

class MediaDescription() : Serializable {
    var description: String = ""
    var emojis: String = ""
    var imageFilename: String = ""
    var imageCropRect: CropRect? = null
    var imageDuration = 0.0

    constructor(description: String, emojis: String, imageFilename: String, imageCropRect: CropRect?, imageDuration: Double) : this() {
        this.description = description
        this.emojis = emojis
        this.imageFilename = imageFilename
        this.imageCropRect = imageCropRect
        this.imageDuration = imageDuration
    }

    override fun equals(other: Any?): Boolean {
        // Null and any object that is not a MediaDescription compare unequal.
        val that = other as? MediaDescription ?: return false

        val thisCheck = this.imageCropRect
        val otherCheck = that.imageCropRect

        // Crop rectangles match when both are null, or when both are present and every edge
        // differs by less than 1e-6. For example, left edges of 0.1 and 0.1000005 match. When only
        // one rectangle is null, the objects are unequal.
        return description == that.description &&
                emojis == that.emojis &&
                imageFilename == that.imageFilename &&
                (thisCheck == null && otherCheck == null || thisCheck != null && otherCheck != null && Math.abs(thisCheck.left - otherCheck.left) < 1.0E-6 && Math.abs(thisCheck.top - otherCheck.top) < 1.0E-6 && Math.abs(thisCheck.right - otherCheck.right) < 1.0E-6 && Math.abs(thisCheck.bottom - otherCheck.bottom) < 1.0E-6) &&
                Math.abs(imageDuration - that.imageDuration) < 1.0E-6
    }

    override fun hashCode(): Int {
        var result = description.hashCode()
        result = 31 * result + emojis.hashCode()
        result = 31 * result + imageFilename.hashCode()
        // Crop rect edges and duration are compared within a tolerance, so only rect presence is hashed.
        result = 31 * result + (if (imageCropRect == null) 0 else 1)
        return result
    }

    /**
     * The output is labelled "Description", not the class name.
     */
    override fun toString(): String {
        return "Description(description=$description, emojis=$emojis, imageFilename=$imageFilename, imageCropRect=$imageCropRect, imageDuration=$imageDuration)"
    }
}
