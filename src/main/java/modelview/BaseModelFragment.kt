package modelview

import androidx.fragment.app.Fragment

/** A fragment that shows transport models. */
open class BaseModelFragment : Fragment()
