package app.faq;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.belledex.travelboast.R;

/**
 * Keeps the FAQ host's title in step with whichever fragment childContent now shows.
 */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    public final FaqFragment host;

    public BackStackListener(FaqFragment host) {
        this.host = host;
    }

    @Override
    public final void onBackStackChanged() {
        FaqFragment host = this.host;
        // The first matching check wins. Order only matters if these classes inherit from one
        // another.
        Fragment child = host.getChildFragmentManager().findFragmentById(R.id.childContent);
        if (child instanceof QuestionListFragment) {
            host.setToolbarTitle(R.string.faq_title);
            return;
        }
        if (child instanceof FaqFragment2) {
            host.setToolbarTitle(R.string.faq_title);
            return;
        }
        if (child instanceof RouteProblemFragment) {
            host.setToolbarTitle(R.string.route_problem_title);
            return;
        }
        if (child instanceof EditorMapFragment) {
            host.setToolbarTitle(R.string.settings_editor_map_title);
            return;
        }
        // Any other child, or none, falls back to the settings title.
        host.setToolbarTitle(R.string.settings_title);
    }

}
