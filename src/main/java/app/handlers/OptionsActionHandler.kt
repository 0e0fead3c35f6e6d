/*
 * Dispatches the option picked in the in-place options dialog on the map screen. Every call first
 * cancels the activity's pending actions. It then compares the selection against 0 through 6, then
 * the value held in ref, then debugOptionStart and debugOptionStart + 1, in that order, and the
 * first match wins. A null or unmatched option only closes the dialog. Options 1 and 3 do not call
 * closeInPlaceOptions here, while the other matched branches do.
 */
package app.handlers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.faq.FaqFragment
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.faq.FaqActivity
import io.belledex.travelboast.isFragmentAttached
import io.belledex.travelboast.subscription.SubscriptionActivity
import io.belledex.travelboast.user.RouteListActivity
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import utils.generateTestTrip
import utils.saveTrip

/**
 * Action handler for the in-place options dialog (InPlaceOptionsDialogFragment).
 */
class OptionsActionHandler(
    val activity: MapActivity,
    val ref: Ref.IntRef,
    val debugOptionStart: Int
) : Function1<InPlaceOptionsDialogFragment, Unit> {
    override fun invoke(fragment: InPlaceOptionsDialogFragment) {
        val mapActivity = this.activity
        mapActivity.cancelPendingActions()
        // selectedOption may be null. A null fails every equality test below and reaches the final
        // close.
        val num = fragment.selectedOption
        if (num == null || num != 0) {
            if (num == null || num != 1) {
                if (num == null || num != 2) {
                    if (num == null || num != 3) {
                        if (num == null || num != 4) {
                            if (num == null || num != 5) {
                                if (num == null || num != 6) {
                                    // ref is an IntRef, so its current element is read on each
                                    // call rather than fixed at construction. If it or
                                    // debugOptionStart equals one of 0..6, that earlier branch
                                    // wins. If ref equals debugOptionStart, the IP dialog wins.
                                    if (num == null || num != this.ref.element) {
                                        if (num == null || num != this.debugOptionStart) {
                                            if (num == null || num != this.debugOptionStart + 1) {
                                                // Any option without a branch only closes the
                                                // dialog.
                                                mapActivity.closeInPlaceOptions()
                                                return
                                            }
                                            // count starts at 1 and is tested after each call, so
                                            // generateTestTrip runs exactly 25 times. The 25th
                                            // call sees count 25, shows the toast and exits.
                                            var count = 1
                                            while (true) {
                                                val application = mapActivity.getApplication()
                                                generateTestTrip(application as TravelBoastApplication, 1, null)
                                                if (count == 25) {
                                                    Toast.makeText(mapActivity, "Generated route saved 25 times", 0).show()
                                                    mapActivity.closeInPlaceOptions()
                                                    return
                                                }
                                                count++
                                            }
                                        } else {
                                            // Uses the same counting: saveTrip is called exactly
                                            // 25 times with the same preferences storage before
                                            // the toast.
                                            var count = 1
                                            while (true) {
                                                val preferencesStorage = mapActivity.preferencesStorage
                                                val application = mapActivity.getApplication()
                                                saveTrip(preferencesStorage, application as TravelBoastApplication)
                                                if (count == 25) {
                                                    Toast.makeText(mapActivity, "The current route saved 25 times", 0).show()
                                                    mapActivity.closeInPlaceOptions()
                                                    return
                                                }
                                                count++
                                            }
                                        }
                                    } else {
                                        // Builds an IP-entry dialog themed with MyDialog. The
                                        // options dialog is closed right after it is shown.
                                        val contextThemeWrapper: Context = ContextThemeWrapper(mapActivity, R.style.MyDialog)
                                        // Converts 24 dp to pixels using the themed context's
                                        // display metrics. At density 2 this gives 48 px side
                                        // margins and a 24 px top margin.
                                        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, contextThemeWrapper.getResources().getDisplayMetrics()).roundToInt()
                                        val layout = LinearLayout(contextThemeWrapper)
                                        layout.setOrientation(LinearLayout.VERTICAL)
                                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the
                                        // field spans the dialog minus its margins.
                                        val layoutParams = LinearLayout.LayoutParams(-1, -2)
                                        layoutParams.leftMargin = margin
                                        layoutParams.rightMargin = margin
                                        layoutParams.topMargin = margin / 2
                                        val editText = EditText(contextThemeWrapper)
                                        editText.setInputType(3)
                                        // Prefills the field with the stored SIMPLE_SERVER_IP. A
                                        // missing or null value leaves the field empty.
                                        val serverIp = mapActivity.preferencesStorage.preferences.getString("SIMPLE_SERVER_IP", "")
                                        editText.setText(serverIp ?: "")
                                        layout.addView(editText, layoutParams)
                                        // Both buttons are created with null listeners. The field,
                                        // the dialog and the activity are handed to
                                        // ServerIpDialogShowListener, which runs when the dialog
                                        // is shown.
                                        val alertDialog = AlertDialog.Builder(contextThemeWrapper).setTitle("Enter IP Address").setView(layout).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create()
                                        alertDialog.setOnShowListener(ServerIpDialogShowListener(editText, alertDialog, mapActivity))
                                        alertDialog.show()
                                        mapActivity.closeInPlaceOptions()
                                    }
                                } else {
                                    mapActivity.closeInPlaceOptions()
                                    // orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Only
                                    // landscape tablets get the FAQ in the side panel; every other
                                    // device opens FaqActivity.
                                    if (mapActivity.isTablet() && mapActivity.getResources().getConfiguration().orientation == 2) {
                                        // If a side-panel fragment is already attached, nothing is
                                        // opened.
                                        if (!isFragmentAttached(mapActivity.sidePanelFragment)) {
                                            val faqFragment = FaqFragment()
                                            val args = Bundle()
                                            args.putBoolean("ARG_FULLSCREEN", false)
                                            faqFragment.setArguments(args)
                                            // The fragment is stored on the activity, so the
                                            // attachment check above sees it on later calls.
                                            mapActivity.sidePanelFragment = faqFragment
                                            val fragmentManager = mapActivity.getSupportFragmentManager()
                                            val transaction = fragmentManager.beginTransaction()
                                            transaction.add(R.id.popContentStart_framelayout, faqFragment, "Faq")
                                            transaction.commit()
                                            val binding = mapActivity.binding
                                            // The grey overlay is looked up by id and is shown
                                            // only if the layout contains it.
                                            val popGrayView: View? = binding.root.findViewById(R.id.popGrayView)
                                            if (popGrayView != null) {
                                                popGrayView.setVisibility(View.VISIBLE)
                                            }
                                            MapActivity.updateControlsVisibility(mapActivity, false, false, false, false, true, 31)
                                        }
                                    } else {
                                        mapActivity.startActivity(Intent(mapActivity, FaqActivity::class.java))
                                    }
                                }
                            } else {
                                mapActivity.closeInPlaceOptions()
                                // Tablets show the subscription panel in either orientation,
                                // unlike the FAQ and route-list branches, which also require
                                // landscape.
                                if (mapActivity.isTablet()) {
                                    mapActivity.showSubscriptionPanel(false)
                                } else {
                                    mapActivity.startActivity(Intent(mapActivity, SubscriptionActivity::class.java))
                                }
                            }
                        } else {
                            mapActivity.closeInPlaceOptions()
                            // While the progress tracker is busy, the route list is not opened,
                            // although the options dialog has already been closed.
                            if (!mapActivity.progressTracker.isBusy) {
                                if (mapActivity.isTablet() && mapActivity.getResources().getConfiguration().orientation == 2) {
                                    mapActivity.showRouteListPanel(false)
                                } else {
                                    val intent = Intent(mapActivity, RouteListActivity::class.java)
                                    intent.putExtra("io.belledex.travelboast.EXTRA_APPEND", false)
                                    mapActivity.startActivity(intent)
                                }
                            }
                        }
                    } else {
                        // Option 3 shows the route dialogs with callbacks bound to this activity
                        // and leaves the options dialog open here.
                        RouteListFragment.RouteDialogs.show(mapActivity, mapActivity.getSupportFragmentManager(), true, RouteDialogResultCallback(mapActivity), MapActions(mapActivity, 0))
                    }
                } else {
                    // Option 2 finishes the overlay's edit with a null argument and then closes
                    // the dialog.
                    val overlay = mapActivity.routeEditorFragment().routeEditorOverlayView
                    overlay.finishEditing(null)
                    mapActivity.closeInPlaceOptions()
                }
            } else {
                // Option 1 adds a route point with false. Option 0 below passes true once the
                // route already has points.
                mapActivity.addRoutePoint(false)
            }
        } else {
            // On an empty route, option 0 starts picking the FROM point instead of adding one, and
            // resets the delay manager's current delay to 0.
            if (mapActivity.routeEditorFragment().currentRoute().points.isEmpty()) {
                mapActivity.closeInPlaceOptions()
                mapActivity.startPointSelection(MapActivity.PointType.FROM)
                val delayRequestManager = mapActivity.delayManager
                delayRequestManager.currentDelay = 0
                return
            }
            mapActivity.addRoutePoint(true)
        }
    }
}
