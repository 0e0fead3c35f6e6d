package io.belledex.travelboast

import androidx.fragment.app.Fragment

/** Whether the fragment is there and added to its activity (absent from the first commit). */
fun Fragment?.isFragmentAttached(): Boolean = this != null && isAdded
