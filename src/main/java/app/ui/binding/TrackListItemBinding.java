package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * A row of the imported tracks' list (track_list_item): the track's name, start date and
 * thumbnail.
 */
public final class TrackListItemBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView routeDate;
    public final TextView routeName;
    public final ImageView trackMapSnapshot;

    public TrackListItemBinding(FrameLayout root, TextView routeDate, TextView routeName, ImageView trackMapSnapshot) {
        this.root = root;
        this.routeDate = routeDate;
        this.routeName = routeName;
        this.trackMapSnapshot = trackMapSnapshot;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
