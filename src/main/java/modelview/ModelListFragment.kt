package modelview

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.badlogic.gdx.graphics.Color
import io.belledex.travelboast.R
import units.UnitSettings
import java.util.Locale

/**
 * The models of one type on the premium screen: the button image of each variation of the unit
 * named by [modelType], in a row on [backgroundColor].
 */
class ModelListFragment : BaseModelFragment() {
    var backgroundColor: Color = Color.BLACK
    var modelType: String? = null

    /** The row that shows the models; null while the fragment has no view. */
    var sceneRenderer: ModelRow? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val row = ModelRow(context)
        row.gravity = Gravity.CENTER
        row.backgroundColor = backgroundColor
        val unit = modelType?.let { UnitSettings.findByName(it) }
        if (unit != null) for (i in 1..unit.variationCount) {
            val name = UnitSettings.baseName(unit.name) + String.format(Locale.US, "_%02d", i)
            val image = ImageView(context)
            context.assets.open("unit_buttons/${UnitSettings.buttonPath(name)}.png").use {
                image.setImageBitmap(BitmapFactory.decodeStream(it))
            }
            val size = resources.getDimensionPixelSize(R.dimen.model_button_size)
            row.addView(image, LinearLayout.LayoutParams(size, size))
        }
        sceneRenderer = row
        return HorizontalScrollView(context).apply {
            isFillViewport = true
            addView(row)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sceneRenderer = null
    }

    /** The models side by side on the scene's colour. */
    class ModelRow(context: Context) : LinearLayout(context) {
        var backgroundColor: Color = Color.BLACK
            set(value) {
                field = value
                setBackgroundColor(Color.argb8888(value))
            }
    }
}
