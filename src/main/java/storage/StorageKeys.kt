package storage

/**
 * Keys of the asset bundles that AssetsManager loads. A bundle's key is the assets folder that
 * holds its files; the settings bundle (unit_settings.json, bbs.json) is in data.
 */
object StorageKeys {
    private val folders = mapOf("settings" to "data")

    fun key(name: String): String = folders[name] ?: name
}
