/*
 * Callback pair: one method receives a failure, the other a suggestion list with its response
 * info.
 */
package app.loader;

import java.util.List;

import search.Suggestion;

public interface ResultCallback {
    void onError(Exception exception);
    void onResult(List<? extends Suggestion> list, BaseResponseInfo baseResponseInfo);
}
