package app.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.belledex.travelboast.R
import questions.QuestionSections

/**
 * The questions of questions.QuestionSections, each section under its header; a question opens
 * its answer (QuestionAnswerFragment).
 */
class QuestionListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = inflater.inflate(R.layout.fragment_question_list, container, false) as RecyclerView
        val items = QuestionSections.sections.flatMap { section ->
            listOf(QuestionItem(getString(section.title), true)) +
                section.questions.map { QuestionItem(getString(it.title), false, it.title, it.contentPath) }
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = FaqItemAdapter(items).apply {
            onItemClick = { item ->
                val resId = item.questionResId
                val contentPath = item.contentPath

                // Items lacking either value, such as headers, open nothing. Nothing opens either
                // outside a FaqFragment parent.
                if (resId != null && contentPath != null) {
                    val faqFrag = parentFragment as? FaqFragment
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
        return recyclerView
    }
}
