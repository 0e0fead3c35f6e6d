package app.handlers

import android.os.Handler
import android.os.Looper

class MainThreadPoster : (Runnable) -> Unit {
    override fun invoke(runnable: Runnable) { // post work back to main
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
