/*
 * Casts the argument to PurchaseQueryManager.QueryResult, which throws on any other type. It then
 * posts an EnableButtonRunnable for the given item holder and adapter to the main looper.
 */
package app.callbacks

import android.os.Handler
import android.os.Looper
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PurchaseQueryManager

// Hands the query result over to the main thread.
class ResultHandlerLambda(private val callback: ModelListAdapter.ItemHolder, private val owner: ModelListAdapter) : (Any?) -> Any? {
    override operator fun invoke(it: Any?): Any? {
        val queryResult = it as PurchaseQueryManager.QueryResult
        Handler(Looper.getMainLooper()).post(EnableButtonRunnable(callback, owner, queryResult))
        return Unit
    }
}
