/*
 * Reports a fragment added to a container that is not a FragmentContainerView, and keeps that
 * container, which may be null.
 */
package app.fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class InvalidContainerException(fragment: Fragment, container: ViewGroup?) : FragmentException(fragment, "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView") {
    val container: ViewGroup? = container
}
