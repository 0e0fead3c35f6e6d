/*
 * Holds unrelated helpers. They copy a hint from an ancestor HintProvider into EditorInfo, tell
 * whether an HTTP method carries a body, stretch an AnimatorSet to its longest member, split a
 * File path into a root and segments, and convert a packed ARGB int into a float color.
 */
package app.util3

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import com.badlogic.gdx.graphics.Color as ColorValue
import files.RootedPath
import widget.HintProvider
import java.io.File

fun applyHintFromParent(inputConnection: InputConnection?, editorInfo: EditorInfo, target: TextView) {
    // Does nothing without an input connection or when a hint is already set.
    if (inputConnection != null && editorInfo.hintText == null) {
        var v: ViewParent? = target.parent
        // The walk stops at the first ancestor that is not a View, or at the first HintProvider.
        while (v is View) {
            if (v is HintProvider) {
                editorInfo.hintText = v.hint
                return
            }
            v = v.parent
        }
    }
}

inline val String.hasRequestBody: Boolean
    get() = this != "GET" && this != "HEAD"

fun ArrayList<Animator>.playAfterLongest(animatorSet: AnimatorSet) {
    val animatorCountMinusOne = this.size - 1
    var longestDurationAmongAnimators = 0L
    for (i in 0 .. animatorCountMinusOne) {
        val animator = this[i]
        // Each animator counts as duration plus start delay; 300+100 and 200+0 give 400.
        longestDurationAmongAnimators =
            longestDurationAmongAnimators.coerceAtLeast(animator.duration + animator.startDelay)
    }

    // A 0-to-0 animator with that duration is inserted at index 0 of the receiver list, so the set
    // lasts at least as long as its longest member; an empty list yields duration 0.
    ValueAnimator.ofInt(
        0,
        0
    ).apply {
        duration = longestDurationAmongAnimators
        add(0, this)
    }

    animatorSet.playTogether(this)
}

/** Splits the path into its root and the segments after the root on [File.separatorChar]. */
fun File.toRootedPath(): RootedPath {
    val path = this.path
    val prefixIndex = run {
        val length = path.length
        val separatorIndex = path.indexOf(File.separatorChar)

        // With '/' as separator: "/a" gives root "/", "//srv" gives "/", "//srv/share" takes the
        // whole string, and "//srv/share/x" gives "//srv/share/".
        if (separatorIndex == 0) {
            return@run if (length > 1 && path[1] == File.separatorChar) {
                val p = path.indexOf(File.separatorChar, 2)
                if (p >= 0) {
                    val up = path.indexOf(File.separatorChar, p + 1)
                    if (up >= 0) {
                        up + 1
                    } else {
                        length
                    }
                } else {
                    1
                }
            } else 1
        }

        when {
            // "C:/x" gives root "C:/", and a bare "C:" is all root; any other path such as "a/b"
            // has an empty root.
            separatorIndex > 0 && path[separatorIndex - 1] == ':' -> separatorIndex + 1
            separatorIndex == -1 && length > 0 && path.last().equals(':') -> length
            else -> 0
        }
    }

    val rootName = path.substring(0, prefixIndex)
    val startIndex = prefixIndex

    val segments = path.substring(startIndex).run {
        when {
            isEmpty() -> emptyList()
            else -> split(File.separatorChar).map(::File)
        }
    }

    return RootedPath(File(rootName), segments)
}

fun Int.toRgbaColor(): ColorValue {
    // Each channel is scaled to 0..1; 0x80FF0000 gives r 1, g 0, b 0, a 128/255 ≈ 0.502.
    val r = (Color.red(this)) / 255f
    val g = (Color.green(this)) / 255f
    val b = (Color.blue(this)) / 255f
    val a = (Color.alpha(this)) / 255f
    return ColorValue(r, g, b, a)
}
