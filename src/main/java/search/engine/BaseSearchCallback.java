/*
 * Search result sink: a raw suggestion list with a t_2, or an exception.
 */
package search.engine;

import java.util.ArrayList;

import search.engine.t_2;

public interface BaseSearchCallback {
    void onResults(ArrayList suggestions, t_2 callback);

    void onError(Exception e);
}
