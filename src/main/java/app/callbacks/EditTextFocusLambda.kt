/*
 * Dispatches one argument by type code, with a target and a context whose types depend on that
 * code. Type 0 forwards a visibility flag to an ActionLambda and then may show an app-open ad.
 * Type 1 has the DAO fetch relationship rows for an ArrayMap over a SQLite connection. Any other
 * code attaches a new adapter and listeners to a field on the point-settings page. Each cast
 * throws if the objects don't match the code.
 */
package app.callbacks

import android.app.Activity
import android.view.View
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.SQLiteConnection
import app.database.AppDaoImpl
import sm.CollapseAppBarOnFocusListener
import sm.PointSettingsPageFragment
import app.ui2.ClickHandler
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.PurchaseQueryManager

class EditTextFocusLambda(private val type: Int, private val target: Any, private val context: Any) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        when (type) {
            0 -> {
                val callback = target as ActionLambda
                val activity = context as Activity
                val isVisible = it as Boolean
                callback(isVisible)

                // The ad is shown only when PurchaseQueryManager reports no cached purchases, and
                // only after the callback has run.
                if (!PurchaseQueryManager.hasCachedPurchases()) {
                    AdManager.showAppOpenAdIfAvailable(activity)
                }
            }
            1 -> {
                val dao = target as AppDaoImpl
                val connection = context as SQLiteConnection
                val entry = it as ArrayMap<*, *>
                dao.fetchRelationship(connection, entry)
            }
            else -> {
                val fragment = target as PointSettingsPageFragment
                val activity = context as PointSettingActivity
                val field = it as ek.b_2
                val binding = fragment.binding

                val contentRecycler: View = binding.root as RecyclerView
                val mentionExt = ek.f_2.f_3(contentRecycler)
                ek.d_2.a().b()
                if (mentionExt.b == null) {
                    val recyclerContext = contentRecycler.context
                    mentionExt.b = ek.s_2(recyclerContext)
                }
                val tagger = ek.f_2(mentionExt, field)
                tagger.l = Math.max(0, 0)
                // The new adapter is stored on the fragment before it is handed to the field.
                fragment.contentAdapter = tagger

                field.b(tagger)
                val parentOldFocus = field.onFocusChangeListener
                // The field's earlier focus listener is kept inside the wrapper, while its click
                // listener is replaced by a ClickHandler of type 4 over the fragment.
                field.onFocusChangeListener = CollapseAppBarOnFocusListener(parentOldFocus, activity)
                field.setOnClickListener(ClickHandler(fragment, 4))

            }
        }
        return Unit
    }
}
