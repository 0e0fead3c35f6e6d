package io.belledex.travelboast

import android.os.Looper
import assetserver.AssetServer
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * One local pack server for the whole run, serving a copy of stubs/assetserver/packs that a test
 * may spoil. The application reads assets.baseUrl when it starts, so test classes start this
 * before their tests (@BeforeClass).
 */
object LocalAssetServer {
    val packs = File("target/asset-packs")

    fun start() {
        if (System.getProperty("assets.baseUrl") != null) return
        packs.deleteRecursively()
        File("stubs/assetserver/packs").copyRecursively(packs)
        System.setProperty("assets.baseUrl", AssetServer(packs.toPath()).baseUrl())
    }

    /** Runs the main looper until done holds: packs download on other threads. */
    fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
