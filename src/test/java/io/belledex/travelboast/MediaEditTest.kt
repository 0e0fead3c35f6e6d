package io.belledex.travelboast

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.muxer.BufferInfo
import androidx.media3.muxer.Mp4Muxer
import app.media.Route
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaEditTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Taps the description page's photo: the picker, or the editor for the point's media. */
    private fun tapPhoto(settings: PointSettingActivity) {
        settings.binding.viewPager.currentItem = 3
        looper.idle()
        val recycler = settings.viewPagerAdapter.getThirdPage().recyclerView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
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
        // Five one-second frames; what Robolectric can't decode, the retriever is told.
        val uri = TestGallery.add("clip.mp4") { file ->
            val muxer = Mp4Muxer.Builder(FileOutputStream(file)).build()
            val track = muxer.addTrack(Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H263).setWidth(64).setHeight(48).build())
            for (second in 0 until 5) muxer.writeSampleData(track, ByteBuffer.wrap(ByteArray(200) { second.toByte() }), BufferInfo(second * 1_000_000L, 200, C.BUFFER_FLAG_KEY_FRAME))
            muxer.close()
        }
        val source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        tapPhoto(settings)
        val editor = TestGallery.pickInto(settings, uri)
        assertEquals(View.VISIBLE, editor.binding.linearL.visibility)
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
}
