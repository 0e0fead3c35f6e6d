package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/** The imported tracks' list (fragment_track_list). */
public final class TrackListBinding implements ViewBinding {
    public final FrameLayout root;
    public final RecyclerView trackRecyclerView;

    public TrackListBinding(FrameLayout root, RecyclerView trackRecyclerView) {
        this.root = root;
        this.trackRecyclerView = trackRecyclerView;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
