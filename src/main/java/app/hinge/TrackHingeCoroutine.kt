/*
 * Follows fold changes while the activity is at least started, caching each hinge by screen size
 * and passing it to onChange.
 */
package app.hinge

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

fun ComponentActivity.trackHinge(onChange: (Hinge) -> Unit) {
    lifecycleScope.launch {
        // repeatOnLifecycle cancels collection when the activity stops and starts it again on the
        // next start.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            with(WindowInfoTracker.getOrCreate(this@trackHinge)) {
                windowLayoutInfo(this@trackHinge)
                    .flowOn(Dispatchers.Main)
                    .collect { layoutInfo ->
                        val hinge = layoutInfo.toHinge()
                        val screenWidth = resources.configuration.screenWidthDp
                        val screenHeight = resources.configuration.screenHeightDp
                        ChangeMapPresenter.hinges[ChangeMapPresenter.sizeKey(screenWidth, screenHeight)] = hinge
                        // The swapped size key gets the rotated hinge, so isLandscapeWindow finds
                        // an entry after rotation: 800x600 with VERTICAL also stores 600x800 as
                        // HORIZONTAL.
                        ChangeMapPresenter.hinges[ChangeMapPresenter.sizeKey(screenHeight, screenWidth)] = when (hinge) {
                            Hinge.NONE -> Hinge.NONE
                            Hinge.VERTICAL -> Hinge.HORIZONTAL
                            Hinge.HORIZONTAL -> Hinge.VERTICAL
                        }
                        onChange(hinge)
                    }
            }
        }
    }
}
