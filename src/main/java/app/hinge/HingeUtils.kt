/*
 * Maps folding features to Hinge and derives landscape or portrait from it. On window extensions
 * version 9 or later it reads the hinge directly; before that it reads the
 * ChangeMapPresenter.hinges cache that trackHinge fills. inflateForOrientation inflates the
 * portrait or landscape variant of a layout whatever the current configuration is.
 */
package app.hinge

import android.content.res.Configuration
import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import androidx.annotation.LayoutRes
import androidx.window.WindowSdkExtensions
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo

/**
 * Only the first FoldingFeature counts, and no fold gives Hinge.NONE.
 */
fun WindowLayoutInfo.toHinge() = displayFeatures
    .filterIsInstance<FoldingFeature>()
    .firstOrNull()
    ?.let {
        if (it.orientation == FoldingFeature.Orientation.VERTICAL) {
            Hinge.VERTICAL
        } else {
            Hinge.HORIZONTAL
        }
    }
    ?: Hinge.NONE

fun ComponentActivity.inflateForOrientation(@LayoutRes layoutRes: Int, isLandscape: Boolean) : View {
    val currentOrientation = resources.configuration.orientation
    val currentIsLandscape = currentOrientation == Configuration.ORIENTATION_LANDSCAPE

    return if (isLandscape == currentIsLandscape) {
        layoutInflater.inflate(layoutRes, null)
    } else {
        val newConfiguration = Configuration(resources.configuration)
        newConfiguration.orientation = if (isLandscape) {
            Configuration.ORIENTATION_LANDSCAPE
        } else {
            Configuration.ORIENTATION_PORTRAIT
        }
        // A context with the overridden orientation picks the layout resource for that
        // orientation. Inflating with the activity's own inflater keeps the activity as the views'
        // context.
        val configurationContext = createConfigurationContext(newConfiguration)
        val layout = configurationContext.resources.getLayout(layoutRes)
        // use closes the XML parser once inflation ends.
        layout.use {
            // Inflate root of the layout XML with the inflater in the current context
            layoutInflater.inflate(it, null)
        }
    }
}

/**
 * A vertical fold reads as landscape and a horizontal one as portrait; NONE or null falls back to
 * the current configuration orientation.
 */
fun ComponentActivity.isLandscapeHinge(hinge: Hinge?): Boolean = when (hinge) {
    Hinge.VERTICAL -> true
    Hinge.HORIZONTAL -> false
    else -> resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun ComponentActivity.isLandscapeWindow(): Boolean {
    val hinge = if (WindowSdkExtensions.getInstance().extensionVersion >= 9) {
        WindowInfoTracker.getOrCreate(this).getCurrentWindowLayoutInfo(this).toHinge()
    } else {
        val configuration = resources.configuration
        val screenWidth = configuration.screenWidthDp
        val screenHeight = configuration.screenHeightDp
        // This is null when trackHinge has not yet stored this screen size, which leads to the
        // configuration fallback.
        ChangeMapPresenter.hinges[ChangeMapPresenter.sizeKey(screenWidth, screenHeight)]
    }
    Log.d("Hinges", "${this.javaClass.simpleName}: window extensions ${WindowSdkExtensions.getInstance().extensionVersion}, hinge $hinge")
    return isLandscapeHinge(hinge)
}
