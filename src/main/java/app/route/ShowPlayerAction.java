/*
 * Shows a video thumbnail and sets the PlayerView's click behavior as a no-argument callback. A
 * click on the player view goes through a MultiActionClickListener wrapping a handler built around
 * RestartPlayerFunction for the stored player.
 */
package app.route;

import android.widget.ImageView;

import androidx.media3.ui.PlayerView;

import app.core.Unit;
import app.functions.Function0;
import app.handlers.MultiActionClickListener;
import app.handlers.PointMarkerStyleHandler;

public final class ShowPlayerAction implements Function0 {
    public final ImageView thumbnailImageView;
    public final PlayerView playerView;
    public final androidx.media3.exoplayer.e_2 player;

    public ShowPlayerAction(ImageView thumbnailImageView, PlayerView playerView, androidx.media3.exoplayer.e_2 player) {
        this.thumbnailImageView = thumbnailImageView;
        this.playerView = playerView;
        this.player = player;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        // Visibility 0 is View.VISIBLE, so the thumbnail becomes shown.
        thumbnailImageView.setVisibility(0);
        RestartPlayerFunction restartPlayerFunction = new RestartPlayerFunction(player);
        PointMarkerStyleHandler clickHandler = new PointMarkerStyleHandler(1, restartPlayerFunction, playerView);
        // setOnClickListener replaces any earlier listener, so repeated invokes keep only the
        // newest handler.
        playerView.setOnClickListener(new MultiActionClickListener(clickHandler, 2));
        return Unit.INSTANCE;
    }
}
