package io.belledex.travelboast

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.view.ViewConfiguration
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.capture.VideoPreviewFragment
import app.handlers.AdManager
import app.handlers.RateDialogFragment
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoSaveTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val preferences get() = PreferencesStorage(RuntimeEnvironment.getApplication()).preferences
    private lateinit var map: ActivityController<MapActivity>

    @Before
    fun mediaStore() {
        TestGallery.mediaStore()
        VideoPreviewActivity.Settings.speedMode = VideoPreviewActivity.SpeedMode.X3
        VideoPreviewActivity.Settings.ratioMode = VideoPreviewActivity.RatioMode.R11
        // An ad request that an earlier test left unanswered.
        AdManager.rewardedLoading = false
    }

    @After
    fun noPurchaseNorAd() {
        SubscriptionManager.purchases.clear()
        RewardedInterstitialAd.fills = 0
    }

    /** A user who has done the tutorial and saved a video is one that ads are for. */
    private fun savedOneVideo() {
        preferences.edit().putString("USER_STATE", "COMPLETED").putInt("VIDEO_SAVING_COUNT", 1).apply()
    }

    /** A route of three points on the map, then Play: the preview it opens, ready. */
    private fun openPreview(): VideoPreviewActivity {
        map = Robolectric.buildActivity(MapActivity::class.java).setup()
        val overlay = map.get().mapFragment().routeEditorOverlayView
        for ((x, y) in listOf(100f to 100f, 140f to 160f, 180f to 120f)) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
                overlay.dispatchTouchEvent(event)
                event.recycle()
            }
            looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
        map.get().findViewById<View>(R.id.playButton)!!.performClick()
        val intent = shadowOf(map.get()).nextStartedActivity
        map.pause()
        val preview = Robolectric.buildActivity(VideoPreviewActivity::class.java, intent).setup().get()
        looper.idleFor(Duration.ofMillis(400))
        assertTrue(preview.previewReady)
        // The storage permissions it asks for.
        while (shadowOf(preview).nextStartedActivity != null) continue
        return preview
    }

    /** Runs the saving until the saved screen starts: its intent. */
    private fun savedScreen(preview: VideoPreviewActivity): Intent {
        TestGallery.waitFor { shadowOf(preview).peekNextStartedActivity() != null }
        return shadowOf(preview).nextStartedActivity.also { assertEquals(VideoSavedActivity::class.java.name, it.component!!.className) }
    }

    private fun overlay(preview: VideoPreviewActivity) =
        (preview.supportFragmentManager.findFragmentById(R.id.videoFrame) as VideoPreviewFragment).videoPresenter!!.scene!!.overlay

    @Test
    fun subscriberExportsTheVideoAndSharesIt() {
        SubscriptionManager.purchases.add("subscription")
        val preview = openPreview()
        assertTrue(preview.binding.exportButton.isEnabled)
        preview.binding.exportButton.performClick()
        // No ad for a subscriber: the video is recorded at once, with its progress shown.
        assertNull(preview.supportFragmentManager.findFragmentByTag("ConfirmAd tag"))
        TestGallery.waitFor { preview.saveDialog!!.isAdded }
        val saved = savedScreen(preview)

        val uri = Uri.parse(saved.getStringExtra("EXTRA_VIDEO_URI"))
        val entry = TestGallery.inserted[uri]!!
        assertTrue(entry.getAsString("_display_name"), entry.getAsString("_display_name").matches(Regex("TravelBoast_[-_0-9]+\\.mp4")))
        assertEquals(0, entry.getAsInteger("is_pending"))
        assertTrue(TestGallery.file(uri).length() > 0)
        assertEquals(1, preferences.getInt("VIDEO_SAVING_COUNT", 0))
        assertNull(overlay(preview).watermark)
        assertTrue(preview.binding.exportButton.isEnabled)

        val screen = Robolectric.buildActivity(VideoSavedActivity::class.java, saved).setup().get()
        // Edge to edge, the share buttons stay above the navigation bar.
        val bottomBar = screen.findViewById<View>(R.id.bottom)!!
        ViewCompat.dispatchApplyWindowInsets(bottomBar, WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build())
        assertEquals(48, bottomBar.paddingBottom)
        screen.findViewById<View>(R.id.shareOtherImageView)!!.performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun aFirstVideoWithoutPurchaseSavesAtOnceWithTheWatermark() {
        val preview = openPreview()
        preview.binding.exportButton.performClick()
        assertNull(preview.supportFragmentManager.findFragmentByTag("ConfirmAd tag"))
        savedScreen(preview)
        assertEquals(1, preferences.getInt("VIDEO_SAVING_COUNT", 0))
        assertNotNull(overlay(preview).watermark)
        assertNotNull(overlay(preview).logo)
    }

    @Test
    fun withoutPurchaseAnAdIsWatchedForItsRewardThenTheVideoSaves() {
        savedOneVideo()
        RewardedInterstitialAd.fills = 1
        val preview = openPreview()
        assertNotNull(AdManager.rewardedAd)
        assertTrue(preview.binding.exportButton.isEnabled)
        preview.binding.exportButton.performClick()
        looper.idle()
        val dialog = preview.supportFragmentManager.findFragmentByTag("ConfirmAd tag") as ConfirmAdDialog
        val watchAd = dialog.requireView().findViewById<View>(R.id.watchAdButton)!!
        assertTrue(watchAd.isEnabled)
        watchAd.performClick()
        looper.idle()
        savedScreen(preview)
        assertEquals(2, preferences.getInt("VIDEO_SAVING_COUNT", 0))
    }

    @Test
    fun theAdDialogOffersTheSubscriptionInstead() {
        savedOneVideo()
        val preview = openPreview()
        // No ad filled: the loading has ended, so the dialog can be opened.
        assertTrue(preview.binding.exportButton.isEnabled)
        preview.binding.exportButton.performClick()
        looper.idle()
        val dialog = preview.supportFragmentManager.findFragmentByTag("ConfirmAd tag") as ConfirmAdDialog
        dialog.requireView().findViewById<View>(R.id.checkOutSubscriptionsButton)!!.performClick()
        looper.idle()
        assertTrue(preview.supportFragmentManager.findFragmentByTag("Subscribe tag") is SubscribeDialogFragment)
        assertNull(preview.saveDialog)
        assertTrue(TestGallery.inserted.isEmpty())
    }

    @Test
    fun cancellingStopsTheSaving() {
        SubscriptionManager.purchases.add("subscription")
        val preview = openPreview()
        preview.binding.exportButton.performClick()
        TestGallery.waitFor { preview.saveDialog!!.isAdded }
        assertFalse(preview.binding.exportButton.isEnabled)
        // The dialog shows the saving from the start: its title and Cancel, no error.
        val dialog = preview.saveDialog!!.requireView()
        assertEquals(preview.getString(R.string.video_rendering_in_progress), dialog.findViewById<TextView>(R.id.videoIsBeingSavedTitle)!!.text.toString())
        assertEquals(preview.getString(R.string.video_rendering_cancel), dialog.findViewById<TextView>(R.id.actionButton)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.errorWindowTitle)!!.visibility)
        dialog.findViewById<View>(R.id.actionButton)!!.performClick()
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(preview.binding.exportButton.isEnabled)
        assertFalse(preview.saveDialog!!.isAdded)
        assertTrue(TestGallery.inserted.isEmpty())
        assertEquals(0, preferences.getInt("VIDEO_SAVING_COUNT", 0))
    }

    /** Back on the map: the rate prompt it shows, if any. */
    private fun ratePrompt(): RateDialogFragment? {
        map.resume()
        looper.idle()
        return (map.get().supportFragmentManager.findFragmentByTag("Rate tag") as RateDialogFragment?).also { map.pause() }
    }

    @Test
    fun theFifthSavedVideoBringsTheRatePromptNotAgainWithinTenDays() {
        preferences.edit().putInt("VIDEO_SAVING_COUNT", 4).apply()
        val preview = openPreview()
        assertNull(map.get().supportFragmentManager.findFragmentByTag("Rate tag"))
        preview.binding.exportButton.performClick()
        savedScreen(preview)

        // Later closes it; it counts, and it waits ten days.
        ratePrompt()!!.requireView().findViewById<View>(R.id.cancelButton)!!.performClick()
        looper.idle()
        assertEquals(1, preferences.getInt("RATING_REQUEST_COUNT", 0))
        assertNull(ratePrompt())
        preferences.edit().putLong("RATING_REQUEST_TIME", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10)).apply()

        // Review opens the app's store page, and the prompt is done.
        ratePrompt()!!.requireView().findViewById<View>(R.id.reviewButton)!!.performClick()
        val store = shadowOf(map.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=io.belledex.travelboast", store.dataString)
        assertTrue(preferences.getBoolean("RATING_DONE", false))
        preferences.edit().putLong("RATING_REQUEST_TIME", 0L).apply()
        assertNull(ratePrompt())
    }
}
