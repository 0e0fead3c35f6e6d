/*
 * Produces one of three values chosen by mode: mode 0 a MapboxConfig built from its defaults, mode
 * 1 a geocoding search instance, and any other mode the current time in epoch milliseconds. Mode 1
 * first sets the global Mapbox access token. It then builds a core SearchEngine from the settings,
 * an analytics service on the shared EventsService and a UserActivityReporter. Finally it passes
 * them, with providers taken from vi.l_2, into vi.e0_2.
 */
package app.callbacks

import android.app.Application
import com.google.gson.Gson
import com.mapbox.common.EventsServerOptions
import com.mapbox.common.EventsService
import com.mapbox.common.MapboxOptions
import com.mapbox.common.SdkInformation
import com.mapbox.search.base.BaseSearchSdkInitializerImpl
import com.mapbox.search.internal.bindgen.EngineOptions
import com.mapbox.search.internal.bindgen.SearchEngine
import com.mapbox.search.internal.bindgen.UserActivityReporter
import com.mapbox.search.internal.bindgen.UserActivityReporterOptions

class SearchSdkInitializer(private val mode: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (mode) {
            0 -> return MapboxConfig.create(MapboxConfig.defaults)
            1 -> {
                MapboxOptions.accessToken = MapboxConfig.accessToken()

                val settings = vi.f0_2(0)
                val apiType = vi.a_2.GEOCODING
                // apiType is fixed to GEOCODING just above, so baseUrl always comes from
                // settings.b.
                val baseUrl = when (apiType) {
                    vi.a_2.GEOCODING -> settings.b
                    else -> null
                }

                val locationProvider = settings.a
                // A provider that already has the core LocationProvider type goes straight to the
                // engine. Any other is passed with the application context to dj.d_2, and the
                // result is passed with a vi.v_2 options object to dj.e_2.
                val coreLocationProvider: com.mapbox.search.internal.bindgen.LocationProvider =
                    if (locationProvider is com.mapbox.search.internal.bindgen.LocationProvider) {
                        locationProvider
                    } else {
                        // The cast throws if appContext is null or not an Application.
                        val application = BaseSearchSdkInitializerImpl.appContext as Application
                        val wrappedProvider = dj.d_2(application, locationProvider)
                        val providerOptions = vi.v_2(0)
                        dj.e_2(wrappedProvider, providerOptions)
                    }
                val coreApiType = vi.b_2.a(apiType)
                // The same name, version and package triple is sent to the engine, the events
                // service and the activity reporter.
                val sdkInformation = SdkInformation("search-sdk-android", "2.25.0", "com.mapbox.search")
                val engineOptions = EngineOptions(baseUrl, coreApiType, sdkInformation, null, null)
                val searchEngine = SearchEngine(engineOptions, coreLocationProvider)

                val eventSerializer = jo.a_2()
                Gson()
                val uuidProvider = vi.l_2.uuidProvider
                val eventFactory = xi.b_2(uuidProvider, searchEngine, eventSerializer, vi.l_2.g.value as jj.a_2)
                val eventsSdkInformation = SdkInformation("search-sdk-android", "2.25.0", "com.mapbox.search")
                val eventsService = EventsService.getOrCreate(EventsServerOptions(eventsSdkInformation, null))
                // The analytics service gets the original settings.a provider, not the converted
                // core one.
                val analyticsService = com.google.android.gms.common.internal.k0_2(
                    eventsService, eventSerializer, eventFactory, locationProvider
                )

                val reporterSdkInformation = SdkInformation("search-sdk-android", "2.25.0", "com.mapbox.search")
                val userActivityReporter =
                    UserActivityReporter.getOrCreate(UserActivityReporterOptions(reporterSdkInformation, null))

                val internalInstance = vi.n0_2.INTERNAL_INSTANCE
                val lazyValue = internalInstance.c.value as rj.l_2
                return vi.e0_2(
                    apiType,
                    settings,
                    analyticsService,
                    searchEngine,
                    userActivityReporter,
                    lazyValue,
                    vi.l_2.searchRequestContextProvider,
                    vi.l_2.searchResultFactory,
                    vi.l_2.indexableDataProvidersRegistry
                )
            }
            else -> return System.currentTimeMillis()
        }
    }
}
