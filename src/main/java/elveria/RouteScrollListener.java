/*
 * On every scroll event of the attached list, runs the fragment's load-more check near the top,
 * ignoring the scroll amounts.
 */
package elveria;

import androidx.recyclerview.widget.RecyclerView;

public final class RouteScrollListener extends RecyclerView.OnScrollListener {
    public final ElveRiaPromptFragment fragment;

    public RouteScrollListener(ElveRiaPromptFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ElveRiaPromptFragment.loadMoreIfNearTop(fragment);
    }
}
