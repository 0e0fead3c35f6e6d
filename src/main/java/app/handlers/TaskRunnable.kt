/*
 * Runs one of three deferred jobs chosen by kind. Kind 0 restarts a drawable animation on an image
 * view and shows the view, kind 1 passes a query string to the dispatcher's listener, and any
 * other kind delivers a ready map layer to every waiting callback. The target and payload types
 * must match the kind.
 */
package app.handlers

import anim.DrawableAnimator
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import mapengine.LayerRegistry
import mapengine.MapLayer
import search.QueryDispatcher

class TaskRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val imageView = target as ImageView
                val animationDrawable = payload as AnimationDrawable
                imageView.clearAnimation()
                DrawableAnimator.start(animationDrawable)
                imageView.visibility = View.VISIBLE
            }
            1 -> {
                (target as QueryDispatcher).listener.onQuery(payload as String)
            }
            else -> {
                val state = target as LayerRegistry.PendingLayer
                val layer = payload as MapLayer
                // Each entry's value is cancelled before its key receives the layer. The map is
                // emptied afterwards, so no callback is notified twice.
                for ((key, value) in state.callbacks.entries) {
                    value.cancel()
                    key.onLayerReady(layer)
                }
                state.callbacks.clear()
            }
        }
    }
}
