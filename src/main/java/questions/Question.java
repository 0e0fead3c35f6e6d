/*
 * Immutable value pairing a title resource id with a content path key, with equality and hashing
 * over both fields.
 */
package questions;

public final class Question {
    public final int title;
    public final String contentPath;

    public Question(int title, String contentPath) {
        this.title = title;
        this.contentPath = contentPath;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Question) {
                Question q = (Question) other;
                // contentPath must be non-null, because both equals and hashCode dereference it.
                return this.title == q.title && this.contentPath.equals(q.contentPath);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: title 2 gives contentPath.hashCode() + 62.
        return this.contentPath.hashCode() + (Integer.hashCode(this.title) * 31);
    }

    @Override
    public final String toString() {
        return "Question(title=" + this.title + ", contentPath=" + this.contentPath + ")";
    }
}
