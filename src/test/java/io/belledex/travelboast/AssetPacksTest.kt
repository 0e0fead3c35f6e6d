package io.belledex.travelboast

import android.content.Intent
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import app.assetloader.AssetLoadException
import app.assets.AssetUtils
import assetserver.AssetServer
import io.belledex.travelboast.assets.AssetEntry
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Model
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import units.UnitSettings
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class AssetPacksTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = LocalAssetServer.start()
    }

    /** Taps the named locked model (or, on page 2, effect) in point settings: the loading dialog it shows. */
    private fun tapLocked(settings: PointSettingActivity, name: String, page: Int = 0): AssetsLoadingDialog? {
        settings.binding.viewPager.currentItem = page
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = settings.viewPagerAdapter.pages[page].recyclerView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        val model = (recycler.adapter as ModelsRecyclerViewAdapter).items.withIndex().first { (it.value as? Model)?.names?.contains(name) == true }
        assertTrue((model.value as Model).locked)
        recycler.findViewHolderForAdapterPosition(model.index)!!.itemView.performClick()
        settings.supportFragmentManager.executePendingTransactions()
        return settings.supportFragmentManager.findFragmentByTag("AssetsLoadingDialog tag") as AssetsLoadingDialog?
    }

    private fun newSettings() = Robolectric.buildActivity(PointSettingActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PointSettingActivity::class.java).putExtra("POINT_ID", "0")).setup().get()

    @Test
    fun lockedModelsPackIsDownloadedWithItsProgressBeforeThePromoOpens() {
        val settings = newSettings()
        // The car's pack is not in the app's assets: it downloads while the dialog shows how far.
        val dialog = tapLocked(settings, "car_01")!!
        val progress = dialog.requireDialog().findViewById<ProgressBar>(R.id.progressBar)!!
        assertEquals(0, progress.progress)
        LocalAssetServer.await { shadowOf(settings).peekNextStartedActivity() != null }
        assertEquals(100, progress.progress)
        assertFalse(dialog.isAdded)
        assertEquals("car_01", shadowOf(settings).nextStartedActivity.getStringExtra("MODEL_TYPE"))
        // Its file is in files/assets as the server has it.
        assertArrayEquals(File(LocalAssetServer.packs, "car_01/models/car_01.png").readBytes(),
            File(settings.filesDir, "assets/main/models/car_01.png").readBytes())

        // Once loaded, the pack opens the promo at once.
        val again = newSettings()
        assertEquals(null, tapLocked(again, "car_01"))
        assertEquals("car_01", shadowOf(again).nextStartedActivity.getStringExtra("MODEL_TYPE"))
    }

    @Test
    fun lockedEffectsPackIsDownloadedBeforeItsPromoOpens() {
        val settings = newSettings()
        tapLocked(settings, "houses_01", 2)
        LocalAssetServer.await { shadowOf(settings).peekNextStartedActivity() != null }
        assertEquals("houses_01", shadowOf(settings).nextStartedActivity.getStringExtra("MODEL_TYPE"))
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun requiredPackThatTheServerChangedComesDownAtStart() {
        // A server whose settings pack opens the car to everybody; the app starts on it.
        val packs = File("target/asset-packs-changed").apply { deleteRecursively(); File("stubs/assetserver/packs").copyRecursively(this) }
        File(packs, "settings/unit_settings.json").apply { writeText(readText().replaceFirst("\"tier\": 1", "\"tier\": 0")) }
        val baseUrl = System.getProperty("assets.baseUrl")
        AssetServer(packs.toPath()).use {
            System.setProperty("assets.baseUrl", it.baseUrl())
            try {
                Robolectric.buildActivity(MapActivity::class.java).setup()
                LocalAssetServer.await { UnitSettings.all["car_01"]!!.tier == 0 }
            } finally {
                System.setProperty("assets.baseUrl", baseUrl)
            }
        }
        // The point settings show it open.
        val models = (newSettings().viewPagerAdapter.pages[0].recyclerView.adapter as ModelsRecyclerViewAdapter).items.filterIsInstance<Model>()
        assertFalse(models.first { "car_01" in it.names }.locked)
    }

    @Test
    fun packWhoseZipFailsItsChecksumIsRefused() {
        // The plane's texture changed after the server published its manifest.
        File(LocalAssetServer.packs, "airplane_01/models/airplane_01.png").appendBytes(byteArrayOf(0))
        val settings = newSettings()
        val dialog = tapLocked(settings, "airplane_01")!!
        val title = dialog.requireDialog().findViewById<TextView>(R.id.dialogTitle)!!
        LocalAssetServer.await { title.text == settings.getString(R.string.assets_loading_error) }
        assertEquals(null, shadowOf(settings).nextStartedActivity)
        assertFalse(File(settings.filesDir, "assets/main/models/airplane_01.png").exists())
        assertFalse(File(settings.cacheDir, "assets-tmp/main/airplane_01.zip").exists())
        assertFalse(AssetsManager.assetsLoader.isAvailable("airplane_01"))
    }

    @Test
    fun aSecondCopyOfAnExpectedFileIsCheckedToo() {
        // An archive that holds a.png twice (b.png renamed in its bytes), the second copy other than the first.
        val bytes = java.io.ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip -> for ((name, text) in listOf("a.png" to "first", "b.png" to "other")) { zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) } }
        }.toByteArray().toString(Charsets.ISO_8859_1).replace("b.png", "a.png").toByteArray(Charsets.ISO_8859_1)
        val zip = File("target/twice.zip").apply { writeBytes(bytes) }
        val expected = AssetEntry().apply { fileName = "a.png"; sha256 = MessageDigest.getInstance("SHA-256").digest("first".toByteArray()).joinToString("") { "%02x".format(it) } }
        val staging = File("target/twice")
        assertThrows(AssetLoadException::class.java) { AssetUtils.extractVerifiedZip(zip, staging, listOf(expected)) }
        assertFalse(staging.exists())
    }
}
