package app.mediaedit

// import android.net.Uri
// import app.callback.EntryCallback
// import app.registry.ResourceRegistry
// import app.request.RequestHandle
// import app.task.CallbackTask
// import com.mapbox.maps.renderer.egl.b_2
import java.io.File
// import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * kind 0: 내보내기가 끝난 뒤 파일을 정리하고 결과를 콜백에 넘긴다. 취소되었으면 두 파일을 지운다.
 * 그 외: 레지스트리에서 id 로 항목을 찾아 결과나 실패를 executor 에서 콜백에 전달한다.
 */
internal class BackgroundTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val cancelled = first as AtomicBoolean
                val file = second as File
                val otherFile = third as File
                val pending = fourth as ExportCompleteCallback
                // When cancelled, both files are deleted and the callback is never called.
                if (cancelled.get()) {
                    file.delete()
                    otherFile.delete()
                } else {
                    // The completion step deletes the temp file, whether the export succeeded or
                    // failed, and hands the result on.
                    pending.invoke(fifth)
                }
            }
            // Nothing in the project makes the other kind: a lookup in the absent ResourceRegistry
            // (with RequestHandle, EntryCallback and CallbackTask).
            else -> {
                // val registry = first as ResourceRegistry
                // val id = second as String
                // val handle = third as RequestHandle
                // val executor = fourth as Executor
                // val callback = fifth as EntryCallback
                // // The state is read once so the checks below use the same snapshot. Any state
                // // other than Loaded or Failed dispatches nothing, so the callback is not called.
                // val state = registry.currentState()
                // if (state is ResourceRegistry.State.Loaded) {
                //     // A missing id is not treated as a failure; the null entry is still
                //     // dispatched.
                //     val entry = state.entries[id]
                //     registry.log("get(id=$id): found=${entry != null}")
                //     ResourceRegistry.dispatch(handle, b_2(1, callback, entry), executor)
                // } else if (state is ResourceRegistry.State.Failed) {
                //     val message = "get(id=$id)"
                //     registry.logFailure(message, state)
                //     ResourceRegistry.dispatch(handle, CallbackTask(1, callback, state), executor)
                // }
            }
        }
    }
}
