/*
 * Each call with a view calls a0(5, 0L) and then z() on the player.
 */
package app.route

import android.view.View
import androidx.media3.exoplayer.e_2

class RestartPlayerFunction(val player: e_2) : (View) -> Unit {

	override fun invoke(v: View) {
		this.player.a0(5, 0L)
		this.player.z()
	}

}
