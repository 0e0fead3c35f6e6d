package app.mediaedit

import io.belledex.travelboast.mediaeditor.MediaEditActivity

/**
 * kind 0: 재생 위치(ms)를 트리머에 반영한다.
 * 그 외: 받은 `Result` 를 풀어 콜백에 넘긴다. 실패면 null 을 넘긴다.
 */
internal class DispatchingCallback(private val target: Any?, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 requires an activity target and a Long value; anything else throws
                // ClassCastException.
                val activity = target as MediaEditActivity
                val playheadMs = value as Long
                activity.binding.trimmer.setPlayheadMs(playheadMs)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Any?) -> Unit
                // A failure passes null, so the callback cannot tell it from a null success.
                callback((value as Result<*>).getOrNull())
            }
        }
    }
}
