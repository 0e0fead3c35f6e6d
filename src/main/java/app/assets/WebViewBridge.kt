/*
 * Wraps one target object behind several callbacks, each casting target to the type it needs: a
 * billing activity for external-link results, a WebView provider factory for the boundary methods,
 * a task source for failures, a TaskCompletionSource for string successes, and an indoor selector
 * state for map floor updates. Only callbacks that match the object given at construction can run;
 * the rest throw ClassCastException. The activity path follows ListenerAdapter's, but reads
 * receiver X and uses its own messages.
 */
package app.assets

import activityresult.ActivityResult
import activityresult.ActivityResultCallback
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.webkit.WebView
import boundary.BoundaryInterfaceReflectionUtil
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzjs
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.mapbox.maps.IndoorFloor
import com.mapbox.maps.IndoorManager
import com.mapbox.maps.IndoorState
import indoor.IndoorSelectorState
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import results.BillingResultHolder
import taskresult.TaskResultUtils
import tasksource.TaskSource
import webviewcompat.WebViewFactoryProvider
import java.lang.reflect.InvocationHandler

class WebViewBridge(
    @JvmField val target: Any,
) : ActivityResultCallback<Any>, OnFailureListener, WebViewFactoryProvider,
    OnSuccessListener<Any>, IndoorManager.OnIndoorUpdatedCallback {

    /**
     * Sends the billing response code from zzc.zzi, together with the extras, to the activity's
     * receiver X, then finishes the activity on every path. A resultCode other than -1 (RESULT_OK)
     * first adds the error reason and a message with the code to extras, creating the bundle if
     * needed.
     */
    override fun onActivityResult(result: Any) {
        val activity = this.target as ProxyBillingActivityV2
        val activityResult = result as ActivityResult
        val intent: Intent? = activityResult.data
        val resultCode = activityResult.resultCode
        var extras = if (intent == null) null else intent.extras
        if (resultCode != -1) {
            if (extras == null) {
                extras = Bundle()
            }
            zzc.zzn(
                "ProxyBillingActivityV2",
                "Launch external link flow finished with resultCode: $resultCode"
            )
            extras.putInt("INTERNAL_LOG_ERROR_REASON", zzjs.ERROR_IN_ACTIVITY_RESULT.zza())
            extras.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "Launch external link flow finished with error resultCode: $resultCode"
            )
        }
        val responseCode: Int = zzc.zzi(
            intent,
            "ProxyBillingActivityV2"
        ).responseCode
        val resultReceiver: ResultReceiver? = activity.X
        // With resultCode -1 and no intent extras, the receiver gets a null bundle.
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, extras)
        } else {
            zzc.zzn(
                "ProxyBillingActivityV2",
                "Launch external link flow result receiver is null"
            )
        }
        if (responseCode != 0) {
            zzc.zzn(
                "ProxyBillingActivityV2",
                "Launch external link flow finished with billing responseCode: $responseCode"
            )
        }
        activity.finish()
    }

    override fun getSupportedFeatures(): Array<String> {
        // Feature names pass straight through from the factory.
        return (this.target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    override fun createWebView(webView: WebView): WebViewProviderBoundaryInterface? {
        // The factory returns a raw InvocationHandler, which castToSuppLibClass wraps as the typed
        // boundary interface; getProfileStore and getStatics below follow the same pattern.
        val invocationHandler: InvocationHandler? = (this.target as WebViewProviderFactoryBoundaryInterface).createWebView(webView)
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface::class.java, invocationHandler)
    }

    override fun getProfileStore(): ProfileStoreBoundaryInterface? {
        val invocationHandler = (this.target as WebViewProviderFactoryBoundaryInterface).getProfileStore()
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(ProfileStoreBoundaryInterface::class.java, invocationHandler)
    }

    override fun getStatics(): StaticsBoundaryInterface? {
        val invocationHandler = (this.target as WebViewProviderFactoryBoundaryInterface).getStatics()
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface::class.java, invocationHandler)
    }

    /**
     * Failures are delivered through setResult, with a value made by
     * TaskResultUtils.fromException, rather than by a separate failure call.
     */
    override fun onFailure(exc: Exception) {
        (this.target as TaskSource<Any>).setResult(TaskResultUtils.fromException(exc))
    }

// com.google.android.gms.tasks.OnSuccessListener
    override fun onSuccess(o: Any) {
        // Unlike ListenerAdapter.onSuccess, the string goes into the first field of
        // BillingResultHolder, and the other two fields are null.
        val str = o as String
        val ta = this.target as TaskCompletionSource<BillingResultHolder>
        ta.setResult(BillingResultHolder(str, null, null))
    }

    /**
     * When the selector is disabled, the update is dropped and the stored floors and selection
     * keep their earlier values. Otherwise the floors and the selected id, which may be null, are
     * stored before the view is bound and refresh runs, so refresh sees the new state.
     */
    override fun onIndoorUpdated(indoorState: IndoorState) {
        val selectorState = target as IndoorSelectorState
        if (!selectorState.settings.enabled) {
            return
        }
        val list: List<IndoorFloor> = indoorState.floors
        val selectedFloorId: String? = indoorState.selectedFloorId
        selectorState.floors = list
        selectorState.selectedFloorId = selectedFloorId
        selectorState.indoorSelectorView.bind(selectedFloorId, list)
        selectorState.refresh()
    }
}
