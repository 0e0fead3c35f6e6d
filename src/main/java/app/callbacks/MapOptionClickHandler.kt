/*
 * Carries out the option chosen in an in-place options dialog on the map screen: placing route
 * points, inverting the route, saving, opening the route list, subscription and FAQ screens, an IP
 * entry dialog, and debug tools. Fixed options 0 to 6 are checked first. The IP dialog option is
 * whatever thresholdRef holds at call time, and six debug options follow baseOptionId one after
 * another. Menus are closed before dispatch, and an unmatched option only closes menus.
 */
package app.callbacks

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.handlers.DialogShowListener
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.faq.FaqActivity
// import io.belledex.travelboast.isFragmentShown
import io.belledex.travelboast.subscription.SubscriptionActivity
import io.belledex.travelboast.user.RouteListActivity
import io.belledex.travelboast.user.RouteListFragment
import io.belledex.travelboast.PreferencesStorage
// import io.belledex.travelboast.user.SaveRouteDialogFragment
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
// import app.faq.FaqFragment
import util.RouteSaver
import app.ui.generateTestTrip
import io.belledex.travelboast.DebugActivity
import io.belledex.travelboast.liftsubject.SubjectSegDebugActivity
import io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity

/**
 * thresholdRef is read on every call, so a later change to its element changes which option opens
 * the IP dialog without rebuilding the handler.
 */
