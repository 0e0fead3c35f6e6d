package io.belledex.travelboast.liftsubject

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.SystemClock
import app.segmentation.FrameSize
import app.segmentation.OutputMode
import app.segmentation.applyMode
import app.segmentation.scaleToFit
import com.google.android.gms.tasks.Tasks
import input.ImageInput
import recording.VideoRecorder
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException

/**
 * Cuts the subject out of each frame of a video: MediaExtractor and a MediaCodec decoder read the
 * frames, SubjectSegmenter (the ML Kit stand-in) finds the subject on every [Config.strideFrames]th
 * frame (the frames between keep its mask), and an H.264 encoder and MediaMuxer write the frames
 * that [OutputMode] names, as recording.VideoRecorder does.
 */
class VideoSubjectLifter(private val context: Context) {
    /** A size or count of 0 sets no limit: segmented at the frame's size, every frame, all frames. */
    class Config(val outputMode: OutputMode, val maxInferenceSize: Int, val strideFrames: Int, val maxFrames: Int)

    /** A run's frames and the milliseconds that its steps took. */
    class Stats(
        val frames: Int, val segmentedFrames: Int, val decodeMs: Long, val readbackMs: Long, val segmentMs: Long,
        val encodeMs: Long, val totalMs: Long, val firstSegmentMs: Long,
        val displaySize: FrameSize, val inferenceSize: FrameSize, val encodedSize: FrameSize,
    )

