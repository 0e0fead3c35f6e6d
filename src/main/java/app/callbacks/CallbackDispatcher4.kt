/*
 * Dispatches a four-argument callback by the kind code given at construction. Kind 0 treats the
 * owner as the map screen and turns the bottom system-bar inset from the second argument into
 * attribution margins. Any other kind treats the owner as a query, binds it onto the fourth
 * argument and builds a cursor from the driver, edit table and query. The first argument is never
 * read.
 */
package app.callbacks

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery
import androidx.core.view.WindowInsetsCompat
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteProgram
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.MapRenderer

class CallbackDispatcher4(private val owner: Any, private val kind: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(a: Any?, b: Any?, c: Any?, d: Any?): Any? {
        return when (kind) {
            0 -> {
                (owner as MapActivity)
                val windowInsets = b as WindowInsetsCompat
                val attributionMargins = MapRenderer.AttributionMargins(
                    bottom = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom.toFloat()
                )
                owner.mapRenderer().attributionMargins = attributionMargins
                owner.mapRenderer().applyAttributionMargins(attributionMargins)
                Unit
            }
            else -> {
                owner as SupportSQLiteQuery
                val driver = b as SQLiteCursorDriver?
                val editTable = c as String?
                val query = d as SQLiteQuery?
                owner.bindTo(FrameworkSQLiteProgram(query!!))
                SQLiteCursor(driver, editTable, query)
            }
        }
    }
}
