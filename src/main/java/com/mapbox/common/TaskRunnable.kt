/*
 * Runs one of three small UI jobs chosen by kind: passing a Callback to LifecycleUtils.e, fading
 * the media editor's time text out and then running HideProgressRunnable, or acting on a side
 * sheet task. Every kind other than 0 and 1 takes the side sheet branch, and target is cast
 * without checks.
 */
package com.mapbox.common

import callbacks.Callback
import com.google.android.material.sidesheet.SideSheetBehavior
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import app.mediaedit.HideProgressRunnable

class TaskRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val callback = target as Callback
                LifecycleUtils.e(callback)
            }
            1 -> {
                val editActivity = target as MediaEditActivity
                val bottomBar = editActivity.binding.timeText
                // withEndAction runs HideProgressRunnable only after the fade to alpha 0 finishes.
                bottomBar.animate().alpha(0.0f).withEndAction(HideProgressRunnable(editActivity))
            }
            else -> {
                val task = target as SideSheetBehavior.c_2
                task.b = false
                val bottomSheetBehavior = task.`this$0`
                val viewDragHelper = bottomSheetBehavior.i
                if (viewDragHelper != null && viewDragHelper.f()) {
                    task.a(task.a)
                } else if (bottomSheetBehavior.h == 2) {
                    bottomSheetBehavior.s(task.a)
                }
            }
        }
    }
}
