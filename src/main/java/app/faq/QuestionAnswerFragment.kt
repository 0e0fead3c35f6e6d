/*
 * Shows one question and its Markdown answer, both picked by the arguments bundle. onCreate reads
 * the question's string resource id and the answer's asset path and builds the Markwon renderer,
 * so the arguments must be set before the fragment is created. onCreateView then fills the
 * question text from the resource and renders the answer file with clickable links.
 */
package app.faq

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.noties.markwon.Markwon
import io.belledex.travelboast.R
import io.belledex.travelboast.databinding.FragmentQuestionAnswerBinding

class QuestionAnswerFragment : Fragment() {
    private lateinit var binding: FragmentQuestionAnswerBinding
    private var questionResId: Int? = null
    private var contentPath: String? = null
    lateinit var markwon: Markwon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            questionResId = it.getInt("questionResId")
            contentPath = it.getString("contentPath")
        }
        markwon = Markwon.create(this.requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_question_answer, container, false)
        binding = FragmentQuestionAnswerBinding.bind(view)

        val context = requireContext()

        questionResId?.let { resId ->
            binding.questionContent.text = context.getString(resId)
        }

        contentPath?.let { path ->
            val langCode = context.getString(R.string.lang_code)
            val assetManager = context.assets

            // Try language-specific file first
            val content = try {
                // The folder comes from the lang_code string. For example, lang_code "de" and path
                // "x" open faq/de/x.md, and any failure there, such as a missing file, retries
                // faq/en/x.md, whose own failure is not caught.
                assetManager.open("faq/$langCode/$path.md").bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                // Fallback to English
                assetManager.open("faq/en/$path.md").bufferedReader().use { it.readText() }
            }

            markwon.setMarkdown(binding.questionAnswerContent, content)
            // LinkMovementMethod lets links in the rendered Markdown respond to taps.
            binding.questionAnswerContent.movementMethod = LinkMovementMethod.getInstance()
        }

        return binding.root
    }
}
