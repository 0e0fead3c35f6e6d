/*
 * Base runtime exception that keeps the fragment its message is about.
 */
package app.fragment

import androidx.fragment.app.Fragment

abstract class FragmentException(fragment: Fragment, message: String?) : RuntimeException(message) {
    val fragment: Fragment = fragment
}
