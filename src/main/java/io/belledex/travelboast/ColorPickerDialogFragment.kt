/*
 * Shows a full-screen, transparent dialog with a bubble that holds a vertical, non-scrolling list
 * of colour swatches, built from the fragment's arguments bundle. onCreate sets the dialog style,
 * and onCreateView inflates the layout, builds the binding by hand, reads the arguments and fills
 * the list. onStart then sizes the window and makes it transparent, and it reads binding, so it
 * depends on onCreateView having run. The bubble and both tails take backgroundColor, which is
 * chosen from the night-mode bit of the current configuration. Taps on a swatch go through
 * ColorPickClickListener. Any dismissal, including a tap on the bare root, calls dismissListener.
 */
package io.belledex.travelboast

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ColorPickClickListener
import app.callbacks.ColorSelectOrCopyTask
import app.callbacks.LayoutPositionAction
import app.callbacks.NavigationBarContrastHelper
import app.callbacks.SelectionOrFileCopyCallback
import app.callbacks.LayoutListener as ViewGlobalLayoutListener
import app.databinding.ColorPickerDialogBinding
import app.databinding.ResponsiveLayoutBinding
import app.graphics.ColorTools
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.parcelize.Parcelize
import kotlin.math.roundToInt

class ColorPickerDialogFragment : DialogFragment() {

    /**
     * Stays null when SELECTED_OPTION is absent or negative, and then no row shows the selection
     * dot.
     */
    var selectedOption: Int? = null

    /**
     * Read from POINT_TO and null when the bundle lacks that key.
     */
    var pointTo: IntArray? = null

    var atBottom = false

    /**
     * Both colours default to white, both when unset and when the bundle lacks their keys;
     * backgroundColor picks one of them on each read.
     */
    var lightModeColor: Int = Color.WHITE

    var darkModeColor: Int = Color.WHITE

    /**
     * onDismiss invokes it with this fragment after the superclass call; when it is null,
     * dismissal calls nothing.
     */
    var dismissListener: ColorSelectOrCopyTask? = null

    /**
     * Assigned in onCreateView; onStart reads it, so any access before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ColorPickerDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs here in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Theme_TravelBoast_ColorsPopupDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Remove the default window background
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // View binding
        val view = inflater.inflate(R.layout.fragment_color_picker_dialog, container, false)
        // Each required view is looked up by hand. A missing ID throws at once with the resource
        // name, so a layout mismatch fails here and not at first use.
        val innerFrameLayout = view.findViewById<FrameLayout>(R.id.innerFrameLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.innerFrameLayout)
            )
        val optionsRecyclerView = view.findViewById<RecyclerView>(R.id.optionsRecyclerView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.optionsRecyclerView)
            )
        val outerFrameLayout = view.findViewById<FrameLayout>(R.id.outerFrameLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.outerFrameLayout)
            )
        val tailDown = view.findViewById<ImageView>(R.id.tailDown)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tailDown)
            )
        val tailUp = view.findViewById<ImageView>(R.id.tailUp)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tailUp)
            )
        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
        val root = view as ConstraintLayout
        binding = ColorPickerDialogBinding(
            root, innerFrameLayout, optionsRecyclerView, outerFrameLayout, tailDown, tailUp, root
        )
        // A tap on root area not taken by a child that handles clicks dismisses the dialog, which
        // then reaches onDismiss.
        root.setOnClickListener { dismiss() }
        val layoutContext = requireContext()
        // Load data
        arguments?.let { bundle ->
            val selected = bundle.getInt("SELECTED_OPTION", -1)
            // The default of -1 marks the key as absent, so any negative value is treated as no
            // selection; 2 marks the third swatch.
            if (selected >= 0) {
                selectedOption = selected
            }
            pointTo = bundle.getIntArray("POINT_TO")
            atBottom = bundle.getBoolean("AT_BOTTOM", false)
            lightModeColor = bundle.getInt("BG_COLOR_LIGHT_MODE", Color.WHITE)
            darkModeColor = bundle.getInt("BG_COLOR_DARK_MODE", Color.WHITE)
            bundle.getInt("TEXT_COLOR_LIGHT_MODE", Color.BLACK)
            bundle.getInt("TEXT_COLOR_DARK_MODE", Color.BLACK)
        }

        // Entries that are not OptionColor are dropped, and a missing array gives an empty list
        // and so an empty RecyclerView.
        val options = arguments?.getParcelableArray("OPTIONS")
            ?.filterIsInstance<OptionColor>()?.toTypedArray()
            ?: arrayOf()
        // The adapter is built after the arguments are read, so it captures the final
        // selectedOption; later changes to the field do not reach it.
        val adapter = ColorAdapter(options.asList(), selectedOption).apply {
            // This is set inside apply, before any holder exists. ColorViewHolder reads the
            // listener only in its init, so a holder created before this assignment would get no
            // click handler.
            itemClickListener = SelectionOrFileCopyCallback(this@ColorPickerDialogFragment, 0)
        }

        binding.optionsRecyclerView.apply {
            layoutManager = NoScrollLinearLayoutManager(layoutContext)
            this.adapter = adapter
        }
        val positionAction = LayoutPositionAction(0, this)
        // Registered on outerFrameLayout's view tree, so it is invoked on every global layout pass
        // of that tree for as long as it stays registered.
        binding.outerFrameLayout.viewTreeObserver.addOnGlobalLayoutListener(
            ViewGlobalLayoutListener(positionAction, binding.outerFrameLayout)
        )
        // The existing background drawable is tinted, and the tails get the same colour through a
        // colour filter, so the bubble and its tails match in both modes.
        val background = binding.innerFrameLayout.background
        background.setTint(backgroundColor)
        binding.innerFrameLayout.background = background
        binding.tailUp.setColorFilter(backgroundColor)
        binding.tailDown.setColorFilter(backgroundColor)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // MATCH_PARENT makes the root cover the screen, so taps outside the bubble land on the
            // root's dismiss listener.
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A dim amount of 0 leaves the screen behind the dialog undarkened.
            setDimAmount(0.0f)
            setStatusBarColor(0x00000000) // Transparent
            setNavigationBarColor(0x00000000)
            // isStatusBarContrastEnforced exists only from API 29, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NavigationBarContrastHelper.disableContrastEnforcement(this)
                isStatusBarContrastEnforced = false
            }
            WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = false
        }
        // Children are clipped to the inner frame's outline, so swatches cannot paint past the
        // bubble's background shape.
        binding.innerFrameLayout.clipToOutline = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(this)
    }

    /**
     * Recomputed on every read from the current configuration. For example, uiMode masked with
     * UI_MODE_NIGHT_MASK equal to UI_MODE_NIGHT_YES gives darkModeColor, and any other value gives
     * lightModeColor. Reading it while detached throws from requireContext.
     */
    val backgroundColor: Int
        get() = if (requireContext().resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES) {
            darkModeColor
        } else {
            lightModeColor
        }

