/*
 * Shows a full-screen, undimmed, transparent dialog holding a bubble of option rows, moved so that
 * it sits just above a given screen point, with a tail pointer under it. Factory.create packs the
 * options, the selected index, the point and the light and dark colours into the fragment
 * arguments. onCreateView reads them through setupArgs, builds the non-scrolling list, and
 * registers layout listeners that re-anchor the frame and then place the tail. Every dismissal
 * ends in onDismiss, which hands the fragment to onDismissListener. newInstance maps Option to
 * OptionText before calling create.
 */
package io.belledex.travelboast

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.handlers.ActionDispatcher
import app.handlers.ClickDelegate
import app.handlers.DismissFragmentClickListener
import databinding.DialogInPlaceOptionsBinding
import databinding.ItemInPlaceOptionBinding
import app.callbacks.LayoutListener as PointerListener

class InPlaceOptionsDialogFragment : DialogFragment() {
    init {
        setStyle(
            STYLE_NORMAL,
            androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark
        )
    }

    /**
     * Invoked from onDismiss with this fragment, after the DialogFragment's own dismissal handling
     * has run.
     */
    var onDismissListener: ((InPlaceOptionsDialogFragment) -> Unit)? = null
    /** The name its handlers set it under (RouteOptionsProvider): told on every dismissal, with or without a pick. */
    var onOptionSelected: ((InPlaceOptionsDialogFragment) -> Unit)?
        get() = onDismissListener
        set(value) { onDismissListener = value }
    private lateinit var binding: DialogInPlaceOptionsBinding
    /**
     * Set by setupArgs only when the argument is zero or more, and otherwise left null; it is
     * passed to the adapter to mark the highlighted row.
     */
    var selectedOption: Int? = null
    /**
     * Screen coordinates of the target point, read as x at index 0 and y at index 1; when this is
     * null the frame keeps its layout position.
     */
    private var pointTo: IntArray? = null
    /**
     * These defaults apply only when the arguments lack the keys; setupArgs overwrites them.
     */
    private var bgColorLightMode: Int = Color.WHITE
    private var bgColorDarkMode: Int = Color.WHITE
    private var textColorLightMode: Int = Color.BLACK
    private var textColorDarkMode: Int = Color.BLACK

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window background leaves only the bubble and its tail visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = DialogInPlaceOptionsBinding.inflate(inflater, container, false)

        // Taps on the full-screen root, outside the bubble, go to DismissFragmentClickListener.
        binding.root.setOnClickListener(DismissFragmentClickListener(this))
        // This must run before the adapter is built and the views are tinted, because both read
        // selectedOption and the colours that setupArgs fills in.
        setupArgs()

        // Entries that are not OptionText are dropped, and missing arguments give an empty list.
        val options =
            arguments?.getParcelableArray(OPTIONS)?.filterIsInstance<OptionText>()?.toTypedArray()
                ?: emptyArray()
        val adapter =
            OptionsAdapter(options.toList(), selectedOption).apply {
                onSelected = ActionDispatcher(this@InPlaceOptionsDialogFragment, 0)
            }
        binding.optionsRecyclerView.apply {
            // The rows cannot scroll, so the frame's height has to fit them.
            layoutManager = NoScrollLinearLayoutManager(RecyclerView.VERTICAL)
            this.adapter = adapter
        }

