package io.belledex.travelboast

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.media.Route
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaEditTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Taps the description page's photo: the picker, or the editor for the point's media. */
    private fun tapPhoto(settings: PointSettingActivity) {
        settings.binding.viewPager.currentItem = 3
        looper.idle()
        val recycler = settings.viewPagerAdapter.getDescriptionPage().recyclerView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.addPhotoLayout)!!.performClick()
        looper.idle()
    }

    private fun drag(view: View, fromX: Float, toX: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to (fromX + toX) / 2,
            MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    @Test
    fun photoCroppedAndFlippedInTheEditorGoesOnThePointAndOpensAgainAsEdited() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val intent = PointSettingsTest().openSettings(activity, 0, 100f to 100f, 100f to 300f)
        val settings = Robolectric.buildActivity(PointSettingActivity::class.java, intent).setup().get()
        // 40x30: red on the left half, blue on the right. The square crop starts on the middle.
        val picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        for (x in 0 until 20) for (y in 0 until 30) picture.setPixel(x, y, Color.RED)
        val uri = TestGallery.addPicture("halves.png", picture)
        tapPhoto(settings)
        val editor = TestGallery.pickInto(settings, uri)
        assertTrue(editor.binding.saveButton.isChecked)
        editor.binding.saveButton.performClick()
        looper.idle()
        // Dragged far left, the crop stops at the right edge: columns 10..39. The flip mirrors it.
        val canvas = editor.binding.cropCanvas
        drag(canvas, canvas.width * 0.8f, -canvas.width.toFloat(), canvas.height / 2f)
        assertEquals(0.25, canvas.cropRect!!.x, 1e-4)
        editor.binding.flipButton.performClick()
        assertTrue(editor.binding.revertButton.isEnabled)
        TestGallery.export(editor, settings)
        settings.binding.doneButton.performClick()
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(settings).resultIntent)
        val description = activity.mapFragment().routeEditorOverlayView.points[0].description
        val saved = BitmapFactory.decodeFile(File(File(activity.filesDir, "photos"), description.imageFilename).path)
        assertEquals(30, saved.width)
        assertEquals(Color.BLUE, saved.getPixel(17, 15))
        assertEquals(Color.RED, saved.getPixel(25, 15))
        assertEquals(null, description.imageCropRect)

        // The settings open again on the point: its photo opens the original, edited as it was.
        TestGallery.waitFor { File(activity.filesDir, "media_states/${description.imageFilename}.json").exists() }
        val again = Robolectric.buildActivity(PointSettingActivity::class.java, Intent(activity, PointSettingActivity::class.java)
            .putExtra("POINT_ID", "0").putExtra("IMAGE_NAME", description.imageFilename)).setup().get()
        tapPhoto(again)
        val reopened = TestGallery.openEditor(again)
        assertEquals(uri, reopened.request.uri)
        assertTrue(reopened.state.orientation.flipped)
        assertFalse(reopened.state.cutoutOn)
        assertEquals(0.0, reopened.state.cropRect!!.x, 1e-4)
        assertEquals(0.75, reopened.state.cropRect!!.width, 1e-4)

        // A gallery item that changed since is not the source any more: the exported picture opens.
        shadowOf(again).nextStartedActivityForResult
        TestGallery.addPicture("halves.png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        tapPhoto(again)
        val exported = TestGallery.openEditor(again)
        assertEquals(description.imageFilename, exported.request.uri.lastPathSegment)
        assertFalse(exported.state.orientation.flipped)
    }

    @Test
    fun pickedVideoIsTrimmedToThreeSeconds() {
        val settings = Robolectric.buildActivity(PointSettingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PointSettingActivity::class.java).putExtra("POINT_ID", "0")).setup().get()
        val uri = TestGallery.addClip()
        tapPhoto(settings)
        val editor = TestGallery.pickInto(settings, uri)
        assertEquals(View.VISIBLE, editor.binding.linearL.visibility)
        // The cutout, on by default for a point's media, goes off: the video is only trimmed.
        editor.binding.saveButton.performClick()
        // The end handle goes from 5 s to 3 s on a 1000 px trimmer.
        val trimmer = editor.binding.trimmer.apply { layout(0, 0, 1000, 56) }
        drag(trimmer, 999f, 600f, 28f)
        assertEquals(3000L, editor.trimRange!!.end)
        TestGallery.export(editor, settings)
        settings.binding.doneButton.performClick()
        val result = shadowOf(settings).resultIntent
        val video = File(File(settings.filesDir, "photos"), result.getStringExtra("IMAGE_NAME")!!)
        assertTrue(video.name.startsWith("video_"))
        assertEquals(3000.0, result.getDoubleExtra("IMAGE_DURATION", 0.0), 0.0)
        // A real MP4, with three of the five frames.
        assertArrayEquals("ftyp".toByteArray(), video.readBytes().copyOfRange(4, 8))
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "gallery/clip.mp4")
        assertTrue(video.length() < clip.length())
        // The source of a video edit is kept in the app's copies, named in its saved state.
        TestGallery.waitFor { Route.store(settings).loadState(video.name)?.copyName?.let { File(settings.filesDir, "media_copies/$it").exists() } == true }
        assertArrayEquals(clip.readBytes(), File(settings.filesDir, "media_copies/" + Route.store(settings).loadState(video.name)!!.copyName).readBytes())
    }

    @Test
    fun videoCutOutGoesOnThePointAsColourBesideAlphaAndALeftOneWritesNothing() {
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val intent = PointSettingsTest().openSettings(map, 0, 100f to 100f, 100f to 300f)
        val settings = Robolectric.buildActivity(PointSettingActivity::class.java, intent).setup().get()
        val uri = TestGallery.addClip()
        // The cutout reads the trimmed copy in the cache, once it is there.
        fun copy(): File {
            var copy: File? = null
            TestGallery.waitFor { copy = settings.cacheDir.listFiles()!!.firstOrNull { it.name.startsWith("media_edit_") }; copy != null }
            return copy!!
        }
        val decoding = Semaphore(0)
        val gate = CountDownLatch(1)
        val photos = File(settings.filesDir, "photos")
        fun written() = listOf(photos, settings.cacheDir).flatMap { it.list().orEmpty().filter { name -> name.startsWith("video_alpha_") || name.startsWith("media_edit_") } }

        // The toggle shows for a video, on; left during the cutout, the editor writes nothing.
        tapPhoto(settings)
        val ask = shadowOf(settings).nextStartedActivityForResult
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(uri))
        TestGallery.waitFor { shadowOf(settings).peekNextStartedActivityForResult() != null }
        val leaving = Robolectric.buildActivity(MediaEditActivity::class.java, shadowOf(settings).nextStartedActivityForResult.intent).setup()
        TestGallery.waitFor { leaving.get().binding.doneButton.isEnabled }
        assertEquals(View.VISIBLE, leaving.get().binding.saveButton.visibility)
        assertTrue(leaving.get().binding.saveButton.isChecked)
        leaving.get().binding.doneButton.performClick()
        TestGallery.feedFrames(copy()) { input, output ->
            decoding.release()
            gate.await()
            output.put(input)
        }
        TestGallery.waitFor { decoding.tryAcquire() }
        leaving.pause().stop().destroy()
        gate.countDown()
        TestGallery.waitFor { Thread.getAllStackTraces().keys.none { it.name == "VideoCutoutExport" } }
        looper.idle()
        assertEquals(listOf<String>(), written())

        // Exported, it comes to the point as video_alpha_*.mp4: in each 32x12 frame the picture, and
        // beside it the subject's alpha as grey (white 235, black 16 in the Y plane).
        tapPhoto(settings)
        val editor = TestGallery.pickInto(settings, uri)
        editor.binding.doneButton.performClick()
        TestGallery.feedFrames(copy())
        TestGallery.export(editor, settings)
        settings.binding.doneButton.performClick()
        shadowOf(map).receiveResult(intent, Activity.RESULT_OK, shadowOf(settings).resultIntent)
        val name = map.mapFragment().routeEditorOverlayView.points[0].description.imageFilename
        assertEquals(listOf(name), written())
        val video = File(photos, name).readBytes()
        assertEquals(3 * 576, video.size)
        for (at in listOf(0, 2 * 576)) {
            val luma = { x: Int, y: Int -> video[at + y * 32 + x].toInt() and 0xff }
            assertEquals(200, luma(1, 1))
            assertEquals(82.0, luma(5, 5).toDouble(), 2.0)
            assertEquals(16, luma(17, 1))
            assertEquals(235, luma(21, 5))
        }
    }
}
