/*
 * Runs one of six jobs chosen by kind, each casting target to the type it needs: a polling loop
 * for the test service, re-laying out an overflow toolbar, reporting a result to a callback,
 * releasing a reference count, loading a preview bitmap with Glide, and, for any other kind, a
 * call on a carousel layout manager. The secondary constructor fixes kind to 2, so a callback
 * passed alone always receives success(false).
 */
package app.handlers

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.overflow.OverflowController
import app.refcount.RefCounter
import app.screens.ImagePreview
import com.bumptech.glide.Glide
import com.google.android.material.carousel.CarouselLayoutManager
import io.belledex.travelboast.TravelBoastNetworkService
import io.belledex.travelboast.TravelBoastTestService

class BackgroundTask(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Runnable {

    constructor(callback: (Result<Boolean>) -> Unit) : this(callback, 2)

    override fun run() {
        when (kind) {
            0 -> {
                var service: TravelBoastTestService = target as TravelBoastTestService
                // The loop has no exit condition, so it ends only when an exception escapes, for
                // example an InterruptedException from sleep, which is then printed; each pass
                // takes at least six seconds.
                try {
                    // Repeatedly asks the network service for the list and runs the test check
                    while (true) {
                        var applicationContext: Context = service.applicationContext
                        var command: TravelBoastNetworkService.Command = TravelBoastNetworkService.Command.FETCH_LIST
                        var intent: Intent = Intent(applicationContext, TravelBoastNetworkService::class.java)
                        intent.putExtra("COMMAND", command.toString())
                        applicationContext.startService(intent)
                        Thread.sleep(5000L)
                        service.runCheck()
                        Thread.sleep(1000L)
                        TravelBoastTestService.LoopState.count++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                var controller: OverflowController = target as OverflowController
                var showAnimator: ValueAnimator = controller.showAnimator
                var moreButton: View? = controller.moreButton
                var container: View = controller.container
                var overflowRow: ViewGroup? = controller.overflowRow
                var visibleRow: ViewGroup? = controller.visibleRow
                if (visibleRow != null && overflowRow != null) {
                    var available: Int = container.width - container.paddingLeft - container.paddingRight
                    // Moves every overflowed child back into the visible row
                    while (overflowRow.childCount > 1) {
                        // The last child of overflowRow is never moved. Children are taken from
                        // just before it and put at the front of visibleRow, so with overflowRow
                        // [A, B, C, M] the moves C, B, A leave visibleRow starting A, B, C in
                        // their original order.
                        var index: Int = overflowRow.childCount - 2
                        var child: View = overflowRow.getChildAt(index)
                        overflowRow.removeViewAt(index)
                        visibleRow.addView(child, 0)
                    }
                    if (moreButton != null) {
                        moreButton.setVisibility(8)
                    }
                    var used: Int = OverflowController.widthOf(controller.leadingView)
                    // The last child of visibleRow is left out of the measured width and never
                    // moves to the overflow row.
                    var count: Int = visibleRow.childCount - 1
                    for (i in 0 until count) {
                        used += OverflowController.widthOf(visibleRow.getChildAt(i))
                    }
                    // Example: available 300, leading 50 and three measured children of 100 give
                    // 350; a 40-wide more button raises it to 390, and moving the first child
                    // drops it to 290, so one child moves. Children leave from the front until the
                    // row fits or all measured ones are gone.
                    if (used > available) {
                        if (moreButton != null) {
                            moreButton.setVisibility(0)
                            used += OverflowController.widthOf(moreButton)
                        }
                        var moved: ArrayList<View> = ArrayList()
                        for (i in 0 until count) {
                            var child: View = visibleRow.getChildAt(i)
                            used -= OverflowController.widthOf(child)
                            moved.add(child)
                            if (used <= available) {
                                break
                            }
                        }
                        if (!moved.isEmpty()) {
                            visibleRow.removeViews(0, moved.size)
                            for (i in 0 until moved.size) {
                                var index: Int = overflowRow.childCount - 1
                                // Each moved child goes in before overflowRow's last child, which
                                // keeps their left-to-right order.
                                overflowRow.addView(moved[i], index)
                            }
                        }
                        // Returning here skips the show animation whenever anything had to
                        // overflow.
                        return
                    }
                    var animatedView: View? = controller.animatedView
                    // 0 is View.VISIBLE; a show animation already started is not restarted, and
                    // the hide animation is cancelled first so the two do not run together.
                    if (animatedView != null && animatedView.visibility == 0 && !showAnimator.isStarted) {
                        controller.hideAnimator.cancel()
                        showAnimator.start()
                    }
                }
            }
            2 -> {
                var callback: (Result<Boolean>) -> Unit = target as (Result<Boolean>) -> Unit
                callback.invoke(Result.success(false))
            }
            3 -> {
                var counter: RefCounter = target as RefCounter
                // The count is lowered before the check, so an underflow leaves it negative: 1
                // becomes 0 and releases, while 0 becomes -1 and throws with -1 as the message.
                var remaining: Int = counter.count - 1
                counter.count = remaining
                if (remaining <= 0) {
                    if (remaining < 0) {
                        throw IllegalStateException(counter.count.toString())
                    }
                    counter.releaser.release()
                }
            }
            4 -> {
                var preview: ImagePreview = target as ImagePreview
                var request = Glide.with(preview.context)
                    .`as`(Drawable::class.java)
                    .load(preview.bitmap)
                    .apply(y8.f_2().g(i8.k_2.a))
                    .d()
                    .l()
                var imageView: ImageView? = preview.imageView
                // The request is built even without an image view, but it is only started into one
                // when present.
                if (imageView != null) {
                    request.into(imageView)
                }
            }
            else -> {
                (target as CarouselLayoutManager).b1()
            }
        }
    }
}