        // Update pointer position on dialog layout
        binding.outerFrameLayout.viewTreeObserver.addOnGlobalLayoutListener(PointerListener({
            // The whole re-anchoring step is skipped when no point was given.
            pointTo?.let {
                val frame = binding.outerFrameLayout
                val pointerView = binding.tailDown
                val dialogViewGroup = binding.windowBackgroundLayout
                // The screen position of the container turns the screen coordinates in pointTo
                // into offsets inside the container.
                val dialogViewPosition: IntArray =
                    IntArray(2).also { dialogViewGroup.getLocationOnScreen(it) }
                // With a frame 400 wide, the container at screen x 0 and the point at x 500, the
                // left margin is 500 - 200 - 0 = 300, so the frame spans 300 to 700 and is centred
                // on the point.
                val relProjectileClassStartOffset: Int =
                    -frame.width / 2 - dialogViewPosition[0]
                // With the point at y 900, the container at y 50 and a frame 300 tall, the top
                // margin is 900 - 50 - 300 = 550, so the frame's bottom lands on the point.
                val relDialogViewBottomOffset: Int = -dialogViewPosition[1] - frame.height
                // Re-anchor the frame so that it sits above the pointed location.
                ConstraintSet().run {
                    clone(dialogViewGroup)
                    // Both LEFT/RIGHT and START/END are cleared so that no constraint left over
                    // from the XML competes with the two connections below.
                    for (side in listOf(
                        ConstraintSet.TOP,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.START,
                        ConstraintSet.END,
                        ConstraintSet.LEFT,
                        ConstraintSet.RIGHT
                    )) {
                        clear(frame.id, side)
                    }
                    connect(
                        frame.id,
                        ConstraintSet.TOP,
                        dialogViewGroup.id,
                        ConstraintSet.TOP,
                        it[1] + relDialogViewBottomOffset
                    )
                    connect(
                        frame.id,
                        ConstraintSet.LEFT,
                        dialogViewGroup.id,
                        ConstraintSet.LEFT,
                        it[0] + relProjectileClassStartOffset
                    )
                    // The tail is placed in a second listener because it needs the frame's width
                    // after the new constraints are laid out.
                    binding.outerFrameLayout.viewTreeObserver.addOnGlobalLayoutListener(
                        PointerListener({
                            // Only x is made relative to the container, while y keeps the raw
                            // screen value.
                            val pu = intArrayOf(it[0] - dialogViewPosition[0], it[1])
                            // With a relative x of 500, a frame 400 wide and a tail 40 wide, x =
                            // 500 - 100 - 20 = 380.
                            val x =
                                pu[0] -
                                        0.25f * frame.width -
                                        pointerView.width / 2
                            // With a frame of 400, a tail of 40 and a margin of 16, wp = 360 - 32
                            // = 328.
                            val w = frame.width - pointerView.width
                            val wp = w - 2f * frame.resources.getDimensionPixelSize(
                                R.dimen.distance_normal_100
                            )

                            // Continuing the example, 380 > 328, so the tail goes to 400 - 40 - 16
                            // = 344; a negative x snaps to the margin instead.
                            pointerView.x = when {
                                x < 0 ->
                                    frame.resources.getDimensionPixelSize(
                                        R.dimen.distance_normal_100
                                    ).toFloat()
                                x > wp ->
                                    (frame.width - pointerView.width -
                                            frame.resources.getDimensionPixelSize(
                                                R.dimen.distance_normal_100
                                            )).toFloat()
                                else -> x
                            }
                            pointerView.y = pu[1].toFloat()
                        }, binding.outerFrameLayout)
                    )
                    // The constraints are applied after the second listener is registered, so the
                    // layout pass they trigger reaches it.
                    applyTo(dialogViewGroup)
                }
            }
        }, binding.outerFrameLayout))

