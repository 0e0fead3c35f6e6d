/*
 * Two operations reporting through callbacks and returning an a_2: text search with k0_2 options,
 * and selecting an f_2.
 */
package search.engine;

import aj.a_2;

import messages.f_2;

import search.engine.k0_2;

/**
 * Служба поиска
 * */
public interface SearchService {

    a_2 select(f_2 item, SearchCallback callback);

    /**
     * Получить результат
     * */
    a_2 search(String query, k0_2 options, BaseSearchCallback callback);
}