    class NoScrollLinearLayoutManager: LinearLayoutManager {

        constructor(context: Context, orientation: Int = LinearLayoutManager.VERTICAL) :
            super(context, orientation, false)

        /**
         * Both directions return false, so the list never scrolls, whether by touch or by fling.
         */
        override fun canScrollVertically() = false

        override fun canScrollHorizontally(): Boolean = false
    }

    /**
     * Parcelable, so that an array of these can travel in the OPTIONS argument. When noColor is
     * true, the swatch uses a drawable resource in place of color.
     */
    @Parcelize
    data class OptionColor(
        val color: Int,
        val noColor: Boolean,
    ): Parcelable

    /**
     * An inner class, so that onBindViewHolder can call the fragment's requireContext.
     */
    inner class ColorAdapter(
        val options: List<OptionColor>,
        val selectedIndex: Int?
    ) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

        var itemClickListener: SelectionOrFileCopyCallback? = null

        inner class ColorViewHolder(
            binding: ResponsiveLayoutBinding
        ) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Runs when the holder is constructed, so it takes whatever itemClickListener holds at
             * that moment.
             */
            init {
                itemClickListener?.let { callback ->
                    binding.contentView.setOnClickListener(
                        ColorPickClickListener(callback, this)
                    )
                }
            }
            val binding = binding
        }

        override fun getItemCount(): Int {
            return options.size
        }

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            with(holder.binding) {
                val option = options[position]
                val titleColorBackground = if (option.noColor) {
                    // The !! throws if the drawable resource cannot be loaded.
                    ContextCompat.getDrawable(requireContext(), R.drawable.no_color_color_picker_item)!!
                } else {
                    // The stroke is 2dp rounded to whole pixels; at density 2.75, 5.5 rounds to 6
                    // px.
                    val strokeWidth = (2 * resources.displayMetrics.density).roundToInt()
                    val strokeColor = ColorTools.darken(option.color)
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(option.color)
                        setStroke(strokeWidth, strokeColor)
                    }
                }
                // The dot under the swatch always uses the darkened option colour, even for a
                // noColor option.
                val subtitleBackground =
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(ColorTools.darken(option.color))
                    }
                // Apply images to title and subtitle ImageViews
                (titleView as ImageView).setImageDrawable(titleColorBackground)
                (subtitleView as ImageView).setImageDrawable(subtitleBackground)
                // Visibility is set on every bind, so a recycled holder never keeps the dot from
                // an earlier row; with selectedIndex null, every dot is hidden.
                subtitleView.visibility = if (selectedIndex != null && position == selectedIndex) View.VISIBLE else View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.color_picker_list_item, parent, false
            )
            // Each row view is looked up by hand and fails fast with the resource name, as in
            // onCreateView.
            val colorImageView = view.findViewById<ShapeableImageView>(R.id.colorImageView)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.colorImageView)
                )
            val itemForeground = view.findViewById<FrameLayout>(R.id.itemForeground)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.itemForeground)
                )
            val root = view as ConstraintLayout
            val selectedImageView = view.findViewById<ShapeableImageView>(R.id.selectedImageView)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.selectedImageView)
                )
            val layout = ResponsiveLayoutBinding(root, colorImageView, itemForeground, root, selectedImageView)
            return ColorViewHolder(layout)
        }
    }
}
