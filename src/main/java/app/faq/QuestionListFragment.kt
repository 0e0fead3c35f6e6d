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
            onItemClick = MultiActionHandler(this@QuestionListFragment, 0)
        }
        return recyclerView
    }
}
