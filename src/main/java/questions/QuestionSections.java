/*
 * Fixed set of FAQ sections, each holding questions that pair a string resource id with a content
 * path key.
 */
package questions;

import io.belledex.travelboast.R;

import java.util.Arrays;
import java.util.List;

public final class QuestionSections {
    /**
     * Arrays.asList lists are fixed-size: elements can be replaced, but add and remove throw
     * UnsupportedOperationException. This applies to both the outer list and each inner list.
     */
    public static final List<QuestionSection> sections = Arrays.asList(new QuestionSection[]{
            new QuestionSection(R.string.faq_section_routes, Arrays.asList(
                    new Question(R.string.faq_question_build_route, "build_route"),
                    new Question(R.string.faq_question_point_transport, "point_transport"))),
            new QuestionSection(R.string.faq_section_map, Arrays.asList(
                    new Question(R.string.faq_question_map_style, "map_style"),
                    new Question(R.string.faq_question_missing_city, "missing_city")))});
}
