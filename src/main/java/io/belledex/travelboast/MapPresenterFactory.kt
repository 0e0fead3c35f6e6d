/*
 * Builds a MapPresenter from the given view state and options, plus the activity's application
 * cast to TravelBoastApplication.
 */
package io.belledex.travelboast

import contract.MapContract
import presenter.MapPresenter

class MapPresenterFactory(private val activity: MapActivity) {

	fun createPresenter(viewState: MapContract.ViewState, options: MapContract.Options): MapPresenter {
		return MapPresenter(
			activity.application as TravelBoastApplication,
			viewState,
			options
		)
	}
}
