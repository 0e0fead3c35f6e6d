package app.faq

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import app.subscription.HasSubscriptionFragment
import io.belledex.travelboast.SubscriptionManager

/**
 * kind 0 expects FaqFragment2, 1 MapboxSdkUiErrorView, and anything else HasSubscriptionFragment;
 * any other type throws ClassCastException.
 */
class MultiActionClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = target as FaqFragment2
                // Nothing happens when this page is not hosted inside FaqFragment.
                val parent = fragment.parentFragment as? FaqFragment

                if (parent != null) {
                    parent.showFragment(parent.questionListFragment, true, true)
                }
            }
            // Nothing in the project makes kind 1: Mapbox Search UI's own error view (not in the
            // build), which the library runs itself.
            1 -> {
                // val view = target as MapboxSdkUiErrorView
                // view.a?.invoke()
            }
            else -> {
                val fragment = target as HasSubscriptionFragment
                val context = fragment.requireContext()

                var sku: String? = null
                // Only the last purchase's product ID survives the loop; with no purchases, sku
                // stays null. The cached purchases are their product IDs.
                val infoIterator = SubscriptionManager.purchases.iterator()
                while (infoIterator.hasNext()) {
                    val currentInfo = infoIterator.next()
                    sku = currentInfo
                }
                var queryString = ""
                val packageName = context.packageName
                if (sku != null) {
                    // Gives "?sku=<id>&package=<package name>"; without a sku the plain
                    // subscriptions page opens.
                    // (UrlBuilder.joinParts, absent, joins them.)
                    queryString = "?sku=" + sku + "&package=" + packageName
                }
                // If no app can open the link, the failure is only logged.
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions$queryString")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    anfe.printStackTrace()
                }
            }
        }
    }
}
