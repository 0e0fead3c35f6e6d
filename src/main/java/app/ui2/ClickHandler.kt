package app.ui2

import android.view.View
import sm.PointSettingsPageFragment
import io.belledex.travelboast.DebugActivity
import io.belledex.travelboast.PremiumModelActivity
import io.belledex.travelboast.PurchaseQueryManager
import io.belledex.travelboast.SubscribeDialogFragment
import io.belledex.travelboast.TravelBoastTestService

class ClickHandler(private val target: Any,private val i:Int) : View.OnClickListener {

    override fun onClick(v:View) {
        when (i) {
            0->{
                val controller0 = target as androidx.media3.ui.c_2.i
                val controller = controller0.`this$0$`
                if (controller.E0 != null &&
                    controller.E0!!.C(29)) {
                    val builder = controller.E0!!.L().a()
                    controller.E0!!.r(
                        builder.b(3).d().a()
                    )
                    controller.F.dismiss()
                }
            }
            1->{
                val activity = target as DebugActivity
                activity.startService(
                    TravelBoastTestService.IntentFactory.create(
                        activity,
                        TravelBoastTestService.Command.START_GEOCODING
                    )
                )
            }
            2->{
                val activity = target as PremiumModelActivity
                activity.onBackPressed()
            }
            3->{
                val dialog0 =target as SubscribeDialogFragment
                val s = dialog0.secondSubscriptionPlan
                if (s != null) {
                    val fragmentActivity = dialog0.p()
                    if (fragmentActivity != null) {
                        PurchaseQueryManager.requestSubscription(
                            fragmentActivity,
                            s
                        )
                    }
                }
            }
            else->{
                val fragment0 = target as PointSettingsPageFragment
                fragment0.emojiPopup.b()
            }
        }
    }
}
