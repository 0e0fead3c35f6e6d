package io.belledex.travelboast

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Opens the subscription screen; the fragment it shows under its host. */
    private fun openScreen(): Pair<SubscriptionActivity, Any?> {
        val intent = Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity::class.java)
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
        unpaid.binding!!.editButton.performClick()
        looper.idle()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.query_purchases_empty_alert_title),
            alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertTrue(unpaid.binding!!.editButton.isEnabled)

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
