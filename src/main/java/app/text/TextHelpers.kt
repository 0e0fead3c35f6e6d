/*
 * Unrelated top-level helpers: bolding a word's occurrences in a span builder, writing a short
 * identity summary of an object, rejecting negative longs, looking up a plugin by id, building an
 * on-device subject segmentation client while logging its creation, and passing an uncaught
 * coroutine exception to the registered handlers and then to the current thread's uncaught
 * handler.
 */
package app.text

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import co.d0_2

import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zznz
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzoa
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzob
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzoc
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzqx
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zztl
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zzto
import com.google.android.gms.internal.mlkit_vision_subject_segmentation.zztw
import com.google.mlkit.vision.segmentation.subject.internal.zzd

import io.h_2

import java.util.concurrent.Executor

import app.map.l_2

import mg.i

import oh.n_2

import uh.g_2

/**
 * Offsets come from text, so text must match this builder's content. The next search starts where
 * each match ends, so "a" in "aaa" bolds 0, 1 and 2.
 */
fun SpannableStringBuilder.boldMatches(text: String, word: String) {
    var fromIndex = 0
    while (fromIndex < text.length) {
        val startIndex = text.indexOf(word, fromIndex)
        val endIndex = startIndex + word.length
        if (startIndex == -1 || endIndex > text.length) break

        val styleSpan = StyleSpan(Typeface.BOLD)
        setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Moving at least one past startIndex keeps an empty word from matching the same offset
        // forever; such a word then gets an empty span at each offset.
        fromIndex = maxOf(endIndex, startIndex + 1)
    }
}

fun Any?.appendObjectSummary(builder: StringBuilder) {
    if (this == null) {
        builder.append("null")
        return
    }
    var hostName = this::class.java.simpleName
    // Anonymous classes have an empty simple name, so the full name is cut after its last dot; for
    // example, a.b.Foo$1 gives Foo$1.
    if (hostName.isEmpty()) {
        hostName = this::class.java.name
        val lastDotIndex = hostName.lastIndexOf('.')
        if (lastDotIndex > 0) hostName = hostName.substring(lastDotIndex + 1)
    }
    builder.append(hostName).append('{')
    builder.append(Integer.toHexString(System.identityHashCode(this)))
}

fun checkNotNegative(value: Long, parameter: String) {
    // Zero passes; a value of -1 for "size" throws IllegalArgumentException with the message size
    // (-1) must be >= 0.
    require(value >= 0) { "$parameter ($value) must be >= 0" }
}

fun g_2.annotationPlugin(): n_2 {
    val plugin: l_2? = getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID")
    // Throws NullPointerException when no plugin is registered under that id, and
    // ClassCastException when the plugin is not an n_2.
    return plugin!! as n_2
}

fun createSegmenter(options: qg.c_2): zzd {
  val component = i.c().a(rg.c_2::class.java)
  val segmenter = component.a.get(options) as rg.i
  val executor = component.b.a.get() as Executor

  // Before the client is returned, a creation event carrying options.a() and a no-error status is
  // handed to this logger.
  val logger: zztl = zztw.zzb("subject-segmentation")
  val client = zzd(segmenter, executor)
  val event = zzoc()
  event.zze(zznz.TYPE_THIN)
  val details = zzqx()
  details.zzc(options.a())
  details.zzb(zzoa.NO_ERROR)
  event.zzg(details.zzd())
  logger.zzd(zzto.zzg(event, 1), zzob.ON_DEVICE_SUBJECT_SEGMENTATION_CREATE)
  return client
}

fun reportCoroutineException(context: hn.i, exception: Throwable) {
    for (handler: d0_2 in io.g_2.a) {
        try {
            // Each platform handler is given the exception here.
            handler.handleException(context, exception)
        } catch (_: kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed) {
            // A handler that signals the exception as fully processed ends dispatch, so later
            // handlers and the thread's uncaught handler are skipped.
            return
        } catch (t: Throwable) {
            // A handler that rethrows the same exception reports it unchanged; any other throwable
            // is wrapped with the original added as suppressed, and the loop goes on to the next
            // handler.
            val reported = if (exception === t) {
                exception
            } else {
                RuntimeException("Exception while trying to handle coroutine exception", t).also {
                    it.addSuppressed(exception)
                }
            }
            val thread = Thread.currentThread()
            thread.uncaughtExceptionHandler.uncaughtException(thread, reported)
        }
    }
    // Failures while attaching h_2(context) are ignored so the exception still reaches the
    // uncaught handler.
    try {
        exception.addSuppressed(h_2(context))
    } catch (t: Throwable) {
    }
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
}
