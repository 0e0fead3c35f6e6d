package app.faq

import android.os.Bundle

class MultiActionHandler(
    val target: Any,
    val caseIndex: Int
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> {
            (target as QuestionListFragment).let { frag ->
                val item: QuestionItem = p1 as QuestionItem
                val resId = item.questionResId
                val contentPath = item.contentPath

                // Items lacking either value, such as headers, open nothing. Nothing opens either
                // outside a FaqFragment parent.
                if (resId != null && contentPath != null) {
                    val faqFrag = frag.parentFragment as? FaqFragment
                    if (faqFrag != null) {
                        val answerFrag = QuestionAnswerFragment()
                        val args = Bundle().apply {
                            // These keys must match the ones QuestionAnswerFragment reads in
                            // onCreate.
                            putInt("questionResId", resId)
                            putString("contentPath", contentPath)
                        }
                        answerFrag.arguments = args
                        faqFrag.showFragment(answerFrag, true, true)
                    }
                }
            }
        }
        1 -> {
            (target as String).let { acc ->
                val string = p1 as String
                // Non-blank strings are appended. A blank one keeps the longer of the two, for
                // example acc "ab" with "   " gives "   ", while acc "abc" with " " keeps "abc".
                if (string.isNotBlank()) acc + string
                else {
                    when {
                        string.length >= acc.length -> string
                        else -> acc
                    }
                }
            }
        }
        // The other case is another version's VideoSubjectSegDebugActivity pick (an absent
        // app.media2.MediaPicker, videoUri, processVideo); the built screen's is written in it.
        else -> {
            // (target as VideoSubjectSegDebugActivity).let { a ->
            //     // Stores the picked video and processes it; images are rejected.
            //     val result = p1 as MediaPicker.PickResult
            //     // A duration of zero or less is treated as an image.
            //     if (result.duration > 0.0) {
            //         a.videoUri = result.uri
            //         a.processVideo()
            //     } else {
            //         Toast.makeText(a, "Pick a video, not an image", Toast.LENGTH_SHORT).show()
            //     }
            // }
            Unit
        }
    }
}