class MapOptionClickHandler(
    private val activity: MapActivity,
    private val thresholdRef: Ref.IntRef,
    private val baseOptionId: Int
) : Function1<InPlaceOptionsDialogFragment, Unit> {
    override fun invoke(fragment: InPlaceOptionsDialogFragment) {
        val context = activity
        context.closeMenus()
        // Kotlin tests when branches from top to bottom, so if thresholdRef or baseOptionId holds
        // a value from 0 to 6, or the two ranges overlap, the earlier branch wins for that value.
        when (fragment.selectedOption) {
            0 -> {
                // With no route points yet, the first tap starts target selection for the start
                // point and resets the delay counter; otherwise it places a point, passing true
                // where option 1 passes false.
                if (context.mapFragment().routeEditorOverlayView.points.isEmpty()) {
                    context.closeMenus()
                    context.selectTarget(MapActivity.TargetType.FROM)
                    context.delayManager.counter = 0
                } else {
                    context.placeRoutePoint(true)
                }
            }
            1 -> {
                context.placeRoutePoint(false)
            }
            2 -> {
                // Reverses the route held by the editor overlay with a null argument, then closes
                // menus again.
                with(context.mapFragment().routeEditorOverlayView) {
                    invertRoute(null)
                }
                context.closeMenus()
            }
            3 -> {
                // SaveRouteDialogFragment is RouteListFragment.RouteDialogs.
                val fragmentManager = context.supportFragmentManager
                // Opens the save dialog with this activity's fragment manager and with dismiss
                // listeners bound to this activity.
                RouteListFragment.RouteDialogs.showSaveRouteDialog(
                    context, fragmentManager, true, MapDismissListener(context), AnimateDismissListener(context)
                )
            }
            4 -> {
                context.closeMenus()
                // Menus close either way, but the route list opens only while unlocked (nothing in
                // this build locks the map screen, and it has no large-screen panels).
                // if (!context.lockState.locked) {
                //     // Large screens show the route list as a panel; others open a separate
                //     // activity.
                //     if (context.isLargeScreen()) {
                //         context.showRouteListPanel(false)
                //     } else {
                val intent = Intent(context, RouteListActivity::class.java)
                intent.putExtra("io.belledex.travelboast.EXTRA_APPEND", false)
                context.startActivity(intent)
                //     }
                // }
            }
            5 -> {
                context.closeMenus()
                // On large screens this option only closes menus; other screens open the
                // subscription activity.
                if (context.isLargeScreen()) {
                    // Waits for the tablet's side panel (no file holds it):
                    // context.showSubscriptionPanel(false)
                } else {
                    context.startActivity(Intent(context, SubscriptionActivity::class.java))
                }
            }
            6 -> {
                context.closeMenus()
                // The large screen's side panel (popContentStart_framelayout, popGrayView,
                // popupFragment, updateUiState) is not in the main screen's layout yet:
                // if (context.isLargeScreen()) {
                //     // Skips adding FAQ while a popup fragment is shown, so repeated taps do not
                //     // stack fragments.
                //     if (!isFragmentShown(context.popupFragment)) {
                //         val faqFragment = FaqFragment()
                //         faqFragment.arguments = Bundle().apply {
                //             putBoolean("ARG_FULLSCREEN", false)
                //         }
                //         context.popupFragment = faqFragment
                //         context.supportFragmentManager.beginTransaction().apply {
                //             add(R.id.popContentStart_framelayout, faqFragment, "Faq")
                //             commit()
                //         }
                //         context.binding.root.findViewById<View>(R.id.popGrayView)
                //             ?.visibility = View.VISIBLE
                //         MapActivity.updateUiState(context, false, false, false, false, true, 31)
                //     }
                // } else {
                context.startActivity(Intent(context, FaqActivity::class.java))
                // }
            }
            thresholdRef.element -> {
                // The dialog is built on the MyDialog theme so that its views and buttons take
                // that styling.
                val ctx = ContextThemeWrapper(context, R.style.MyDialog)
                val padding = ctx.resources.displayMetrics
                // Unit 1 is dip, so 24 dp is scaled by screen density; at density 2.0 that gives
                // 48 px side margins and a 24 px top margin.
                val da = TypedValue.applyDimension(1, 24f, padding).roundToInt()

                val container = LinearLayout(ctx)
                container.orientation = LinearLayout.VERTICAL
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the field spans the dialog width
                // and is as tall as its text.
                val ip = LinearLayout.LayoutParams(-1, -2)
                ip.leftMargin = da
                ip.rightMargin = da
                ip.topMargin = da / 2

                val editText = EditText(ctx)
                editText.inputType = InputType.TYPE_CLASS_PHONE
                // Prefills the stored SIMPLE_SERVER_IP and falls back to an empty field when none
                // is stored.
                editText.setText(PreferencesStorage(context).preferences.getString("SIMPLE_SERVER_IP", "") ?: "")
                container.addView(editText, ip)

                val dialog = AlertDialog.Builder(ctx)
                    .setTitle("Enter IP Address")
                    .setView(container)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()

                // Both buttons get null listeners here; DialogShowListener receives the field, the
                // dialog and the activity once the dialog is shown.
                dialog.setOnShowListener(DialogShowListener(editText, dialog, context))
                dialog.show()

                context.closeMenus()
            }
            // For example, with baseOptionId 100, options 100 to 105 run route saving, trip
            // generation, the version dialog and the three debug activities, and 106 falls to
            // else.
            baseOptionId -> {
                val PRELOAD_SPAM_AMOUNT = 25
                // Saves the current route 25 times in a row, creating a new PreferencesStorage for
                // each save, then reports the count in a toast.
                for (i in 1..PRELOAD_SPAM_AMOUNT) {
                    RouteSaver.saveCurrentRoute(PreferencesStorage(context), context.application as TravelBoastApplication)
                }
                Toast.makeText(context, "The current route saved $PRELOAD_SPAM_AMOUNT times", Toast.LENGTH_SHORT).show()
                context.closeMenus()
            }
            baseOptionId + 1 -> {
                val PRELOAD_SPAM_AMOUNT = 25
                // Generates 25 test trips, each call passing 1 and null; the toast reports the
                // same fixed count.
                for (i in 1..PRELOAD_SPAM_AMOUNT) {
                    val app = context.application as TravelBoastApplication
                    // RouteSaver's saveGeneratedRoute is the test trip generator.
                    app.generateTestTrip(1, null)
                }
                Toast.makeText(context, "Generated route saved $PRELOAD_SPAM_AMOUNT times", Toast.LENGTH_SHORT).show()
                context.closeMenus()
            }
            baseOptionId + 2 -> {
                context.closeMenus()
                VersionDialogAction(context).invoke()
            }
            baseOptionId + 3 -> {
                context.closeMenus()
                context.startActivity(Intent(context, DebugActivity::class.java))
            }
            baseOptionId + 4 -> {
                context.closeMenus()
                context.startActivity(Intent(context, SubjectSegDebugActivity::class.java))
            }
            baseOptionId + 5 -> {
                context.closeMenus()
                context.startActivity(Intent(context, VideoSubjectSegDebugActivity::class.java))
            }
            else -> {
                context.closeMenus()
            }
        }
    }
}
