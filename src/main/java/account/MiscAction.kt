/*
 * Runs one of four actions by kind: showing a profile update rejection reason, probing the window
 * extensions by reflection, firing pending auth listeners, or stopping a route list's refresh
 * indicator. Only the reflection probe returns a meaningful value, a Boolean, while the others
 * return Unit.
 */
package account

import androidx.appcompat.app.AlertDialog
import app.auth2.AuthCoordinator
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteListFragment
import java.lang.reflect.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import window.LayoutComponentProvider

class MiscAction(
    val owner: Any,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> (owner as ProfileScreen).let {
            // Nothing happens unless the user has a moderation reason. The dialog cannot be
            // cancelled, so the only way to close it is the OK button.
            it.profileManager.getUser()?.updateRequest?.moderation?.reason?.let { reason: String ->
                AlertDialog.Builder(it.requireContext(), R.style.MyDialog)
                        .setTitle(R.string.reject_reason_alert_title)
                        .setMessage(reason)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, DismissDialogClickListener())
                        .show()

                val pm = it.profileManager
                // The seen-marker job starts on the IO dispatcher as soon as the dialog is shown,
                // without waiting for the user to press OK.
                pm.coroutineScope.launch(Dispatchers.IO) {
                    MarkUpdateSeenJob(pm, null).run()
                }
            }
            Unit
        }

        // checks that the window extensions expose a public getWindowLayoutComponent of the expected type
        1 -> (owner as LayoutComponentProvider).run {
            // loadClass and getMethod throw, rather than returning false, when the class or method
            // is absent.
            val extensionsClass = (loaderHolder.loader as ClassLoader)
                    .loadClass("androidx.window.extensions.WindowExtensions")
            val method = extensionsClass.getMethod("getWindowLayoutComponent")
            val componentClass = layoutComponentClass()
            Modifier.isPublic(method.modifiers) && method.returnType == componentClass
        }

        2 -> (owner as AuthCoordinator).let { coordinator: AuthCoordinator ->
            for (listener in coordinator.pendingListeners) {
                listener()
            }
        }

        else -> (owner as RouteListFragment).let { routeListFragment: RouteListFragment ->
            routeListFragment.binding?.refreshLayout?.isRefreshing = false
        }
    }
}