        val innerFrameLayout = binding.innerFrameLayout
        // The bubble and both tails get the background colour for the current night mode.
        val backgroundColor = getCurrentBackgroundColor()
        val bg = innerFrameLayout.background
        DrawableCompat.setTint(bg, backgroundColor)
        innerFrameLayout.background = bg
        binding.tailUp.setColorFilter(getCurrentBackgroundColor())
        binding.tailDown.setColorFilter(getCurrentBackgroundColor())
        return binding.root
    }

    /**
     * A missing Bundle leaves every field at its default, and a missing key falls back to the same
     * default as its field.
     */
    private fun setupArgs() {
        // Fails early when the fragment is not attached to a context
        requireContext()
        arguments?.run {
            // The default of -1 marks an index that was never given; any negative stored value is
            // ignored in the same way.
            getInt(SELECTED_OPTION, -1).also {
                if (0 <= it) {
                    selectedOption = it
                }
            }
            pointTo = getIntArray(POINT_TO)
            bgColorLightMode = getInt(BG_COLOR_LIGHT_MODE, Color.WHITE)
            bgColorDarkMode = getInt(BG_COLOR_DARK_MODE, Color.WHITE)
            textColorLightMode = getInt(TEXT_COLOR_LIGHT_MODE, Color.BLACK)
            textColorDarkMode = getInt(TEXT_COLOR_DARK_MODE, Color.BLACK)
        }
    }

    override fun onStart() {
        super.onStart()
        // Fill the screen
        dialog?.window?.run {
            // A window that fills the screen sends taps outside the bubble to the root's dismiss
            // listener, and a dim amount of 0 leaves the screen behind undarkened.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            setDimAmount(0f)
        }
        // The rows are clipped to the rounded outline of the inner frame's background.
        binding.innerFrameLayout.clipToOutline = true
    }

    /**
     * This runs for every dismissal, whether or not a row was picked.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    /**
     * Night is detected only when the night bits equal UI_MODE_NIGHT_YES; both NO and UNDEFINED
     * give the light colour.
     */
    private fun getCurrentBackgroundColor(): Int =
        when (requireContext().resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES) {
            true -> bgColorDarkMode
            false -> bgColorLightMode
        }

    /**
     * LinearLayoutManager whose list cannot be scrolled in either direction.
     */
    class NoScrollLinearLayoutManager(orientation: Int) :
        LinearLayoutManager(null, orientation, false) {
        override fun canScrollVertically(): Boolean = false
        override fun canScrollHorizontally(): Boolean =
            false
    }

    /**
     * The adapter is inner so it can use the fragment's requireContext, getCurrentBackgroundColor
     * and colour fields.
     */
    inner class OptionsAdapter(
        private val options: List<OptionText>,
        private val selectedIndex: Int?
    ) : RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {
        /**
         * This has to be set before any view holder is created, because each holder reads it once
         * in its init; later changes do not reach existing rows.
         */
        var onSelected: ((option: Int) -> Any?)? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): OptionViewHolder =
            OptionViewHolder(

                ItemInPlaceOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val option = options[position]
            with(holder.binding) {
                text1.text = option.title
                text2.apply {
                    // A null subtitle hides the second line completely with GONE rather than
                    // leaving an empty gap.
                    when (null != option.subtitle) {
                        true -> {
                            visibility = View.VISIBLE
                            text = option.subtitle
                        }
                        false -> {
                            visibility = View.GONE
                        }
                    }
                }

                // A null selectedIndex never equals a position, so then no row is highlighted.
                val selected = position == selectedIndex
                @DrawableRes val drawableRes: Int =
                    when (selected) {
                        true -> R.drawable.rounded_button_white_primary
                        false -> R.drawable.rounded_button_background_white
                    }

                // The drawable is reset on every bind because holders are recycled; selected rows
                // keep the drawable's own colours, and the others are tinted with the bubble
                // colour.
                optionLayout.apply {
                    setBackgroundResource(drawableRes)
                    when (selected) {
                        true -> Unit
                        false -> {
                            val bg2 = background
                            DrawableCompat.setTint(bg2, getCurrentBackgroundColor())
                            background = bg2
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int =
            options.size

        inner class OptionViewHolder(val binding: ItemInPlaceOptionBinding) :
            RecyclerView.ViewHolder(binding.root) {
            init {
                with(binding) {
                    optionLayout.apply {
                        clipToOutline = true
                    }
                    // Text colour is fixed once per holder at creation, using the night mode at
                    // that moment.
                    text1.setTextColor(
                        if (requireContext().resources.configuration.uiMode
                                .and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                        ) textColorDarkMode else textColorLightMode
                    )
                    text2.setTextColor(
                        if (requireContext().resources.configuration.uiMode
                                .and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                        ) textColorDarkMode else textColorLightMode
                    )

                    // The local copy lets the mutable adapter property be smart-cast to non-null.
                    val onSelected = onSelected
                    if (null != onSelected) {
                        optionLayout.setOnClickListener(ClickDelegate(onSelected, this@OptionViewHolder))
                    }
                }
            }
        }
    }

    /**
     * Parcels are written as title and then subtitle, and read back in the same order; a title
     * that reads back as null becomes an empty string.
     */
    data class OptionText(
        val title: String,
        val subtitle: String?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString()
        )

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int
        ) {
            parcel.writeString(title)
            parcel.writeString(subtitle)
        }

        /**
         * No special objects, such as file descriptors, are in the parcel.
         */
        override fun describeContents(): Int = 0

        /**
         * The companion is named CREATOR so that the Parcelable machinery finds the static CREATOR
         * field.
         */
        companion object CREATOR : Parcelable.Creator<OptionText> {
            override fun createFromParcel(parcel: Parcel): OptionText =
                OptionText(
                    parcel
                )

            override fun newArray(size: Int): Array<OptionText?> =
                arrayOfNulls(size)
        }
    }

    /**
     * An option in the form its callers give it (RouteOptionsProvider): the flags and size around
     * the title style the row in a version of the dialog that is not in the project; this one
     * shows the title and subtitle.
     */
    class Option(divider: Boolean, spacing: Int, val title: String, val subtitle: String?, flag: Boolean)

    /** DARK gives the dark colours in day and night alike. */
    enum class Theme { DARK }

    companion object Factory {
        /**
         * The light background is plain white and the dark background is windowBackground; the
         * text colours are the Material default primary text colours.
         */
        fun create(
            context: Context,
            options: Array<OptionText>,
            selectedIndex: Int?,
            point: IntArray?
        ): InPlaceOptionsDialogFragment {
            val backgroundColorLightMode =
                Color.WHITE
            val backgroundColorDarkMode =
                ContextCompat.getColor(context, R.color.windowBackground)
            val textColorLightMode =
                ContextCompat.getColor(context, R.color.primary_text_default_material_light)
            val textColorDarkMode =
                ContextCompat.getColor(context, R.color.primary_text_default_material_dark)

            return InPlaceOptionsDialogFragment()
                .also {
                    it.arguments =
                        Bundle().apply {
                            putParcelableArray(OPTIONS, options)
                            // A null index leaves the key out, so setupArgs keeps selectedOption
                            // null.
                            if (null != selectedIndex) {
                                putInt(SELECTED_OPTION, selectedIndex)
                            }
                            putIntArray(POINT_TO, point)
                            putInt(BG_COLOR_LIGHT_MODE, backgroundColorLightMode)
                            putInt(BG_COLOR_DARK_MODE, backgroundColorDarkMode)
                            putInt(TEXT_COLOR_LIGHT_MODE, textColorLightMode)
                            putInt(TEXT_COLOR_DARK_MODE, textColorDarkMode)
                        }
                }
        }

        /** create in its callers' form; the last argument, like Option's flags, is not read here. */
        fun newInstance(
            context: Context,
            options: Array<Option>,
            selectedIndex: Int?,
            point: IntArray?,
            theme: Theme?,
            size: Int
        ): InPlaceOptionsDialogFragment =
            create(context, options.map { OptionText(it.title, it.subtitle) }.toTypedArray(), selectedIndex, point).also {
                // requireArguments cannot fail here, because create always sets a Bundle; the copy
                // happens before the dialog is shown, so setupArgs reads the overwritten values.
                if (theme == Theme.DARK) it.requireArguments().apply {
                    putInt(BG_COLOR_LIGHT_MODE, getInt(BG_COLOR_DARK_MODE))
                    putInt(TEXT_COLOR_LIGHT_MODE, getInt(TEXT_COLOR_DARK_MODE))
                }
            }

        /**
         * These are the argument keys shared by the factory methods and setupArgs.
         */
        const val OPTIONS = "OPTIONS"
        const val SELECTED_OPTION = "SELECTED_OPTION"
        const val POINT_TO = "POINT_TO"
        const val BG_COLOR_LIGHT_MODE = "BG_COLOR_LIGHT_MODE"
        const val BG_COLOR_DARK_MODE = "BG_COLOR_DARK_MODE"
        const val TEXT_COLOR_LIGHT_MODE = "TEXT_COLOR_LIGHT_MODE"
        const val TEXT_COLOR_DARK_MODE = "TEXT_COLOR_DARK_MODE"
    }
}
