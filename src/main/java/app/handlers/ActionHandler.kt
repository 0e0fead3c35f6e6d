/*
 * Implements one function object whose behaviour is picked by kind, with p1 and p2 holding the
 * captured inputs and the invoked value holding the result of an earlier step. For kind 0 the
 * value is a purchases query result. The handler builds product details params from the holder's
 * product details, then flow params, and passes them to BillingHelper.billingClient together with
 * the activity. For other kinds the value is a File. It is copied into the cache's media folder,
 * exposed through a FileProvider URI and wrapped in a share chooser that is handed to the
 * callback.
 */
package app.handlers

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.media.MediaSharer
import com.google.android.gms.internal.play_billing.zzbl
import com.google.android.gms.internal.play_billing.zzca
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList

/**
 * Kind 0 launches the subscription purchase flow; any other kind shares a copy of the given media file.
 */
class ActionHandler(val kind: Int, val p1: Any?, val p2: Any?) : (Any?) -> Any? {
    /**
     * The casts assume the constructor arguments match kind. A value of the wrong type throws
     * ClassCastException before any work is done, while a null p1 or p2 passes the nullable casts.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val holder = p1 as BillingHelper.SubscriptionHolder?
                val activity = p2 as Activity?
                val queryPurchasesResult = value as BillingHelper.QueryPurchasesResult
                // The flow starts only when no purchases are cached and the query either is not a
                // FlaggedQueryResult or reports success. Otherwise nothing happens and Unit is
                // returned.
                if (!BillingHelper.hasCachedPurchases() && (queryPurchasesResult !is BillingHelper.FlaggedQueryResult || queryPurchasesResult.isSuccess)) {
                    // holder must not be null here or the !! throws NullPointerException. A null
                    // or empty h list ends the handler quietly with Unit.
                    val purchases = holder!!.productDetails.h?.firstOrNull() ?: return Unit
                    // An entry whose a is null also ends the handler with Unit, so the emptiness
                    // check below fires only for an empty string.
                    val offerToken = purchases.a ?: return Unit

                    val paramsBuilder = com.android.billingclient.api.c_2.a_2.a_3()
                    val productDetails = holder.productDetails
                    paramsBuilder.a = productDetails
                    if (productDetails.a() != null) {
                        val defaultOfferToken = productDetails.a().a
                        if (defaultOfferToken != null) {
                            paramsBuilder.b = defaultOfferToken
                        }
                    }
                    // An empty offer token throws IllegalArgumentException instead of returning,
                    // so the exception escapes to the caller of invoke.
                    if (TextUtils.isEmpty(offerToken)) {
                        throw IllegalArgumentException("offerToken can not be empty")
                    }
                    paramsBuilder.b = offerToken
                    zzbl.zzc(paramsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.")

                    // Wraps the single params object built above in a mutable list, which is
                    // validated below and then passed to zzca.zzj for flowParams.c.
                    val paramsList = ArrayList(listOf(com.android.billingclient.api.c_2.a_2(paramsBuilder)))
                    if (paramsList.isEmpty()) {
                        throw IllegalArgumentException("Details of the products must be provided.")
                    }
                    for (params in paramsList) {
                        if (params == null) {
                            throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                        }
                    }

                    val flowParams = com.android.billingclient.api.c_2()
                    flowParams.a = !paramsList[0].a.b.u("packageName", "").isEmpty()
                    val hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)
                    val noExternalTransactionId = TextUtils.isEmpty(null)
                    if (hasOldPurchase && !noExternalTransactionId) {
                        throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                    }
                    flowParams.b = com.android.billingclient.api.c_2.b_2()
                    flowParams.d = ArrayList()
                    flowParams.c = zzca.zzj(paramsList)

                    // Hands the possibly null activity and the assembled flowParams to
                    // BillingHelper.billingClient.b.
                    val billingResult = BillingHelper.billingClient.b(activity, flowParams)
                    val responseCode = billingResult.a
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val callback = p1 as (Intent?) -> Unit
                val sharer = p2 as MediaSharer?
                val file = value as File?
                var intent: Intent? = null
                // A null file skips the copy, and the callback receives a null intent, so callers
                // must accept null.
                if (file != null) {
                    // sharer must be non-null whenever file is non-null, or the !! throws.
                    val c = sharer!!.context
                    val absolutePath = file.absolutePath
                    val fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(absolutePath)
                    // The MIME type comes from the path's extension; for example, photo.jpg gives
                    // jpg and then image/jpeg. A missing or unknown extension leaves it null, and
                    // the send intent then carries no type.
                    val mimeType = if (fileExtensionFromUrl != null) MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl) else null
                    val mediaDir = File(c.cacheDir, "media")
                    val uri = try {
                        mediaDir.mkdirs()
                        // The copy always goes to shared_media.<extension> inside cache/media, so
                        // each share replaces the previous copy that has the same extension.
                        val sharedFile = File(mediaDir, "shared_media." + MimeTypeMap.getFileExtensionFromUrl(file.absolutePath))
                        FileOutputStream(sharedFile).use { output ->
                            FileInputStream(file).use { input ->
                                input.copyTo(output)
                            }
                        }
                        // The authority is the package name plus .provider. It must match a
                        // FileProvider declared for the app whose paths cover the cache media
                        // folder, or getUriForFile throws and the catch below runs.
                        FileProvider.getUriForFile(c, c.packageName + ".provider", sharedFile)
                    } catch (e: Exception) {
                        // A failure while creating the folder, copying or building the URI sends
                        // the callback null and stops, so the callback runs exactly once on every
                        // path.
                        callback(intent)
                        return Unit
                    }
                    val sendIntent = Intent("android.intent.action.SEND")
                    sendIntent.putExtra("android.intent.extra.STREAM", uri)
                    sendIntent.type = mimeType
                    // The chooser's title is read from the media_action_share string resource.
                    intent = Intent.createChooser(sendIntent, c.getString(R.string.media_action_share))
                }
                callback(intent)
            }
        }
        return Unit
    }
}
