package io.belledex.travelboast

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.callbacks.DialogClickListener
import app.callbacks.ModelDownloadCallback
import app.media.MediaKind
import app.media.MediaPicker
import app.media.PickMode
import app.media.Route
import app.media.StateWriter
import app.media2.MediaOrigin
import com.google.android.material.appbar.AppBarLayout
import databinding.ActivityPointSettingBinding
import io.belledex.travelboast.mediaeditor.MediaEditState
import sm.GridMetrics
import sm.SettingsPagerAdapter
import yl.CropRect
import java.io.File

/**
 * The settings of one route point (opened by a long press on it, PointSettingLauncher): its two
 * transport models, its effects, its path colour and its description with emoji and photo. Done
 * gives them back to MapActivity as the extras they came in.
 */
class PointSettingActivity : AppCompatActivity() {

    /** The pages; each keeps the name picked on it, its item's position and its variation. */
    enum class PointEntry(val id: Int, val titleRes: Int, val descriptionRes: Int) {
        MODELS_0(0, R.string.point_models_0_title, R.string.point_models_0_description),
        MODELS_1(1, R.string.point_models_1_title, R.string.point_models_1_description),
        EFFECTS(2, R.string.point_effects_title, R.string.point_effects_description),
        DESCRIPTION(3, 0, 0);

        var modelName = ""
        var itemIndex: Int? = null
        var modelIndex = 0
    }

    lateinit var binding: ActivityPointSettingBinding
    lateinit var viewPagerAdapter: SettingsPagerAdapter
    private var pointId = ""
    private var avatarPhotos = emptyArray<String>()
    var pathColor = ""
    /** The palette colour of pathColor; null when the point has none of its own. */
    var selectedColor: Int? = null
    private var colorButtonTint: ColorStateList? = null
    private var imageName = ""
    private var imageCropRect: CropRect? = null
    private var imageDuration = 0.0
    private var photoTarget: DescriptionListAdapter? = null

    /** Picks the point's photo or video and opens it in the media editor (its launchers register now). */
    val mediaPicker = MediaPicker(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_setting)
        binding = ActivityPointSettingBinding(
            findViewById<View>(R.id.pointSettingRoot)!!,
            findViewById<AppBarLayout>(R.id.appBarLayout),
            findViewById<TextView>(R.id.strengthLabelTextView)!!,
            findViewById<Button>(R.id.colorButton)!!,
            findViewById<Button>(R.id.doneButton)!!,
            findViewById<ViewPager>(R.id.viewPager)!!,
        )
        val intent = intent
        pointId = intent.getStringExtra("POINT_ID") ?: ""
        val types = intent.getStringArrayExtra("SELECTED_TYPES") ?: emptyArray()
        PointEntry.MODELS_0.modelName = types.getOrNull(0) ?: ""
        PointEntry.MODELS_1.modelName = types.getOrNull(1) ?: ""
        PointEntry.EFFECTS.modelName = intent.getStringExtra("SELECTED_ROAD") ?: ""
        avatarPhotos = intent.getStringArrayExtra("AVATAR_PHOTOS") ?: emptyArray()
        pathColor = intent.getStringExtra("SELECTED_PATH_COLOR") ?: ""
        imageName = intent.getStringExtra("IMAGE_NAME") ?: ""
        imageCropRect = intent.getStringExtra("IMAGE_CROP_RECT")?.let { parseCropRect(it) }
        imageDuration = intent.getDoubleExtra("IMAGE_DURATION", 0.0)

