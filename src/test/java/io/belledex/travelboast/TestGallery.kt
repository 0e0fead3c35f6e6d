package io.belledex.travelboast

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.muxer.BufferInfo
import androidx.media3.muxer.Mp4Muxer
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The device's gallery in tests: serves the files that a test puts in it, with their type and size,
 * and, as the media store (authority media), keeps what the app adds ([inserted]) with its file.
 */
class TestGallery : ContentProvider() {
    override fun onCreate() = true

    override fun getType(uri: Uri) = if (uri.path!!.endsWith(".mp4")) "video/mp4" else "image/png"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(dir, uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(projection).apply { addRow(projection!!.map { if (it == "_size") File(dir, uri.lastPathSegment!!).length() else null }) }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        Uri.withAppendedPath(uri, "media${inserted.size + 1}").also { inserted[it] = ContentValues(values) }
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = inserted[uri]?.let { it.putAll(values); 1 } ?: 0

    companion object {
        private val dir get() = File(RuntimeEnvironment.getApplication().cacheDir, "gallery").apply { mkdirs() }
        val inserted = LinkedHashMap<Uri, ContentValues>()

        /** Serves as the media store: its entries start empty. */
        fun mediaStore() {
            inserted.clear()
            Robolectric.setupContentProvider(TestGallery::class.java, "media")
        }

        /** The file of a media store entry. */
        fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)

        /** Puts a file in the gallery: its uri. */
        fun add(name: String, write: (File) -> Unit): Uri {
            Robolectric.setupContentProvider(TestGallery::class.java, "test.gallery")
            write(File(dir, name))
            return Uri.parse("content://test.gallery/$name")
        }

        fun addPicture(name: String, picture: Bitmap) = add(name) { file -> file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) } }

        /** Five one-second frames; what Robolectric can't decode, the retriever is told. */
        fun addClip(): Uri {
            val uri = add("clip.mp4") { file ->
                val muxer = Mp4Muxer.Builder(FileOutputStream(file)).build()
                val track = muxer.addTrack(Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H263).setWidth(64).setHeight(48).build())
                for (second in 0 until 5) muxer.writeSampleData(track, ByteBuffer.wrap(ByteArray(200) { second.toByte() }), BufferInfo(second * 1_000_000L, 200, C.BUFFER_FLAG_KEY_FRAME))
                muxer.close()
            }
            val source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
            return uri
        }

        /**
         * Gives the extractor, for the video in [file], three frames as its decoder ([decode], a
         * frame at a time) gives them: 16x12, YUV 4:2:0 planar, light grey with a red 6x4 block at
         * (4, 4), the subject.
         */
        fun feedFrames(file: File, decode: (ByteBuffer, ByteBuffer) -> Unit = { input, output -> output.put(input) }) {
            val frame = ByteArray(288) { i ->
                val plane = if (i < 192) 0 else if (i < 240) 1 else 2
                val (x, y) = if (plane == 0) i % 16 to i / 16 else (i - 192 - 48 * (plane - 1)).let { it % 8 * 2 to it / 8 * 2 }
                val red = x in 4 until 10 && y in 4 until 8
                (if (red) intArrayOf(82, 90, 240)[plane] else intArrayOf(200, 128, 128)[plane]).toByte()
            }
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 12)
                .apply { setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) }
            ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(frame.size, frame.size, decode))
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), format, frame + frame + frame)
        }

        /** Runs the main looper and the clock until [done], while the work on other threads goes on. */
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 60_000
            while (!done()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(10)
            }
        }

        /** Answers the picker that [activity] opened with [uri]: the editor it starts, set up. */
        fun pickInto(activity: Activity, uri: Uri): MediaEditActivity {
            val ask = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, ask.intent.action)
            shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(uri))
            return openEditor(activity)
        }

        /** The editor that [activity] started, once it shows its media. */
        fun openEditor(activity: Activity): MediaEditActivity {
            waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val editor = Robolectric.buildActivity(MediaEditActivity::class.java, shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get()
            waitFor { editor.binding.doneButton.isEnabled }
            return editor
        }

        /** Exports the edit and gives its result back to [activity]. */
        fun export(editor: MediaEditActivity, activity: Activity) {
            editor.binding.doneButton.performClick()
            waitFor { editor.isFinishing }
            val asked = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(asked.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
