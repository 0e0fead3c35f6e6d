package io.belledex.travelboast

import app.handlers.ApiKeyStore
import auth.AuthManager
import billing.BillingConnectionListener
import bounds.AxisBox
import hooks.GlobalHooks
import json.JsonArray
import json.JsonObject
import math3d.Vec3
import parsing.JsonArrays
import services.AppContext
import services.RemoteConfig
import services.RouteIconCache
import units.AssetReader
import units.RoadSettings
import units.UnitKind
import units.UnitSettings

import android.app.Application
import app.level.MapStyle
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
            val unitSettingsData = modelsSettingsRoot.getObject(key)
            val settings = UnitSettings()
            settings.tier = unitSettingsData.optInt(1, "tier")

            // Any negative tier drops the entry entirely, so it never reaches UnitSettings.all; a
            // missing tier counts as 1 and is kept.
            if (settings.tier < 0)
                continue // Disabled

            settings.name = key
            settings.distance = unitSettingsData.optDouble("distance", 50.0).toFloat()
            settings.icon = unitSettingsData.optString("icon", key)
            settings.models = JsonArrays.strings(unitSettingsData, "models")
            settings.textures = JsonArrays.strings(unitSettingsData, "textures")
            settings.variationCount = unitSettingsData.optInt(4, "variationCount")
            settings.scale = unitSettingsData.optDouble("scale", 1.0).toFloat()
            settings.speed = unitSettingsData.optDouble("speed", 1.0).toFloat()
            settings.particles = unitSettingsData.optString("particles", "")
            settings.particlesReduceAtEnd = unitSettingsData.optBoolean("particlesReduceAtEnd", false)
            // A missing or unlisted group maps to 99, so it sorts after all named groups when
            // ordered by number.
            settings.group = when (unitSettingsData.optString("group", "")) {
                "airplanes" -> 0
                "helicopters" -> 1
                "transport" -> 2
                "cars" -> 3
                "trucks" -> 4
                "bikes" -> 5
                "boats" -> 6
                "humans" -> 7
                "nature" -> 8
                "misc" -> 9
                else -> 99
            }
            settings.tags = JsonArrays.strings(unitSettingsData, "tags")
            unitSettingsData.optDouble("previewDistanceIpad", (settings.distance * 0.6f).toDouble())
            // Defaults to 60% of distance, e.g. a distance of 50 gives a preview distance of 30.
            settings.previewDistance =
                unitSettingsData.optDouble("previewDistanceIphone", (settings.distance * 0.6f).toDouble()).toFloat()
            settings.previewSpacing = unitSettingsData.optDouble("previewSpacing", 0.0).toFloat()
            settings.previewSpacingFixed = unitSettingsData.optBoolean("previewSpacingFixed", false)
            JsonArrays.floats(unitSettingsData, "previewShift")

            settings.carsCount = unitSettingsData.optInt(1, "carsCount")

            unitSettingsData.optInt(0, "emojisCarIndex")

            settings.carInterval =
                unitSettingsData.optDouble("carInterval", UnitSettings.carDefaultInterval).toFloat()

            settings.isFlying = unitSettingsData.optBoolean("isFlying", false)
            settings.isSwimming = unitSettingsData.optBoolean("isSwimming", false)
            settings.isWinter = unitSettingsData.optBoolean("isWinter", false)
            settings.isNew = unitSettingsData.optBoolean("isNew", false)
            settings.isFalseTrain = unitSettingsData.optBoolean("isFalseTrain", false)

            // The array is expected to hold at least three values; only the first three are read.
            val position = JsonArrays.floats(unitSettingsData, "position")
            if (position != null) {
                settings.position =
                    Vec3(position[0], position[1], position[2])
            }

            val isRoad = unitSettingsData.optBoolean("isRoad", false)
            if (isRoad) {
                settings.kind = UnitKind.road

                // A road unit always gets a RoadSettings; without a roadSettings object it keeps
                // that class's own field values rather than the defaults below.
                val roadSettingsData = unitSettingsData.optObject("roadSettings")
                val roadSettings = RoadSettings()
                if (null != roadSettingsData) {
                    roadSettings.sideOffset = roadSettingsData.optDouble("sideOffset", 10.0).toFloat()
                    roadSettings.minDistanceToSibling =
                        roadSettingsData.optDouble("minDistanceToSibling", 5.0).toFloat()
                    roadSettings.startAngle = roadSettingsData.optDouble("startAngle", 0.0).toFloat()
                    roadSettings.angleDelta = roadSettingsData.optDouble("angleDelta", 3.14f.toDouble()).toFloat()
                    roadSettings.directionOffset = roadSettingsData.optDouble("directionOffset", -2.0).toFloat()
                    roadSettings.minScale = roadSettingsData.optDouble("minScale", 1.0).toFloat()
                    roadSettings.maxScale = roadSettingsData.optDouble("maxScale", 1.5).toFloat()
                    roadSettings.distance = roadSettingsData.optDouble("distance", 10.0).toFloat()
                    roadSettings.modelProbabilities = JsonArrays.numbers(roadSettingsData, "modelProbabilities")
                    roadSettings.framesCount = JsonArrays.numbers(roadSettingsData, "framesCount")
                }
                settings.roadSettings = roadSettings

            } else {
                settings.kind = UnitKind.unit
            }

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

        // The map styles, by key (MapStyle.forKey falls back to STREETS)
        val mapStyles = JsonObject(AssetReader.readText("data/map_styles.json"))
        for (key in mapStyles.keys()) MapStyle.registry[key] = MapStyle(key, mapStyles.getObject(key))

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


        // 2. Initialize auth manager
        authManager = AuthManager(this)

        // 3. Initialize remote config and start fetching and activating config
        remoteConfig = RemoteConfig()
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
