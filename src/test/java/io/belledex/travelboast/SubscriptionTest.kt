package io.belledex.travelboast

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.subscription.HasSubscriptionFragment
import app.subscription.NoSubscriptionFragment
import io.belledex.travelboast.subscription.SubscriptionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    private val map by lazy { Robolectric.buildActivity(MapActivity::class.java).setup().get() }

    /** Picks the menu's subscription item on MapActivity and builds the screen it starts; the fragment it shows under its host. */
    private fun openScreen(): Pair<SubscriptionActivity, Any?> {
        map.findViewById<View>(R.id.menuButton)!!.performClick()
        looper.idle()
        val dialog = map.supportFragmentManager.findFragmentByTag("In-place options tag") as InPlaceOptionsDialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.optionsRecyclerView)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text1)!!.text.toString() }
        list.getChildAt(titles.indexOf(map.getString(R.string.subscription_action_title))).findViewById<View>(R.id.optionLayout)!!.performClick()
        looper.idle()
        val intent = shadowOf(map).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().get()
        looper.idle()
        return screen to screen.noSubscriptionFragment.childFragmentManager.findFragmentById(R.id.subscriptionContent)
    }

    @Test
    fun menuOpensTheScreenRestoreFindsNothingAndAPurchaseIsManaged() {
        val (screen, shown) = openScreen()
        val unpaid = shown as NoSubscriptionFragment
        // The store offers no plan: neither button can buy.
        assertFalse(unpaid.binding!!.leftColumn.isEnabled)
        assertFalse(unpaid.binding!!.rightColumn.isEnabled)
        // A lapsed subscription's token, as an earlier query left it, goes with the restore that finds nothing.
        io.belledex.travelboast.elveria.api.RetrofitBuilder.subscriptionToken = "lapsed"
        io.belledex.travelboast.callenor.api.RetrofitBuilder.subscriptionToken = "lapsed"
        unpaid.binding!!.editButton.performClick()
        looper.idle()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.query_purchases_empty_alert_title),
            alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertTrue(unpaid.binding!!.editButton.isEnabled)
        assertEquals(null, io.belledex.travelboast.elveria.api.RetrofitBuilder.subscriptionToken)
        assertEquals(null, io.belledex.travelboast.callenor.api.RetrofitBuilder.subscriptionToken)

        // Only the test's own purchase shows the subscription; manage opens the store's page.
        SubscriptionManager.purchases.add("subscription")
        try {
            val (paidScreen, paid) = openScreen()
            (paid as HasSubscriptionFragment).binding!!.actionButton.performClick()
            val store = shadowOf(paidScreen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("https://play.google.com/store/account/subscriptions?sku=subscription&package=io.belledex.travelboast", store.dataString)
        } finally {
            SubscriptionManager.purchases.clear()
        }
    }
}
