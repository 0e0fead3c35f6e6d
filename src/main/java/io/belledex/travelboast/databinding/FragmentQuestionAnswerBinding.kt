package io.belledex.travelboast.databinding

import android.view.View
import android.widget.TextView
import io.belledex.travelboast.R

/**
 * The views of fragment_question_answer: the question and its answer.
 */
class FragmentQuestionAnswerBinding(
    @JvmField val root: View,
    @JvmField val questionContent: TextView,
    @JvmField val questionAnswerContent: TextView,
) {
    companion object {
        fun bind(root: View) = FragmentQuestionAnswerBinding(
            root, root.findViewById<TextView>(R.id.questionContent)!!, root.findViewById<TextView>(R.id.questionAnswerContent)!!,
        )
    }
}
