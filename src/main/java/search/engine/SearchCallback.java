/*
 * Adds outcomes for a selected f_2 suggestion: one d_2 result, or a raw result list.
 */
package search.engine;

import java.util.ArrayList;

import messages.d_2;
import messages.f_2;

import search.engine.t_2;

public interface SearchCallback extends BaseSearchCallback {
    void onSingleResult(f_2 suggestion, d_2 result, t_2 callback);

    void onResultList(f_2 suggestion, ArrayList results, t_2 callback);
}
