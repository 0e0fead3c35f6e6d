/*
 * Groups stateless helpers behind a Renderer whose buffer factory ignores the requested size and
 * whose reset and event hooks do nothing. The companion covers null-tolerant array membership, an
 * empty-range message, draining a Reader into a String, looking up features by public name, and a
 * lenient formatter that fills %s placeholders. None of these helpers share state, so they can be
 * called in any order.
 */
package text

import com.google.android.gms.common.internal.Objects
import features.Feature
import features.FeatureFlags
import features.FeatureRegistry
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.util.Collections
import java.util.HashSet
import render.Buffer2
import render.BufferImpl
import render.Event
import render.Renderer

class TextUtils2 : Renderer {

  /**
   * Width and height are ignored; each call returns a new BufferImpl.
   */
  override fun createBuffer(width: Int, height: Int): Buffer2 {
    return BufferImpl()
  }

  override fun onReset() {
  }

  override fun onEvent(event: Event) {
  }

  companion object {
    @JvmStatic
    fun containsElement(array: Array<Any?>?, element: Any?): Boolean {
      // A null array gives a size of zero, so the loop is skipped and the result is false; the !!
      // below is reached only when the array is non-null.
      val size = array?.size ?: 0
      for (i in 0 until size) {
        if (Objects.equal(array!![i], element)) {
          if (i >= 0) {
            return true
          }
          break
        }
      }

      return false
    }

    @JvmStatic
    fun rangeMessage(start: Number, end: Number): String {
      // The half-open bracket shows that end is exclusive; for example, (3, 3) gives "Random range
      // is empty: [3, 3)."
      return "Random range is empty: [" + start + ", " + end + ")."
    }

    /** Reads from the reader until the end of the stream and returns the read string. */
    @JvmStatic
    @Throws(IOException::class)
    fun readAll(reader: Reader): String {
      val writer = StringWriter()
      // The reader is drained in 8192-char chunks; read returns -1 at end of stream, which ends
      // the loop, and an empty reader yields an empty string.
      val buffer = CharArray(8 * 1024)
      var charsRead: Int = reader.read(buffer)
      while (charsRead >= 0) {
        // Only the charsRead characters filled by this read are written, because the buffer can
        // still hold leftover data from an earlier, longer read.
        writer.write(buffer, 0, charsRead)
        charsRead = reader.read(buffer)
      }

      return writer.toString()
    }

    @JvmStatic
    fun hasFeature(featureName: String): Boolean {
      // The feature constant is read but its value is not used.
      val feature: FeatureRegistry.FeatureKind = FeatureFlags.feature
      @Suppress("UNCHECKED_CAST")
      val collection = Collections.unmodifiableSet(FeatureRegistry.allFeatures) as Collection<Feature>
      // Several features can share one public name, so every match is collected before support is
      // checked.
      val set = HashSet<Feature>()
      for (candidate: Feature in collection) {
        if (candidate.publicName().equals(featureName)) {
          set.add(candidate)
        }
      }

      // A name that matches no feature raises an error instead of returning false.
      if (set.isEmpty()) {
        throw java.lang.RuntimeException("Unknown feature $featureName")
      }

      for (candidate: Feature in set) {
        // Returns true as soon as any feature with that name is supported.
        if (candidate.isSupported()) {
          return true
        }
      }

      return false
    }

    /**
     * Formats a string using `%s` as the template placeholder. Arguments left over after the
     * last placeholder are appended in square brackets.
     */
    @JvmStatic
    fun format(template: String, vararg objects: Any?): String {
      @Suppress("UNCHECKED_CAST")
      val newObjects = objects as Array<Any?>
      // Each argument is replaced in place by its string form: null becomes the text null, and a
      // toString that throws is logged and replaced by a marker of the form <ClassName@hexhash
      // threw ExceptionClass>.
      for (i in newObjects.indices) {
        val o = newObjects[i]
        newObjects[i] =
          if (o == null) "null"
          else
            try {
              o.toString()
            } catch (e: Exception) {
              // Identity string in the form Object.toString() would give
              val s1 = "${o.javaClass.name}@${Integer.toHexString(System.identityHashCode(o))}"

              val logger = java.util.logging.Logger.getLogger("com.google.common.base.Strings")
              logger.log(java.util.logging.Level.WARNING, "Exception during lenientFormat for $s1", e)
              val sb = StringBuilder()
              sb.append("<")
              sb.append(s1)
              sb.append(" threw ")
              sb.append(e.javaClass.name)
              sb.append(">")
              sb.toString()
            }
      }

      // The capacity is a guess: the template length plus 16 characters per argument.
      val builder = StringBuilder(template.length + newObjects.size * 16)
      var templateStart = 0
      var nextArg = 0
      while (nextArg < newObjects.size) {
        // Example: template "a=%s b=%s" with args 1, 2, 3 fills both placeholders, then indexOf
        // returns -1 and the loop breaks, giving "a=1 b=2 [3]" after the tail below.
        val placeholderStart = template.indexOf("%s", templateStart)
        if (placeholderStart == -1) {
          break
        }

        builder.append(template, templateStart, placeholderStart)
        builder.append(newObjects[nextArg])
        // Skips past the two characters of %s.
        templateStart = placeholderStart + 2
        nextArg++
      }
      // Template text after the last filled placeholder is copied as is, including any %s left
      // unfilled when there are fewer arguments than placeholders.
      builder.append(template, templateStart, template.length)

      // if we run out of placeholders, append the extra args in square braces
      if (nextArg < newObjects.size) {
        builder.append(" [")
        builder.append(newObjects[nextArg++])
        while (nextArg < newObjects.size) {
          builder.append(", ")
          builder.append(newObjects[nextArg++])
        }
        builder.append(']')
      }

      return builder.toString()
    }
  }
}
