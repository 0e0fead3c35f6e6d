package geocoding

import io.belledex.travelboast.callenor.api.ApiHelper
import java.util.concurrent.CopyOnWriteArrayList

/** Reports missing cities to the cloud API (ReportMissingCityJob) and tells its listeners. */
class CityManager(val api: ApiHelper) {

    fun interface CityListener {
        fun onEvent(event: CityReportResult)
    }

    class CityReportResult(val result: Any) {
        class Success
        class Failure(val message: String, val code: Int?)
    }

    val listeners = CopyOnWriteArrayList<CityListener>()
}
