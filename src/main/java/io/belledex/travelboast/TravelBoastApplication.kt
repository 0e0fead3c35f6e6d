package io.belledex.travelboast

import account.ProfileManager
import app.handlers.ApiKeyStore
import app.map.MapStyle
import auth.AuthManager
import billing.BillingConnectionListener
import bounds.AxisBox
import hooks.GlobalHooks
import json.JsonArray
import json.JsonObject
import math3d.Vec3
import services.AppContext
import services.RemoteConfig
import services.RouteIconCache
import units.AssetReader
import units.UnitSettings

import android.app.Application
import android.util.Log

import androidx.room.Room

import com.android.billingclient.api.BillingClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations

import io.belledex.travelboast.geocoding.local.AppDatabase

class TravelBoastApplication : Application() {

    /**
     * These lateinit fields are set only in onCreate; reading one before then throws.
     */
    lateinit var database: AppDatabase
    lateinit var routeArchive: RouteArchive
    lateinit var routesStorage: RoutesStorage
    lateinit var remoteConfig: RemoteConfig
    lateinit var routeIconCache: RouteIconCache
    lateinit var authManager: AuthManager
    lateinit var profileManager: ProfileManager
    var isActive = false

    override fun onCreate() {
        super.onCreate()

        // Enable Firebase Crashlytics collection
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // Provide the application to the asset reader
        AssetReader.contextProvider = { this }

        // The API keys (the geocoding server's password, sent by BasicAuthInterceptor) are read
        // from the application's resources
        ApiKeyStore.applicationContext = this

        // Load models data
        val modelsJson = AssetReader.readText("data/unit_settings.json")
        val bbsJson = AssetReader.readText("data/bbs.json")
        val modelsSettingsRoot = JsonObject(modelsJson)
        val iter = modelsSettingsRoot.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            val settings = UnitSettings.fromJson(modelsSettingsRoot.getObject(key), key) ?: continue // Disabled

            // Keyed by the JSON key, which is also the unit name set above.
            UnitSettings.all[key] = settings

        }

        // Load models BBs data
        JsonArray(
            bbsJson
        ).let { jsonBBs ->
            for (i in 0 until jsonBBs.values.size) {
                jsonBBs.getObject(i).let { jsonBB ->
                    AxisBox(
                        Vec3(
                            jsonBB.getDouble("xmin").toFloat(),
                            jsonBB.getDouble("ymin").toFloat(),
                            jsonBB.getDouble("zmin").toFloat()
                        ),
                        Vec3(
                            jsonBB.getDouble("xmax").toFloat(),
                            jsonBB.getDouble("ymax").toFloat(),
                            jsonBB.getDouble("zmax").toFloat()
                        )
                    ).also {
                        // Keyed by the file name; a later entry for the same file replaces an
                        // earlier one.
                        UnitSettings.boundingBoxes[jsonBB.getString("file")] = it
                    }
                }
            }
        }

        // Load map styles, keyed by style name
        val mapStylesRoot = JsonObject(AssetReader.readText("data/map_styles.json"))
        for (key in mapStylesRoot.keys()) {
            MapStyle.registry[key] = MapStyle(key, mapStylesRoot.getObject(key))
        }

        // The asset packs' loader, which syncs the required packs at once; a downloaded settings
        // pack replaces what was read above
        AssetsManager.init(this)

        // Store app context and initialize subscription manager
        AppContext.context = applicationContext
        val billingClient = BillingClient.newBuilder(applicationContext).build()
        // Stored before the connection starts, so SubscriptionManager already holds the client
        // when connection callbacks run.
        SubscriptionManager.billingClient = billingClient
        billingClient.startConnection(BillingConnectionListener())

        GlobalHooks.setHandler { }

// 1. Initialize database first
        val databaseBuilder = Room.databaseBuilder(
            this,
            AppDatabase::class.java,
            "geocoding.db"
        )
        databaseBuilder.createFromAsset("data/geocoding.db")
        // Combined with createFromAsset, a schema version with no migration makes Room drop the
        // database and copy it again from the asset, so stored rows there are rebuilt from the
        // packaged copy.
        databaseBuilder.fallbackToDestructiveMigration()

        database = databaseBuilder.build()


        // 2. Initialize auth manager, then the profile of the signed-in user
        authManager = AuthManager(this)
        profileManager = ProfileManager(this, authManager)

        // 3. Initialize remote config and start fetching and activating config
        remoteConfig = RemoteConfig(this)
        val config = remoteConfig
        config.firebaseConfig.fetchAndActivate()
            .addOnCompleteListener { task -> config.onFetchComplete(task) }

        // 4. Initialize route icon cache then routes storage
        routeIconCache = RouteIconCache(this)
        // Takes the auth manager, remote config and icon cache, so those three must be created
        // first.
        routesStorage = RoutesStorage(this, authManager, remoteConfig, routeIconCache)

        // 5. Start background icon prefetch now that storage is ready
        routesStorage.iconCacheTimestamps = routeIconCache.timestamps
        val iconCache = routeIconCache
        // Both links are set before the prefetch task is queued, so the task sees the storage and
        // shared timestamps.
        iconCache.routesStorage = routesStorage
        // The directory must exist before the prefetch writes into it; mkdirs returns false if it
        // already exists, which is fine here.
        iconCache.cacheDir.mkdirs()
        iconCache.executor.execute { iconCache.prefetchIcons() }

        // 6. Ads: the context they start with and the usage that decides whether they show
        AdsManager.appContext = this
        AdsManager.usageTracker = PreferencesStorage(this)

        // 7. Setup auth listener
        authManager.setStateCallback(routesStorage.authStateCallback)
        authManager.listeners.add(routesStorage.authListener)

        // 8. Initialize archive
        routeArchive = DefaultRouteArchive(this, routesStorage, routeIconCache)

        // 9. Log Firebase installation ID
        FirebaseInstallations.getInstance().getId()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Runs asynchronously, usually after onCreate has returned.
                    Log.d(TAG, "Installation ID: ${task.result}")
                } else {
                    Log.w(TAG, "Failed to get installation ID", task.exception)
                }
            }

    }

    companion object {
        private const val TAG = "TravelBoastApp"
    }
}
