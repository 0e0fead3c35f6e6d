/*
 * Handles button clicks for two hosts, chosen by kind. With kind 0 the host is an AccountFragment:
 * a click either copies the text being edited into the pending profile update, or sends that
 * pending update and shows a save dialog. Any other kind treats the host as a
 * NoSubscriptionFragment and starts a purchase query.
 */
package account

import android.view.View

import androidx.fragment.app.n_2

import app.faq.ResultHandler
import app.subscription.NoSubscriptionFragment

import io.belledex.travelboast.PurchaseQueryManager
import io.belledex.travelboast.user.RouteDialogs
import io.belledex.travelboast.user.api.UpdateMyUser

import lo.g_2
import lo.t0_2

class ButtonClickListener(val kind: Int, val host: n_2) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (kind) {
      0 -> {
        var fragment = host as AccountFragment
        val editProfileField = fragment.editProfileField
        var shouldReturn = false
        // shouldReturn is true only when q().C() is above 0 and an edit field is open. Otherwise
        // the click falls through to saving.
        if (fragment.q().C() > 0) {
          if (editProfileField != null) {
            shouldReturn = true
          }
        }
        if (shouldReturn) {
          val profileManager = fragment.profileManager
          val field = fragment.fieldType
          val binding = editProfileField!!.binding!!
          val value = binding.input.text.toString()
          // Reusing the existing request lets edits to different fields build up in one update,
          // for example a display name and then a username.
          val pendingUpdate = profileManager.pendingUpdate ?: ProfileManager.UpdateRequest(0)
          when (field) {
            EditProfileFieldFragment.FieldType.DISPLAY_NAME -> {
              pendingUpdate.displayName = value
            }
            EditProfileFieldFragment.FieldType.USERNAME -> {
              pendingUpdate.username = value
            }
          }
          profileManager.pendingUpdate = pendingUpdate
          fragment.q().P()
        } else {
          val statusHandler = LanguageTags(fragment, 0)
          val updateHandler = CallbackHandler(fragment, 0)
          val pending = fragment.profileManager.pendingUpdate
          // With no pending update nothing is sent, but the account screen and the save dialog are
          // still shown.
          if (pending != null) {
            val apiParam = UpdateMyUser(pending.username, pending.displayName, pending.profilePicture)
            g_2.c(fragment.profileManager.coroutineScope, t0_2.b, null, UpdateProfileJob(fragment.profileManager, apiParam, statusHandler, updateHandler, null), 2)
          }
          fragment.showScreen(AccountFragment.Screen.ACCOUNT)
          fragment.busy = true
          // Any earlier dialog is dismissed before the field is replaced, so no shown dialog is
          // left unreferenced.
          fragment.dialog?.dismiss()
          fragment.dialog = RouteDialogs.createOperationDialog(fragment.j0(), RouteDialogs.OperationDialogType.SAVE_ACCOUNT, ClearBusyOnDismiss(fragment))
          fragment.dialog?.show()
        }
      }
      else -> {
        var fragment = host as NoSubscriptionFragment
        // The edit button is disabled before the query and is not re-enabled here.
        fragment.binding!!.editButton.isEnabled = false
        PurchaseQueryManager.queryPurchases(ResultHandler(fragment, 4))
      }
    }
  }
}
