/*
 * Hosts a toolbar screen whose pages are child fragments swapped in the childContent container.
 * onCreateView binds the views by hand, hooks up the inset listeners and the back button, creates
 * the child pages and shows the main one; other classes then call showFragment, goBack,
 * setToolbarTitle, binding and preferencesStorage. Both the toolbar button and the system back pop
 * the child back stack first, and hand the press to the activity only when that stack is empty.
 * The binding and the back stack listener live from onCreateView to onDestroyView.
 */
package app.faq

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.databinding.ToolbarScreenBinding
import androidx.viewbinding.ViewBindings
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.SubscriptionManager
import io.belledex.travelboast.R

class FaqFragment : Fragment() {

    /**
     * These are recreated on every onCreateView, so they are initialized only once a view exists,
     * and reading them earlier throws.
     */
    lateinit var mainFaqFragment : FaqFragment2
    lateinit var questionListFragment : QuestionListFragment
    lateinit var editorMapFragment : EditorMapFragment
    lateinit var routeProblemFragment : RouteProblemFragment

    /** Set from the ARG_FULLSCREEN argument; the fragment then supplies the activity's action bar. */
    private var fullscreen = false

    lateinit var preferencesStorage: PreferencesStorage

    /**
     * View binding, valid between onCreateView and onDestroyView.
     */
    var binding : ToolbarScreenBinding? = null

    /**
     * Kept so that onDestroyView can unregister it from the child fragment manager.
     */
    private var backStackListener : BackStackListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, before any view exists, so listeners such as TutorialResetListener
        // can use it for the fragment's whole life.
        preferencesStorage = PreferencesStorage(requireContext())

        // Read the fragment arguments.
        val arguments = arguments
        if (arguments != null) {
            // An absent key reads as false.
            fullscreen = arguments.getBoolean("ARG_FULLSCREEN")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_faq, container, false)

        // Bind the child views, reporting the first one that is missing.
        var missingId = R.id.bottom
        val divider = ViewBindings.findChildViewById<View>(view, R.id.bottom)
        if (divider != null) {
            missingId = R.id.childContent
            val childContent = ViewBindings.findChildViewById<FrameLayout>(view, R.id.childContent)
            if (childContent != null) {
                // A root that is not a ConstraintLayout throws ClassCastException here, rather
                // than the missing-view error below.
                val root = view as ConstraintLayout
                missingId = R.id.mainLayout
                val mainLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.mainLayout)
                if (mainLayout != null) {
                    missingId = R.id.toolbar
                    val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
                    if (toolbar != null) {
                        missingId = R.id.toolbarTitle
                        val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.toolbarTitle)
                        if (titleText != null) {
                            missingId = R.id.upButton
                            val backButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.upButton)
                            if (backButton != null) {
                                val binding1 = ToolbarScreenBinding(
                                    root, divider, childContent, mainLayout, toolbar, titleText, backButton
                                )
                                binding = binding1

                                // BottomInsetListener reads the divider back through binding, so
                                // binding is set before the listeners are attached.
                                binding1.toolbar.setOnApplyWindowInsetsListener(TopInsetListener(this))
                                binding1.divider.setOnApplyWindowInsetsListener(BottomInsetListener(this))

                                // Set up the toolbar.
                                if (fullscreen) {
                                    // This runs only in fullscreen mode and only for an
                                    // AppCompatActivity: the toolbar becomes the support action
                                    // bar, which is then hidden. With another activity type the
                                    // step is skipped.
                                    val activity = requireActivity()
                                    val appCompatActivity = activity as? AppCompatActivity
                                    appCompatActivity?.let {
                                        it.setSupportActionBar(binding1.toolbar)
                                        it.supportActionBar?.hide()
                                        it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                    }
                                }
                                binding1.backButton.setOnClickListener { goBack() }

                                /*
                                 * Instantiate child fragments and add a back stack listener.
                                 */
                                mainFaqFragment = FaqFragment2()
                                questionListFragment = QuestionListFragment()
                                routeProblemFragment = RouteProblemFragment()
                                editorMapFragment = EditorMapFragment()
                                // Registered before the first page is shown. A new listener is
                                // added for each view and removed in onDestroyView.
                                val listener = BackStackListener(this)
                                backStackListener = listener
                                childFragmentManager.addOnBackStackChangedListener(listener)

                                // An empty container means a fresh start: the main page goes in
                                // without animation and off the back stack. On that page the back
                                // stack count is 0, so back leaves this fragment.
                                if (childFragmentManager.findFragmentById(R.id.childContent) == null) {
                                    showFragment(mainFaqFragment, animate = false, addToBackStack = false)
                                } else {
                                    // A restored child page keeps its place; the title follows it.
                                    listener.onBackStackChanged()
                                }

                                return binding1.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then names that view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The child fragment manager outlives the view, so the listener is removed here to avoid
        // duplicates on the next onCreateView. After this, callers of binding!! throw.
        backStackListener?.let { childFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        binding = null
    }

    override fun onResume() {
        super.onResume()

        SubscriptionManager.queryPurchasesThrottled(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner, so the callback is removed with the view. Once the stack is
        // empty it disables itself before calling onBackPressed, so that second dispatch skips it
        // and reaches other callbacks or the default handling. It stays disabled afterwards.
        val callback : OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // If we have an open child fragment, back up the stack.
                if (childFragmentManager.backStackEntryCount > 0) {
                    childFragmentManager.popBackStack()
                } else {
                    // Disable ourselves and defer to the default handler.
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Go backwards up the child back stack or hand the back press to the activity.
     */
    fun goBack() {
        // If we have an open child fragment, back up the stack.
        if (childFragmentManager.backStackEntryCount > 0) {

            childFragmentManager.popBackStack()
        } else {
            // While the back callback is enabled, the activity's dispatcher routes this press to
            // it; the callback finds the stack empty and passes the press on.
            requireActivity().onBackPressed()
        }
    }

    /**
     * Show a child fragment, optionally animating the transition and adding the transition to the
     * back stack.
     */
    fun showFragment(
        fragment: Fragment,
        animate: Boolean,
        addToBackStack: Boolean
    ) {
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        if (animate) {
            // The four animations are enter, exit, pop-enter and pop-exit: pushing slides right to
            // left, and popping back slides the other way.
            transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
        }
        transaction.replace(
            R.id.childContent, fragment,
            null
        )
        // Without a back stack entry, back cannot undo the replace; the initial main page is shown
        // this way.
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        // commit runs asynchronously, and it throws IllegalStateException if called after the
        // fragment's state was saved.
        transaction.commit()
    }

    /**
     * Set the toolbar title.
     */
    fun setToolbarTitle(@StringRes titleResId: Int) {
        // Needs a live binding; called outside the onCreateView to onDestroyView span, it throws
        // NullPointerException.
        binding!!.titleText.setText(getString(titleResId))
    }

    companion object {

        /**
         * Converts dp to pixels with the display density and rounds to the nearest whole pixel: at
         * density 2.0, 3 dp is 6 px; at 1.5, 3 dp is 4.5, which rounds to 5.
         */
        fun dpToPx(dp: Int, context: Context) : Int {
            return Math.round(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp.toFloat(),
                    context.resources.displayMetrics
                )
            )
        }

    }
}
