/*
 * Immutable value grouping a title resource id with a list of questions. Equality and hashing
 * cover the title and the whole list.
 */
package questions;

import java.util.List;

public final class QuestionSection {
    public final int title;
    public final List<Question> questions;

    public QuestionSection(int title, List<Question> questions) {
        this.title = title;
        this.questions = questions;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof QuestionSection) {
                QuestionSection s = (QuestionSection) other;
                // Lists are equal only if they hold equal Question elements in the same order, so
                // reordering the questions makes two sections unequal.
                return this.title == s.title && this.questions.equals(s.questions);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.questions.hashCode() + (Integer.hashCode(this.title) * 31);
    }

    @Override
    public final String toString() {
        return "QuestionSection(title=" + this.title + ", questions=" + this.questions + ")";
    }
}
