package io.belledex.travelboast

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher: the main screen, where the map of RouteEditorMapFragment shows the route that the
 * video will animate.
 */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.mapFragmentContainer, RouteEditorMapFragment())
                .commitNow()
        }
    }

    /** Told when undo or redo becomes possible or impossible. */
    interface RouteListener {
        fun onUndoStateChanged(canUndo: Boolean)
        fun onRedoStateChanged(canRedo: Boolean)
    }

    /** Handles touches on the map fragment's gray view. */
    fun interface TouchListener : View.OnTouchListener
}
