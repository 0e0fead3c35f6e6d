/*
 * One class serves several callback roles and casts its single target to whatever the active role
 * needs: a CountDownLatch when used as a task continuation, an ElveRiaPromptFragment when
 * receiving an activity result, and any value when used as a success continuation. A target that
 * does not match the role the callback is registered for throws ClassCastException at the cast.
 * Speech recognition output is spliced into the fragment's message input at the current selection.
 */
package ui

import android.app.Activity
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import elveria.ElveRiaPromptFragment
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CountDownLatch

class VoiceInputCallback(@JvmField val target: Any) :
    SuccessContinuation<Any?, Any?>, ActivityResultCallback<ActivityResult>, OnSuccessListener<Any?>, Continuation<Any?, Any?> {
    /**
     * Counts the latch down once per completed task, whatever the task's outcome, so a thread
     * waiting on the latch can resume; the returned value is always null.
     */
    override fun then(task: Task<Any?>): Any? {
        val latch = target as CountDownLatch
        latch.countDown()
        return null
    }

    /**
     * Nothing in the project makes this one: Firebase Remote Config's own fetch continuation (its
     * internals are not in the stand-in), which yields the target.
     */
    override fun then(result: Any?): Task<Any?> {
        // val response = target as com.google.firebase.remoteconfig.internal.c_2.a_2
        // val container = result as com.google.firebase.remoteconfig.internal.b_2
        return Tasks.forResult<Any?>(target)
    }

    override fun onActivityResult(result: ActivityResult) {
        val fragment = target as ElveRiaPromptFragment
        // A cancelled or failed recognition leaves the input untouched.
        if (result.resultCode == Activity.RESULT_OK) {
            // The first non-blank candidate is used; if the extra is missing or every candidate is
            // blank, the result is null and the text is not changed.
            val recognized = result.data
                ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.firstOrNull { spoken ->
                    !spoken.isBlank()
                }
            if (recognized != null) {
                val elveRiaBinding = fragment.binding!!
                val input = elveRiaBinding.messageInput
                val rawText: CharSequence = input.text ?: ""
                val selectionStart = input.selectionStart
                val selectionEnd = input.selectionEnd
                val textString = rawText.toString()
                // The selection ends can be reversed or outside the text, so they are ordered and
                // clamped; for example, a selection of 7 to 3 in a 5-char text gives start 3 and
                // end 5.
                val start = Math.min(selectionStart, selectionEnd).coerceIn(0, textString.length)
                val end = Math.max(selectionStart, selectionEnd).coerceIn(0, textString.length)
                val recognizedClean = recognized.trim()
                val replacement: Pair<String, Int> = if (recognizedClean.isEmpty()) {
                    textString to start
                } else {
                    val before = textString.substring(0, start)
                    val after = textString.substring(end)
                    // A single space is added only where the recognized text would otherwise touch
                    // a non-whitespace neighbour; for example, a cursor between "hello" and
                    // "world" with "big" gives "hello big world" and a cursor at 9.
                    val leadingSpace = if (before.isNotEmpty() && !before.last().isWhitespace()) " " else ""
                    val trailingSpace = if (after.isNotEmpty() && !after.first().isWhitespace()) " " else ""
                    val merged = before + leadingSpace + recognizedClean + trailingSpace + after
                    // The cursor lands just after the inserted words, before any trailing space.
                    val newCursor = before.length + leadingSpace.length + recognizedClean.length
                    merged to newCursor
                }
                val updatedText = replacement.component1()
                val newCursor = replacement.component2()

                // The selection is set after setText so that the cursor ends up at the computed
                // position in the new text.
                input.setText(updatedText)
                input.setSelection(newCursor)
                input.requestFocus()
            }
        }
    }

    /**
     * Nothing in the project makes this one: Mapbox's activity recognition listener (not in the
     * stand-in), which the library runs itself.
     */
    override fun onSuccess(result: Any?) {
        // @Suppress("UNCHECKED_CAST")
        // val callback = target as Function1<Any?, Unit>
        // GoogleActivityRecognition.b(callback, result)
    }
}
