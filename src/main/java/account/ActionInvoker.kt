/*
 * Runs one of two UI actions chosen by kind, on an untyped argument: kind 0 casts it to
 * LoginFragment and restores its login view, while any other kind casts it to MapActivity and
 * starts a route tutorial step. A wrong argument type throws ClassCastException.
 */
package account

import android.view.View

import app.callbacks.MapAction
import app.callbacks.TutorialAnimationFunction
import app.callbacks.TutorialHintOrMediaHandler

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView.PointType

import ln.t_2

class ActionInvoker(val kind: Int) : (Any?) -> Unit {

  override fun invoke(any: Any?) {
    when (kind) {
      0 -> {
        var it = any as LoginFragment
        // If the fragment's binding is null, nothing changes.
        it.binding?.apply {
          loginImage.visibility = View.VISIBLE
          statusImage.visibility = View.GONE
          statusText.visibility = View.GONE
          statusButton.visibility = View.GONE
          for (button in it.loginButtons) {
            button.visibility = View.VISIBLE
          }
        }
      }
      else -> {
        var it = any as MapActivity
        with(it) {
          // Highlights, overlays, the route preview, search highlights and the viewport are all
          // switched off before the tutorial hint is shown.
          setHighlightRoute(false)
          setHighlightGoalMarker(false, true)
          setEnabledInfoOverlay(false, false, false, false, false)
          isRoutePreviewOpen = false
          highlightSearchResults(false)
          showViewport(false)
          setRouteEditorPoint(PointType.ADD_POINT)
          val points = routeEditor().currentRoute().points
          // The !! throws NullPointerException when t_2.H gives null for the route points.
          val segment = t_2.H(points)!!
          val goal = coordinateOf(segment)
          // The same goal coordinate feeds both the hint handler and the animation tied to the
          // INPUT_END action.
          MapActivity.showTutorialHint(this, R.string.tutorial_hint_to_location, TutorialHintOrMediaHandler(0, goal, this), 6)
          setTutorialAction(MapAction.INPUT_END, true, TutorialAnimationFunction(this, goal, this))
        }
      }
    }
  }
}
