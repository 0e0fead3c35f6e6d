/*
 * Handles a route generation result for the prompt fragment. It always clears pendingScroll first.
 * If the view binding still exists, it opens the route preview for a success or shows a
 * load-failed toast for null.
 */
package elveria;

import android.widget.Toast;

import elveria.chat.ChatAnswer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.belledex.travelboast.R;

public final class RouteLoadCallback implements Function1<Object, Unit> {
    public final ElveRiaPromptFragment fragment;
    public final ChatAnswer.RouteAnswer listener;

    public RouteLoadCallback(ElveRiaPromptFragment fragment, ChatAnswer.RouteAnswer listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public final Unit invoke(Object result) {
        var answer = this.listener;
        var outcome = (ElveRiaGenerator.GenerationOutcome.Success) result;
        fragment.pendingScroll = false;
        // With no binding, it returns before touching any UI.
        if (fragment.binding == null) {
            return Unit.INSTANCE;
        }
        if (outcome != null) {
            fragment.openRoutePreview(answer, outcome);
        } else {
            Toast.makeText(fragment.requireContext(), R.string.ai_route_load_failed, 0).show();
        }
        return Unit.INSTANCE;
    }
}
