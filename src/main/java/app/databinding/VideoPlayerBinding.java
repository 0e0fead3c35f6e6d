/*
 * Keeps the views of a player layout: a VideoView, a thumbnail, a title, play, pause and stop
 * buttons, quality and speed spinners, an autoplay switch and a loading ProgressBar. Each
 * reference is final and set once, and getRoot returns the outer LinearLayout rather than a
 * ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import g6.a_2;

public final class VideoPlayerBinding implements a_2 {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final Button pauseButton;

    @NonNull
    public final Button playButton;

    @NonNull
    public final Switch autoplaySwitch;

    @NonNull
    public final Spinner qualitySpinner;

    @NonNull
    public final ProgressBar loadingProgress;

    @NonNull
    public final Button stopButton;

    @NonNull
    public final Spinner speedSpinner;

    @NonNull
    public final ImageView thumbnailImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final VideoView videoView;

    /**
     * The order here is pause, play, stop, then thumbnail and progress, with the two Spinner
     * parameters adjacent. Passing speedSpinner where qualitySpinner belongs compiles without
     * complaint, so callers must follow this list rather than the field order.
     */
    public VideoPlayerBinding(
            @NonNull LinearLayout root,
            @NonNull Button pauseButton,
            @NonNull Button playButton,
            @NonNull Button stopButton,
            @NonNull ImageView thumbnailImage,
            @NonNull ProgressBar loadingProgress,
            @NonNull LinearLayout controlsLayout,
            @NonNull Spinner qualitySpinner,
            @NonNull Spinner speedSpinner,
            @NonNull Switch autoplaySwitch,
            @NonNull TextView titleText,
            @NonNull VideoView videoView
    ) {
        this.root = root;
        this.pauseButton = pauseButton;
        this.playButton = playButton;
        this.autoplaySwitch = autoplaySwitch;
        this.qualitySpinner = qualitySpinner;
        this.loadingProgress = loadingProgress;
        this.stopButton = stopButton;
        this.speedSpinner = speedSpinner;
        this.thumbnailImage = thumbnailImage;
        this.titleText = titleText;
        this.videoView = videoView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Always the LinearLayout given first to the constructor.
        return root;
    }
}
