package questions;

import lists.Indices;

import java.util.List;

public final class QuestionSections {
    public static final List<QuestionSection> sections = Indices.toList(new QuestionSection[]{});
}
