package app.compass;

/**
 * Something that can be refreshed.
 */
public interface Refreshable {

    /**
     * Takes no input and returns no result, so callers get no outcome back.
     */
    void refresh();
}