    /**
     * Writes the cut-out video of [uri] to [output]; [progress] gets the share done and each frame
     * written. Once [cancelled] says so it stops and throws CancellationException; then, as after a
     * failure, [output] is deleted.
     */
    fun process(uri: Uri, output: File, config: Config, cancelled: () -> Boolean, progress: (Float, Bitmap) -> Unit): Stats {
        val startMs = SystemClock.elapsedRealtime()
        val extractor = MediaExtractor()
        val segmenter = SubjectSegmenter(context)
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        var written = false
        try {
            extractor.setDataSource(context, uri, null)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
            } ?: throw IOException("No video in $uri")
            val format = extractor.getTrackFormat(track)
            extractor.selectTrack(track)
            // The encoder takes even sizes.
            val size = FrameSize(format.getInteger(MediaFormat.KEY_WIDTH) and 1.inv(), format.getInteger(MediaFormat.KEY_HEIGHT) and 1.inv())
            val rotation = format.intOr(MediaFormat.KEY_ROTATION, 0)
            val displaySize = if (rotation % 180 == 0) size else FrameSize(size.height, size.width)
            val inferenceSize = if (config.maxInferenceSize > 0) scaleToFit(size, config.maxInferenceSize) else size
            val encodedSize = applyMode(size, config.outputMode)
            val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
            val frameRate = format.intOr(MediaFormat.KEY_FRAME_RATE, 30)
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            decoder.configure(format, null, null, 0)
            decoder.start()
            encoder = MediaCodec.createEncoderByType(VideoRecorder.MIME_TYPE)
            encoder.configure(MediaFormat.createVideoFormat(VideoRecorder.MIME_TYPE, encodedSize.width, encodedSize.height).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
                setInteger(MediaFormat.KEY_BIT_RATE, encodedSize.width * encodedSize.height * 4)
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()
            muxer = MediaMuxer(output.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer.setOrientationHint(rotation)
            val sink = VideoRecorder.Sink(encoder, muxer)

            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var frames = 0
            var segmented = 0
            var decodeMs = 0L
            var readbackMs = 0L
            var segmentMs = 0L
            var firstSegmentMs = 0L
            var encodeMs = 0L
            var mask: IntArray? = null
            while (config.maxFrames <= 0 || frames < config.maxFrames) {
                if (cancelled()) throw CancellationException("Cancelled")
                var time = SystemClock.elapsedRealtime()
                if (!inputDone) {
                    val index = decoder.dequeueInputBuffer(VideoRecorder.TIMEOUT_US)
                    if (index >= 0) {
                        val count = extractor.readSampleData(decoder.getInputBuffer(index)!!, 0)
                        if (count < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(index, 0, count, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val index = decoder.dequeueOutputBuffer(info, VideoRecorder.TIMEOUT_US)
                if (index < 0) continue
                val pixels = if (info.size > 0) toArgb(decoder.getOutputBuffer(index)!!, info.offset, decoder.outputFormat, size) else null
                decoder.releaseOutputBuffer(index, false)
                if (pixels == null) {
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break else continue
                }
                decodeMs += SystemClock.elapsedRealtime() - time
                if (frames % config.strideFrames.coerceAtLeast(1) == 0) {
                    time = SystemClock.elapsedRealtime()
                    val frame = Bitmap.createScaledBitmap(Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888),
                        inferenceSize.width, inferenceSize.height, true)
                    readbackMs += SystemClock.elapsedRealtime() - time
                    time = SystemClock.elapsedRealtime()
                    // A frame without a subject is all background.
                    val subject = segmenter.extractSubject(frame, Tasks.await(segmenter.segmenter.m(ImageInput(frame))), false)
                    mask = (subject as? SubjectSegmenter.SegmentationResult.Success)?.bitmap?.let {
                        val scaled = Bitmap.createScaledBitmap(it, size.width, size.height, true)
                        IntArray(pixels.size).also { alpha -> scaled.getPixels(alpha, 0, size.width, 0, 0, size.width, size.height) }
                    }
                    if (segmented++ == 0) firstSegmentMs = SystemClock.elapsedRealtime() - time
                    else segmentMs += SystemClock.elapsedRealtime() - time
                }
                time = SystemClock.elapsedRealtime()
                val composed = compose(pixels, mask, size, encodedSize, config.outputMode)
                sink.encode(VideoRecorder.toYuv420(composed, encodedSize.width, encodedSize.height), info.presentationTimeUs, 0)
                encodeMs += SystemClock.elapsedRealtime() - time
                frames++
                val share = if (durationUs > 0) info.presentationTimeUs.toFloat() / durationUs else 0f
                progress(maxOf(share, if (config.maxFrames > 0) frames.toFloat() / config.maxFrames else 0f).coerceIn(0f, 1f),
                    Bitmap.createBitmap(composed, encodedSize.width, encodedSize.height, Bitmap.Config.ARGB_8888))
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
            }
            if (cancelled()) throw CancellationException("Cancelled")
            val endTime = SystemClock.elapsedRealtime()
            sink.encode(ByteArray(0), info.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            if (sink.started) muxer.stop()
            encodeMs += SystemClock.elapsedRealtime() - endTime
            written = true
            return Stats(frames, segmented, decodeMs, readbackMs, segmentMs, encodeMs, SystemClock.elapsedRealtime() - startMs,
                firstSegmentMs, displaySize, inferenceSize, encodedSize)
        } finally {
            decoder?.release()
            encoder?.release()
            muxer?.release()
            extractor.release()
            segmenter.close()
            if (!written) output.delete()
        }
    }

    companion object {
        private fun MediaFormat.intOr(key: String, default: Int) = if (containsKey(key)) getInteger(key) else default

        /**
         * A decoded frame, YUV 4:2:0 (BT.601) in [format]'s layout: planar, or with U and V
         * interleaved after the Y plane, rows [MediaFormat.KEY_STRIDE] bytes apart; as ARGB pixels.
         */
        private fun toArgb(buffer: ByteBuffer, offset: Int, format: MediaFormat, size: FrameSize): IntArray {
            val stride = format.intOr(MediaFormat.KEY_STRIDE, size.width)
            val rows = format.intOr(MediaFormat.KEY_SLICE_HEIGHT, size.height)
            val chroma = offset + stride * rows
            val planar = format.intOr(MediaFormat.KEY_COLOR_FORMAT, 0) == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
            // Planar: the V plane follows the U plane, a quarter of the Y plane.
            val quarter = stride / 2 * (rows / 2)
            return IntArray(size.width * size.height) { i ->
                val row = i / size.width
                val col = i % size.width
                val c = if (planar) chroma + row / 2 * (stride / 2) + col / 2 else chroma + row / 2 * stride + col / 2 * 2
                val y = 298 * ((buffer.get(offset + row * stride + col).toInt() and 0xff) - 16)
                val u = (buffer.get(c).toInt() and 0xff) - 128
                val v = (buffer.get(if (planar) c + quarter else c + 1).toInt() and 0xff) - 128
                Color.rgb(((y + 409 * v + 128) shr 8).coerceIn(0, 255), ((y - 100 * u - 208 * v + 128) shr 8).coerceIn(0, 255),
                    ((y + 516 * u + 128) shr 8).coerceIn(0, 255))
            }
        }

        /**
         * PACKED_ALPHA: the frame with the subject's alpha as grey on its right; BLACK_BACKGROUND:
         * the subject on black. Without a [mask] nothing is subject.
         */
        private fun compose(pixels: IntArray, mask: IntArray?, size: FrameSize, encodedSize: FrameSize, mode: OutputMode): IntArray {
            val out = IntArray(encodedSize.width * encodedSize.height)
            for (row in 0 until size.height) for (col in 0 until size.width) {
                val colour = pixels[row * size.width + col]
                val alpha = (mask?.get(row * size.width + col) ?: 0) ushr 24
                if (mode == OutputMode.PACKED_ALPHA) {
                    out[row * encodedSize.width + col] = colour
                    out[row * encodedSize.width + size.width + col] = Color.rgb(alpha, alpha, alpha)
                } else {
                    out[row * encodedSize.width + col] =
                        Color.rgb(Color.red(colour) * alpha / 255, Color.green(colour) * alpha / 255, Color.blue(colour) * alpha / 255)
                }
            }
            return out
        }
    }
}
