package app.faq

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import app.insets.UrlBuilder
import app.subscription.HasSubscriptionFragment
import com.mapbox.search.ui.view.common.MapboxSdkUiErrorView
import io.belledex.travelboast.PurchaseQueryManager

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
            1 -> {
                val view = target as MapboxSdkUiErrorView
                view.a?.invoke()
            }
            else -> {
                val fragment = target as HasSubscriptionFragment
                val context = fragment.requireContext()

                var sku: String? = null
                // Only the last purchase's product ID survives the loop; with no purchases, sku
                // stays null.
                val infoIterator = PurchaseQueryManager.purchases.values.iterator()
                while (infoIterator.hasNext()) {
                    val currentInfo = infoIterator.next()
                    sku = currentInfo.request.productId
                }
                var queryString = ""
                val packageName = context.packageName
                if (sku != null) {
                    // Gives "?sku=<id>&package=<package name>"; without a sku the plain
                    // subscriptions page opens.
                    queryString = UrlBuilder.joinParts("?sku=", sku, "&package=", packageName)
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
