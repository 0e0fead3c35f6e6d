/*
 * Serves as one click listener whose behavior is chosen by an integer mode, with the tag cast to
 * whatever type that mode needs. Mode 0 forwards the click to a function tag, mode 1 counts taps
 * toward skipping the map tutorial, mode 2 opens the terms URL, and any other mode drives the
 * account editor's save flow. A tag of the wrong type for its mode fails with a ClassCastException
 * at click time.
 */
package app.handlers

import android.content.Context
import android.view.View
import elveria.RouteImageFunction
import app.faq.DispatchFunction
import app.profile.AccountFragment
import app.profile.EditProfileFieldFragment
import app.profile.ProfileDialogDismissListener2
import app.profile.ProfileManager
import app.profile.UpdateProfileAction
import app.route2.Route
import app.ui.openUrl
import io.belledex.travelboast.EditorStep
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteListFragment
import io.belledex.travelboast.user.api.UpdateMyUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClickHandler( private val tag: Any, private val mode: Int ) : View.OnClickListener {
    override fun onClick( v: View) {
        when( mode ) {
            0 -> {
                // The tag must be a function taking a View, and the clicked view is passed
                // straight to it.
                tag.let { ( it as ( android.view.View ) -> Unit ).invoke( v ) }
            } 1 -> {
                val map = tag as MapActivity
                map.tutorialClicks += 1
                val tutorialState = map.tutorialState
                // Once the tutorial is disabled, taps one to three do nothing and every tap from
                // the fourth on only shows a notice.
                if (tutorialState == EditorStep.DISABLED && map.tutorialClicks >= 4 ) {
                    map.showToast( "Not needed, the tutorial is already disabled" )
                } else { if ( map.tutorialClicks >= 7 ) {
                    map.preferencesStorage.setTutorialStatus( PreferencesStorage.Status.COMPLETED )
                    tag.setTutorialState(EditorStep.DISABLED)
                    tag.mapFragment().undoRedoManager.clear2()
                    val route2 = Route()
                    val tripPoint = Route.TripPoint()
                    tripPoint.latitude = 48.137154
                    tripPoint.longitude = 11.576124
                    tripPoint.vehicleId = "car_01"
                    val tripPoint2 = Route.TripPoint()
                    tripPoint2.latitude = 47.553707
                    tripPoint2.longitude = 9.693013
                    tripPoint2.vehicleId = "car_01"
                    route2.points.addAll(listOf(tripPoint, tripPoint2))
                    tag.preferencesStorage.saveRoute(route2)
                    tag.applyRoute( null, apply = true, setRouteMarkers = false, clearMarkers = true, keepPending = false )
                    tag.showToast("You have skipped the tutorial!") }
                else { val num: Int = 7 - tag.tutorialClicks
                    if (tag.tutorialClicks >= 4) {
                        tag.showToast( "You are $num clicks away from skipping the tutorial" ) } }
            } }
            2 -> {
                val urlRes = R.string.terms_and_conditions_url
                val context = tag as Context
                openUrl( urlRes, context ) }
            else -> {
                val view = tag as AccountFragment
                val inputTextDialog = view.editField
                // An open edit dialog on the child back stack means this click confirms one field.
                // Its text goes into the pending request, which is created first if none exists,
                // and then the dialog is popped.
                if ( view.childFragmentManager.backStackEntryCount > 0 && inputTextDialog != null) {
                    val profileManager = view.profileManager
                    val profileField = view.profileField
                    val value = inputTextDialog.binding!!.inputField.text.toString()
                    val updateRequest = profileManager.pendingUpdateRequest ?: ProfileManager.UpdateRequest()
                    // Only the username and display name are copied; any other field value leaves
                    // the request unchanged.
                    when (profileField) {
                        EditProfileFieldFragment.ProfileField.USERNAME -> updateRequest.username = value
                        EditProfileFieldFragment.ProfileField.DISPLAY_NAME -> updateRequest.displayName = value }
                    profileManager.setPendingUpdateRequest(updateRequest)
                    view.childFragmentManager.popBackStack()
                } else {
                    val profileManager2 = view.profileManager
                    val onErrorCallback = DispatchFunction( view, 4 )
                    val onSuccessCallback = RouteImageFunction( view, 1 )
                    val request = profileManager2.pendingUpdateRequest
                    // Without a pending request nothing is sent, but the page switch and save
                    // dialog below still run.
                    if ( request != null ) {
                        val updateMyUser = UpdateMyUser( request.username, request.displayName, request.profilePicture )
                        // The update action is built on the IO dispatcher of the manager's scope,
                        // with its error and success callbacks bound to this fragment.
                        profileManager2.scope.launch( Dispatchers.IO ) { UpdateProfileAction( profileManager2, updateMyUser, onErrorCallback, onSuccessCallback ) } }
                    view.showPage( AccountFragment.Page.ACCOUNT )
                    view.dirty = true
                    // Any earlier save dialog is dismissed before it is replaced, so saveDialog
                    // holds at most one live dialog.
                    view.saveDialog?.dismiss()
                    view.saveDialog = RouteListFragment.Dialogs.createOperationDialog( view.requireContext(), RouteListFragment.OperationDialogType.SAVE_ACCOUNT, ProfileDialogDismissListener2(view) )
                    view.saveDialog?.show() } }
        } }
}
