/*
 * Adapts one target object to several callback interfaces, with each callback casting target to
 * the type it needs, so only the callbacks that match the object given at construction can run and
 * the others fail with ClassCastException. onActivityResult turns a billing activity's result into
 * a response code and extras for that activity's receiver, then finishes the activity. The two
 * notify methods pass item changes to a prompt fragment's adapter and keep its input state and
 * scrolling in step. onApplyWindowInsets sets an anchor view's margins from the system insets and
 * manages a status guard view, and onSuccess completes a billing task with a string.
 */
package app.assets

import activityresult.ActivityResult
import activityresult.ActivityResultCallback
import elveria.ElveRiaPromptFragment
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import appcompat.BottomSheetBehaviorHost
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzjs
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.mapbox.maps.R
import corecontent.ContextCompat
import coreview.OnApplyWindowInsetsListener
import coreview.ViewCompat
import coreview.ViewPropertyValues
import coreview.WindowInsetsCompat
import results.BillingResultHolder
import widget.ViewUtils
import java.lang.reflect.Method
import java.util.WeakHashMap

/**
 * target is the one object every callback casts to its own type; it is never reassigned, so an
 * instance serves one role.
 */
class ListenerAdapter(
    @JvmField val target: Any,
) : ActivityResultCallback<Any>, OnApplyWindowInsetsListener, OnSuccessListener<Any> {

    constructor() : this(mutableSetOf<Any>())

    /**
     * Forwards a proxy billing activity's result to the activity's receiver W. The billing
     * response code always comes from zzc.zzi on the intent, while resultCode only decides whether
     * error details are added to extras; the activity is finished on every path.
     */
    override fun onActivityResult(result: Any) {
        val activity = this.target as ProxyBillingActivityV2
        val activityResult = result as ActivityResult
        val intent: Intent? = activityResult.data
        val resultCode = activityResult.resultCode
        var extras = if (intent == null) null else intent.extras
        // -1 is Activity.RESULT_OK; any other code, such as 0 for a cancel, gets an extras bundle
        // (created if the intent had none) tagged with the error reason and a message carrying the
        // code.
        if (resultCode != -1) {
            if (extras == null) {
                extras = Bundle()
            }
            zzc.zzn(
                "ProxyBillingActivityV2",
                "External offer flow finished with resultCode: $resultCode"
            )
            extras.putInt("INTERNAL_LOG_ERROR_REASON", zzjs.ERROR_IN_ACTIVITY_RESULT.zza())
            extras.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "External offer flow finished with error resultCode: $resultCode"
            )
        }
        val responseCode: Int = zzc.zzi(
            intent,
            "ProxyBillingActivityV2"
        ).responseCode
        val resultReceiver: ResultReceiver? = activity.W
        // When resultCode is -1 and the intent has no extras, extras is still null here and the
        // receiver gets a null bundle.
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, extras)
        } else {
            zzc.zzn(
                "ProxyBillingActivityV2",
                "External offer flow result receiver is null"
            )
        }
        // 0 is the billing OK code; any other value only leads to one more zzc.zzn call and does
        // not change what the receiver was sent.
        if (responseCode != 0) {
            zzc.zzn(
                "ProxyBillingActivityV2",
                "External offer flow finished with billing responseCode: $responseCode"
            )
        }
        activity.finish()
    }

    /**
     * isAtBottom() is read before the adapter is notified, so updateInputState and
     * scheduleScrollToEnd both act on whether the list was at its end before the change.
     */
    fun notifyItemsChanged(positionStart: Int, itemCount: Int) {
        val target = this.target as ElveRiaPromptFragment
        val firstVisibleItem = target.isAtBottom()
        target.adapter.notifyItemRangeChanged(positionStart, itemCount, null)
        target.updateInputState(firstVisibleItem)
        ElveRiaPromptFragment.scheduleScrollToEnd(target, firstVisibleItem)
    }

    /**
     * Same order as notifyItemsChanged, for removals: read the bottom state, notify, then update
     * input and schedule the scroll with that earlier state.
     */
    fun notifyItemsRemoved(positionStart: Int, itemCount: Int) {
        val target = this.target as ElveRiaPromptFragment
        val firstVisibleItem = target.isAtBottom()
        target.adapter.notifyItemRangeRemoved(positionStart, itemCount)
        target.updateInputState(firstVisibleItem)
        ElveRiaPromptFragment.scheduleScrollToEnd(target, firstVisibleItem)
    }

    /**
     * Sets the anchor's margins from the fitted system insets, sizes and shows a status guard over
     * the top inset, and passes the insets on to ViewCompat.onApplyWindowInsets. Example: with a
     * top inset of 63 and a fitted rect top of 63, the anchor gets topMargin 63 and the guard is
     * 63 tall. Unless overlay is set, the view then receives insets with top 0 and left, right and
     * bottom unchanged.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val topInset: Int = insets.systemWindowInsetTop
        val behaviorHost = this.target as BottomSheetBehaviorHost
        val context = behaviorHost.context
        var newTopInset = insets.systemWindowInsetTop
        val anchor = behaviorHost.anchor
        var showStatusGuard: Boolean

        // Without an anchor that takes margins, nothing is measured and any existing guard is
        // hidden at the end.
        if (anchor != null && anchor.layoutParams is ViewGroup.MarginLayoutParams) {
            val lParams = anchor.layoutParams as ViewGroup.MarginLayoutParams
            val isShown: Boolean = anchor.isShown
            var marginsChanged = false
            if (isShown) {
                // Both rects are allocated on the first shown pass and reused on later calls.
                if (behaviorHost.insetsRect == null) {
                    behaviorHost.insetsRect = Rect()
                    behaviorHost.insetsRectOut = Rect()
                }
                val rect = behaviorHost.insetsRect!!
                val outRect = behaviorHost.insetsRectOut!!
                rect.set(
                    insets.systemWindowInsetLeft,
                    insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom
                )
                val parent = behaviorHost.parent
                if (Build.VERSION.SDK_INT >= 29) {
                    // rect is read back after this call, so the margins below follow what the fit
                    // step leaves in it rather than the raw insets.
                    ViewUtils.Api29Impl.computeFitSystemWindows(parent, rect, outRect)
                } else {
                    // Older platforms only expose this through the hidden View method
                    if (!ViewUtils.sInitComputeFitSystemWindowsMethod) {
                        // The flag is set before the lookup, so the reflective lookup runs at most
                        // once per process even when it fails; a failed lookup stores no method
                        // here, and the fit step is then skipped.
                        ViewUtils.sInitComputeFitSystemWindowsMethod = true
                        try {
                            val declaredMethod = View::class.java.getDeclaredMethod(
                                "computeFitSystemWindows",
                                Rect::class.java,
                                Rect::class.java
                            )
                            ViewUtils.sComputeFitSystemWindowsMethod = declaredMethod
                            if (!declaredMethod.isAccessible) {
                                declaredMethod.isAccessible = true
                            }
                        } catch (e: NoSuchMethodException) {
                            Log.d(
                                "ViewUtils",
                                "Could not find method computeFitSystemWindows. Oh well."
                            )
                        }
                    }
                    val method: Method? = ViewUtils.sComputeFitSystemWindowsMethod
                    if (method != null) {
                        try {
                            // Any invoke error is logged and ignored, and rect keeps the values it
                            // had before the call.
                            method.invoke(parent, *arrayOf<Rect>(rect, outRect))
                        } catch (e: java.lang.Exception) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                        }
                    }
                }
                // After fitting, rect's top, left and right become the anchor's margins; its
                // bottom is not used.
                val top: Int = rect.top
                val left: Int = rect.left
                val right: Int = rect.right
                val parentView = behaviorHost.parent
                val weakHashMap: WeakHashMap<View?, ViewPropertyValues?> = ViewCompat.sViewPropertyAnimatorMap
                val rootInsets: WindowInsetsCompat? = ViewCompat.Api23Impl.getRootWindowInsets(parentView)
                // Root insets, or 0 when the parent has none, set the guard's side margins so its
                // sides follow the window's own left and right insets.
                var rootLeft = if (rootInsets == null) 0 else rootInsets.systemWindowInsetLeft
                var rootRight = if (rootInsets == null) 0 else rootInsets.systemWindowInsetRight
                // Margins are written only when one differs, and marginsChanged makes the anchor
                // re-apply its layout params at the end.
                if (lParams.topMargin != top || lParams.leftMargin != left || lParams.rightMargin != right) {
                    marginsChanged = true
                    lParams.topMargin = top
                    lParams.leftMargin = left
                    lParams.rightMargin = right
                }
                // The status guard view covers the area of the top inset
                if (top <= 0 || behaviorHost.statusBarView != null) {
                    // Reached when there is no top inset to cover or a guard already exists; an
                    // existing guard is resized to the anchor's top margin and root side insets,
                    // and only if one of them differs.
                    val statusGuard = behaviorHost.statusBarView
                    if (statusGuard != null) {
                        val lp = statusGuard.layoutParams as ViewGroup.MarginLayoutParams
                        if (lp.height != lParams.topMargin ||
                            lp.leftMargin != rootLeft ||
                            lp.rightMargin != rootRight
                        ) {
                            lp.height = lParams.topMargin
                            lp.leftMargin = rootLeft
                            lp.rightMargin = rootRight
                            behaviorHost.statusBarView!!.layoutParams = lp
                        }
                    }
                } else {
                    // A guard is created only when top is positive and none exists yet: it starts
                    // GONE (8), spans the full width (-1) with height equal to the top margin, and
                    // is added last to the parent (index -1), so it draws above earlier children.
                    behaviorHost.statusBarView = View(context)
                    behaviorHost.statusBarView!!.visibility = 8
                    val lp2 = FrameLayout.LayoutParams(-1, lParams.topMargin, Gravity.TOP or Gravity.LEFT)
                    lp2.leftMargin = rootLeft
                    lp2.rightMargin = rootRight
                    behaviorHost.parent.addView(behaviorHost.statusBarView, -1, lp2)
                }
                // The guard counts as shown whenever it exists, even when its height is 0.
                showStatusGuard = behaviorHost.statusBarView != null
                // The color is chosen only while the guard is not yet VISIBLE (0), that is, on a
                // pass that is about to show it, and it depends on whether the window asks for a
                // light status bar.
                if (showStatusGuard && behaviorHost.statusBarView!!.visibility != 0) {
                    val guard = behaviorHost.statusBarView!!
                    val systemUiVisibility = guard.windowSystemUiVisibility
                    val color = if ((systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                        ContextCompat.getColor(context, R.color.abc_decor_view_status_guard_light)
                    } else {
                        ContextCompat.getColor(context, R.color.abc_decor_view_status_guard)
                    }
                    guard.setBackgroundColor(color)
                }
                // Without overlay the guard covers the top inset, so the top is consumed and the
                // view gets 0; with overlay it still receives the full top inset.
                if (!behaviorHost.overlay && showStatusGuard) {
                    newTopInset = 0
                }
            } else if (lParams.topMargin != 0) {
                lParams.topMargin = 0
                marginsChanged = true
                showStatusGuard = false
            } else {
                showStatusGuard = false
            }
            if (marginsChanged) {
                anchor.layoutParams = lParams
            }
        } else {
            showStatusGuard = false
        }
        // Visibility is applied last, after the color choice above has read the previous
        // visibility.
        val statusBarView = behaviorHost.statusBarView
        if (statusBarView != null) {
            statusBarView.visibility = if (showStatusGuard) View.VISIBLE else View.GONE
        }
        // New insets are built only when the top changed; otherwise the same insets object is
        // passed on.
        return ViewCompat.onApplyWindowInsets(
            view,
            if (topInset != newTopInset) insets.replaceSystemWindowInsets(
                insets.systemWindowInsetLeft,
                newTopInset,
                insets.systemWindowInsetRight,
                insets.systemWindowInsetBottom
            ) else insets
        )
    }

// com.google.android.gms.tasks.OnSuccessListener
    override fun onSuccess(o: Any) {
        val str = o as String
        // The success value must be a String; it becomes the third field of a BillingResultHolder
        // whose first two fields are null, and that holder completes the task source.
        val ta = this.target as TaskCompletionSource<BillingResultHolder>
        ta.setResult(BillingResultHolder(null, null, str))
    }
}