        viewPagerAdapter = SettingsPagerAdapter(supportFragmentManager, intent.getBooleanExtra("IS_END_POINT", false))
        viewPagerAdapter.getDescriptionPage().selectionAdapter.apply {
            description = intent.getStringExtra("DESCRIPTION_TEXT") ?: ""
            emoji = intent.getStringExtra("EMOJI_TEXT") ?: ""
            cropRect = imageCropRect
            if (imageName.isNotEmpty()) photoUri = Uri.fromFile(File(File(filesDir, "photos"), imageName))
        }
        binding.viewPager.adapter = viewPagerAdapter
        // The point's media: any photo or video, its subject cut out by default.
        mediaPicker.pickMode = PickMode.MEDIA
        mediaPicker.cutoutDefaultOn = true
        mediaPicker.onResult = { onMediaPicked(it, MediaKind.POINT) }
        binding.doneButton.setOnClickListener { finishWithResult() }
        colorButtonTint = binding.colorButton.backgroundTintList
        applyPointColor(pathColor)
        binding.colorButton.setOnClickListener(DialogClickListener(this, 1))
        // A purchase opens the premium models and effects: their pages list them again.
        SubscriptionManager.purchasesLiveData().observe(this) {
            refreshEntry(PointEntry.MODELS_0)
            refreshEntry(PointEntry.MODELS_1)
            refreshEntry(PointEntry.EFFECTS)
        }
    }

    /** The entry's page builds its list again; a page without a view builds it when it gets one. */
    fun refreshEntry(entry: PointEntry) {
        val page = viewPagerAdapter.pages[entry.id]
        if (page.view != null) page.updateSelection()
    }

    /** The path colour as it goes back: "" for none (a no-colour pick), else "#RRGGBB". */
    fun currentPointColor(): String {
        val color = selectedColor ?: return ""
        if (COLOR_OPTIONS.any { it.noColor && it.color == color }) return ""
        return String.format("#%06X", 0xFFFFFF and color)
    }

    /** The point takes the path colour; the colour button shows it. */
    fun applyPointColor(color: String) {
        pathColor = color
        selectedColor = if (color.isEmpty()) null else Color.parseColor(color)
        binding.colorButton.backgroundTintList =
            selectedColor?.let { ColorStateList.valueOf(it) } ?: colorButtonTint
    }

    /** The page whose grid the adapter fills; null while that page has no view. */
    fun entryOf(adapter: ModelsRecyclerViewAdapter): PointEntry? = PointEntry.values().firstOrNull {
        (viewPagerAdapter.pages[it.id].view as? RecyclerView)?.adapter === adapter
    }

    /**
     * A tap on a model: a locked model opens the premium screen once its pack (named by its type)
     * is loaded (ModelDownloadCallback); one with several variations opens their popup over its
     * cell, any other is picked at once.
     */
    fun onModelClicked(adapter: ModelsRecyclerViewAdapter, model: ModelsRecyclerViewAdapter.Model, position: Int) {
        if (model.locked) return ModelDownloadCallback(this).invoke(model, position)
        val entry = entryOf(adapter) ?: return
        if (model.names.size <= 1) {
            applyModel(entry, adapter, model, position, 0)
            return
        }
        val dialog = ChooseModelVariationDialogFragment()
        dialog.variations = model.names.map { MapAdapter.MapItem(it) }
        dialog.selectedIndex = if (entry.itemIndex == position) entry.modelIndex else null
        dialog.gridMetrics = gridMetrics(entry, position)
        dialog.selectionListener = { _, index ->
            applyModel(entry, adapter, model, position, index as Int)
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "ChooseColor tag")
    }

    /** Where the tapped cell is in its page's grid, so the popup lines up with it; null before layout. */
    private fun gridMetrics(entry: PointEntry, position: Int): GridMetrics? {
        val page = viewPagerAdapter.pages[entry.id]
        val recyclerView = page.recyclerView
        val itemView = recyclerView.layoutManager?.findViewByPosition(position) ?: return null
        val width = recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
        if (width <= 0 || itemView.height <= 0) return null
        val spanCount = page.gridLayoutManager.spanCount
        val gridPos = IntArray(2).also { recyclerView.getLocationOnScreen(it) }
        val itemPos = IntArray(2).also { itemView.getLocationOnScreen(it) }
        val left = gridPos[0] + recyclerView.paddingLeft
        val column = (itemPos[0] - left + itemView.width / 2) * spanCount / width
        return GridMetrics(left, width, spanCount, column.coerceIn(0, spanCount - 1), itemPos[1], itemView.height)
    }

    /** Picks the variation of the model on the entry's page and shows it picked. */
    fun applyModel(
        entry: PointEntry,
        adapter: ModelsRecyclerViewAdapter,
        model: ModelsRecyclerViewAdapter.Model,
        position: Int,
        variation: Int,
    ) {
        entry.modelName = model.names[variation]
        entry.itemIndex = position
        entry.modelIndex = variation
        adapter.notifyDataSetChanged()
        if (entry != PointEntry.EFFECTS) PreferencesStorage(this).addRecentModel(model.names[0])
    }

    /** The description page reads its fields when the settings close, so nothing is kept here. */
    fun onDescriptionChanged() {
    }

    /**
     * The photo button of the description page: the point's photo or video opens in the editor
     * again from its saved state (as ImagePickClickListener does); without one, media is picked.
     */
    fun onAddPhotoClicked(adapter: DescriptionListAdapter) {
        photoTarget = adapter
        if (imageName.isNotEmpty() && adapter.photoUri != null) mediaPicker.reEdit(imageName, MediaKind.POINT, MediaEditState())
        else mediaPicker.reopenPicker()
    }

    /**
     * The edited photo or video (in files/photos) is the point's, with its crop and duration, as
     * SegmentResultHandler kind 0 shows it; its edit state is kept beside it (StateWriter) so that
     * it can be edited again.
     */
    fun onMediaPicked(result: MediaPicker.PickResult, kind: MediaKind) {
        val name = result.sourceUri.lastPathSegment ?: return
        imageName = name
        imageCropRect = result.cropRect
        imageDuration = result.sourceDurationMs
        photoTarget?.let {
            it.photoUri = result.sourceUri
            it.cropRect = result.cropRect
            it.scale = result.sourceDurationMs
            it.loadPhotoPreview(result.sourceUri, result.cropRect)
        }
        val state = mediaPicker.acceptedEditState ?: return
        val writer = StateWriter(name, kind, VideoTrimActivity.VideoFileChecker.isVideoFile(File(name)), state,
            MediaOrigin(result.fileName, result.galleryUri, result.fingerprint))
        val store = Route.store(this)
        Route.copier.execute { writer(store) }
    }

    /** The settings go back to MapActivity in the extras they came in. */
    fun finishWithResult() {
        val description = viewPagerAdapter.getDescriptionPage().selectionAdapter
        // Without a photo on the description page the point has no image.
        if (description.photoUri == null) {
            imageName = ""
            imageCropRect = null
        }
        val types = arrayOf(PointEntry.MODELS_0.modelName, PointEntry.MODELS_1.modelName)
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        val data = Intent()
            .putExtra("POINT_ID", pointId)
            .putExtra("SELECTED_TYPES", types)
            .putExtra("AVATAR_PHOTOS", avatarPhotos)
            .putExtra("SELECTED_ROAD", PointEntry.EFFECTS.modelName)
            .putExtra("SELECTED_PATH_COLOR", pathColor)
            .putExtra("DESCRIPTION_TEXT", description.description ?: "")
            .putExtra("EMOJI_TEXT", description.emoji ?: "")
            .putExtra("IMAGE_NAME", imageName)
            .putExtra("IMAGE_CROP_RECT", imageCropRect?.let { encodeCropRect(it) })
            .putExtra("IMAGE_DURATION", imageDuration)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        /** The palette of the colour button: none (the path keeps the colour before it), then colours. */
        @JvmField
        val COLOR_OPTIONS = listOf(Color.LTGRAY, Color.RED, 0xFFFF9800.toInt(), Color.YELLOW, Color.GREEN,
            Color.BLUE, 0xFF9C27B0.toInt(), Color.BLACK)
            .mapIndexed { index, color -> ColorPickerDialogFragment.OptionColor(color, index == 0) }

        /** A crop rect as its edges, "left,top,right,bottom". */
        fun encodeCropRect(rect: CropRect): String = "${rect.left},${rect.top},${rect.right},${rect.bottom}"

        /** Null when the text is not four numbers. */
        fun parseCropRect(text: String): CropRect? {
            val edges = text.split(",").map { it.toDoubleOrNull() ?: return null }
            if (edges.size != 4) return null
            return CropRect(edges[0], edges[1], edges[2], edges[3])
        }
    }
}
