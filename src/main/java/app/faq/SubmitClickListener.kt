package app.faq

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import io.belledex.travelboast.EditorMapAdapter
import io.belledex.travelboast.ProblemReporter
import io.belledex.travelboast.Subscriptions

class SubmitClickListener(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val target = target as RouteProblemFragment
                val text = (target).binding!!.routeProblemDescription.text
                (target.parentFragment as? FaqFragment)?.let {
                    val message = text.toString()
                    val userId = it.preferencesStorage.getAccount()?.getUserId() ?: ""
                    ProblemReporter.report(it.requireActivity(), userId, message)
                }
            }

            else -> {
                val target = this.target as EditorMapAdapter
                val sku = Subscriptions.products.values.map { sub -> sub.product.sku }.firstOrNull()
                val packageName = target.context!!.getPackageName()
                val query = if (sku != null) "" + sku + "&package=" + packageName else ""
                try {
                    target.context!!.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions" + query),
                        ),
                    )
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
