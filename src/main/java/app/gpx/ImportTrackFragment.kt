/*
 * Shows one track's name, start–end period, point count and thumbnail, and forwards taps on its
 * action areas. onCreateView inflates the layout and checks that every expected view exists. It
 * wraps a subset of those views in a ScrollFormBinding, then takes the track from the parent
 * PlayerController. The Add and Replace listeners are set by whoever creates the fragment and are
 * read only when a tap happens, so they receive the checkbox state at that moment. If the parent
 * is not a PlayerController or holds no track, the views keep their layout contents and no click
 * handlers are attached.
 */
package app.gpx

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.handlers.ActionClickListener
import app.ui.binding.ScrollFormBinding
import io.belledex.travelboast.R

class ImportTrackFragment : Fragment() {
    /**
     * Copied from the parent controller in onCreateView; it stays null if the parent has no track.
     */
    var track: Track? = null
    lateinit var binding: ScrollFormBinding
    /** Told the simplified box's state when Add or Replace is tapped. */
    var addListener: ((Boolean) -> Unit)? = null
    var replaceListener: ((Boolean) -> Unit)? = null
    var saveListener: ImportCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_import_track, container, false)

        // Every view of the layout is required; the first missing one is reported by name.
        fun <T : View> find(id: Int): T =
            v.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))

        find<TextView>(R.id.actionsHeader)
        find<TextView>(R.id.addAction)
        find<TextView>(R.id.addActionDescription)
        val addActionLayout = find<LinearLayout>(R.id.addActionLayout)
        val addSeparator = find<View>(R.id.addSeparator)
        // The layout's root must itself be a ScrollView, otherwise this cast throws
        // ClassCastException.
        val scrollView = v as ScrollView
        val bottomSeparator = find<View>(R.id.bottomSeparator)
        val imageView = find<ImageView>(R.id.imageView)
        find<ConstraintLayout>(R.id.imageViewLayout)
        find<ConstraintLayout>(R.id.infoLayout)
        find<ConstraintLayout>(R.id.infoTextLayout)
        val nameTextView = find<TextView>(R.id.nameTextView)
        find<TextView>(R.id.optionsHeader)
        val pointCountTextView = find<TextView>(R.id.pointCountTextView)
        find<TextView>(R.id.replaceAction)
        find<TextView>(R.id.replaceActionDescription)
        val replaceActionLayout = find<LinearLayout>(R.id.replaceActionLayout)
        val replaceSeparator = find<View>(R.id.replaceSeparator)
        find<TextView>(R.id.saveAction)
        find<TextView>(R.id.saveActionDescription)
        val saveActionLayout = find<LinearLayout>(R.id.saveActionLayout)
        val saveSeparator = find<View>(R.id.saveSeparator)
        val simplifiedCheckBox = find<CheckBox>(R.id.simplifiedCheckBox)
        val startEndTextView = find<TextView>(R.id.startEndTextView)

        binding = ScrollFormBinding(
            scrollView,
            addActionLayout,
            addSeparator,
            bottomSeparator,
            imageView,
            nameTextView,
            pointCountTextView,
            replaceActionLayout,
            replaceSeparator,
            saveActionLayout,
            saveSeparator,
            simplifiedCheckBox,
            startEndTextView
        )

        // With as?, a parent that is not a PlayerController gives null instead of an exception,
        // which leaves track null and skips all setup below.
        val ctrl = parentFragment as? PlayerController
        track = ctrl?.track

        track?.let { trk ->
            val ui = trk.dateFormat
            val trackInfo = trk.trackInfo
            val context = requireContext()

            // Set the name.
            var name = trackInfo.trackHeader.title
            // An empty title falls back to the localized unnamed-track label.
            if (name.isEmpty()) {
                name = context.getString(R.string.gpx_unnamed_track)
            }
            binding.titleText.text = name

            // Set the period
            val start = trackInfo.trackHeader.startDate?.let {
                ui.format(it)
            } ?: ""
            val end = trackInfo.trackHeader.endDate?.let {
                ui.format(it)
            } ?: ""
            // Missing dates become empty strings, so a track with only an end date shows " - "
            // followed by that date, and one with neither date shows just " - ".
            binding.footerText.text = "$start - $end"

            // Set number of points.
            val pointsCount = trackInfo.trackHeader.pointsCount?.let {
                // The resource text carries a <count> placeholder that is replaced by the number,
                // so a count of 42 puts "42" in its place; a null count leaves the text empty.
                getString(R.string.import_track_points_count).replace("<count>", it.toString())
            } ?: ""
            binding.subtitleText.text = pointsCount

            val picFile = trackInfo.trackFolder + "/thumbnail.png"
            // decodeFile returns null when the thumbnail is absent or cannot be decoded, and
            // setImageBitmap(null) then clears the image.
            val imgBitmap = BitmapFactory.decodeFile(picFile)
            binding.logo.setImageBitmap(imgBitmap)

            // Taps here take the Replace path; the checkbox is read at tap time, not when the
            // listener is attached.
            binding.fieldsContainer.setOnClickListener {
                val rl: (Boolean) -> Unit = replaceListener!!
                rl(binding.rememberCheckBox.isChecked)
            }
            // Because of ?.invoke, a tap does nothing when no Add listener has been assigned.
            binding.content.setOnClickListener { addListener?.invoke(binding.rememberCheckBox.isChecked) }
            binding.buttonsContainer.setOnClickListener(ActionClickListener(this, 1))
        }

        return binding.root
    }
}
