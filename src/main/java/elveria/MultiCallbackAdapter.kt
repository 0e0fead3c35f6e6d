package elveria

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

/**
 * One object serves three callback types. Each override casts capturedThis to the type it needs,
 * so it must be built with the matching object.
 */
class MultiCallbackAdapter(val capturedThis: Any) :
    OnApplyWindowInsetsListener,
    // p_2.a_2<e0_2.c_2>: Media3's own listener event, see invoke.
    ActivityResultCallback<Any?> {

    /**
     * Nothing in the project registers this one: the editor result of another version's
     * MediaPicker (busy, callback, Picked; app.media.MediaPicker has its own EditorResultHandler).
     */
    override fun onActivityResult(result: Any?) {
        // val imagePicker = capturedThis as MediaPicker
        // // A null result only clears busy. No callback fires.
        // val editResult = result as MediaEditResult?
        // imagePicker.busy = false
        // if (editResult == null) {
        //     return
        // }
        // val cropRect = editResult.cropRect
        // Log.d(
        //     "ImagePicker",
        //     "edited = ${editResult.uri.path}, rect = " + if (cropRect != null) {
        //         "Rect2D(x=${cropRect.x}, y=${cropRect.y}, width=${cropRect.width}, height=${cropRect.height}"
        //     } else {
        //         "null"
        //     },
        // )
        // imagePicker.callback?.invoke(
        //     MediaPicker.Picked(
        //         editResult.uri,
        //         editResult.cropRect,
        //         editResult.durationSec,
        //         editResult.isImage,
        //         editResult.addToGalery,
        //     ),
        // )
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val fragment = capturedThis as ElveRiaPromptFragment
        // With no activity or window the mode reads as 0. That is not adjustResize, so padding is
        // still computed.
        val softInputMode = fragment.activity?.window?.attributes?.softInputMode ?: 0
        var bottomPadding = 0
        // Unless the window uses adjustResize, pad by the part of the view hidden by the keyboard or bars
        if ((softInputMode and 0xf0) != 16) {
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val rootHeight = view.rootView.height
            // spaceBelow is the gap between the view's bottom and the window's bottom. For
            // example, a root of 2000 with the view at 1200 and height 600 leaves 200, so a 900
            // keyboard gives a padding of 700.
            val spaceBelow = rootHeight - (view.height + location[1])
            bottomPadding = max(0, max(ime, systemBars) - spaceBelow)
        }
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding)
        return insets
    }

    /**
     * Nothing in the project makes this one: Media3's own listener event (ListenerSet.Event on
     * ExoPlayer's package-private PlaybackInfo), which the library runs itself.
     */
    // override fun invoke(listener: e0_2.c_2) {
    //     val playbackInfo = capturedThis as w0_2
    //     val flag = playbackInfo.l
    //     listener.m(playbackInfo.m, flag)
    // }
}
