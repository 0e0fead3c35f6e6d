package app.faq

import android.content.Intent
import io.belledex.travelboast.user.RouteMediaViewerActivity

/** Callback whose behaviour is selected by [caseIndex]. */
class ResultHandler(
    val target: Any,
    val caseIndex: Int
) : Function1<Any?, Any?> {
    /**
     * Each case casts target and p1 to fixed types, so a caseIndex paired with the wrong target or
     * argument throws ClassCastException. Every case except 2 returns Unit.
     */
    override operator fun invoke(p1: Any?): Any? = when(caseIndex) {
        0 -> {
            (target as FaqFragment2).setGeocodingEnabled(p1 as Boolean)
            Unit
        }
        // Nothing built makes kinds 1 to 4: they need members that the built VideoPreviewActivity
        // (listAdapter) and SubjectSegDebugActivity (liftProcessor.process) lack, and the absent
        // jo.g_2, app.callbacks.SegmentResultHandler, app.media2.MediaPicker and PurchaseQueryManager.
        // 1 -> (target as VideoPreviewActivity).let { acty ->
        //     val items = ChangeMapActivity.MapListBuilder.buildItems(acty)
        //     acty.listAdapter?.setItems(items)
        //     Unit
        // }
        // 2 -> {
        //     val group = p1 as Int
        //     // Matcher.start and end return -1 for a group that took no part in the match. For
        //     // example, -1 until -1 gives first -1, so the result is null rather than a MatchGroup.
        //     val matcher = (target as jo.g_2).a.a as Matcher
        //     val range = matcher.start(group) until matcher.end(group)
        //     if (range.first >= 0)
        //         MatchGroup(matcher.group(group), range)
        //     else null
        // }
        // 3 -> (target as SubjectSegDebugActivity).let { a ->
        //     // Loads the picked image into a Bitmap, shows it and runs
        //     // subject segmentation on it.
        //     val uriString = (p1 as MediaPicker.PickResult).uri.toString()
        //     val binding = a.binding
        //     binding.statusText.text = "Loading bitmap\u2026"
        //     // Both views are cleared before decoding, so a failed pick never shows the previous
        //     // run's images.
        //     binding.inputImage.setImageDrawable(null)
        //     binding.outputImage.setImageDrawable(null)
        //
        //     // Decode bitmap from URI
        //     val uri = Uri.parse(uriString)
        //     val bmp = try {
        //         // A null stream and any exception both end as a null bitmap, so every failure
        //         // takes the single error branch below.
        //         a.contentResolver.openInputStream(uri)?.use { stream ->
        //             BitmapFactory.decodeStream(stream)
        //         }
        //     } catch (e: Exception) {
        //         null
        //     }
        //
        //     if (bmp == null) {
        //         a.binding.statusText.text = "Failed to decode bitmap"
        //         Toast.makeText(a, "Failed to decode bitmap", Toast.LENGTH_SHORT).show()
        //     } else {
        //         a.binding.inputImage.setImageBitmap(bmp)
        //         a.binding.statusText.text = "Running subject segmentation\u2026"
        //
        //         // Run subject segmentation
        //         a.liftProcessor.process(
        //             bitmap = bmp,
        //             attachMetadata = true,
        //             callback = SegmentResultHandler(
        //                 a,
        //                 1
        //             )
        //         )
        //     }
        //     Unit
        // }
        // 4 -> (target as NoSubscriptionFragment).let { frag ->
        //     val result: QueryResult = p1 as QueryResult
        //     // A detached fragment has no context, and then nothing is posted. Otherwise the
        //     // runnable runs on the main thread whatever thread delivered the result.
        //     when (val ctx = frag.context) {
        //         null -> null
        //         else -> Handler(Looper.getMainLooper()).post(
        //             EnableButtonRunnable(frag, ctx, result)
        //         )
        //     }
        //     Unit
        // }
        else -> {
            (target as RouteMediaViewerActivity).let { acty ->
                val intent: Intent? = p1 as Intent?
                if (intent != null && !acty.isFinishing)
                    // A null intent or a finishing activity sends nothing.
                    acty.sendBroadcast(intent)
            }
            Unit
        }
    }
}
