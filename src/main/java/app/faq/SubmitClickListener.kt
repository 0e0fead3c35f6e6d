package app.faq

import android.view.View
import io.belledex.travelboast.ProblemReporter

class SubmitClickListener(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val target = target as RouteProblemFragment
                val text = (target).binding!!.routeProblemDescription.text
                (target.parentFragment as? FaqFragment)?.let {
                    val message = text.toString()
                    val userId = it.preferencesStorage.getAccount()?.userId ?: ""
                    ProblemReporter.report(it.requireActivity(), userId, message)
                }
            }

            // Nothing in the project makes the other action: another version's EditorMapAdapter,
            // on an absent Subscriptions.
            else -> {
                // val target = this.target as EditorMapAdapter
                // val sku = Subscriptions.products.values.map { sub -> sub.product.sku }.firstOrNull()
                // val packageName = target.context!!.getPackageName()
                // val query = if (sku != null) "" + sku + "&package=" + packageName else ""
                // try {
                //     target.context!!.startActivity(
                //         Intent(
                //             Intent.ACTION_VIEW,
                //             Uri.parse("https://play.google.com/store/account/subscriptions" + query),
                //         ),
                //     )
                // } catch (e: ActivityNotFoundException) {
                //     e.printStackTrace()
                // }
            }
        }
    }
}
