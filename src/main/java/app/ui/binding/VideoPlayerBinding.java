package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds only the root and a PlayerView; getRoot returns the ConstraintLayout, not the PlayerView.
 */
public final class VideoPlayerBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final PlayerView playerView;

    public VideoPlayerBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull PlayerView playerView) {
        this.rootLayout = rootLayout;
        this.playerView = playerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
