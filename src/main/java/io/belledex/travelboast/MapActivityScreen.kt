package io.belledex.travelboast

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher: the main screen, where the map of RouteEditorMapFragment shows the route that the
 * video will animate.
 */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
    }
}
