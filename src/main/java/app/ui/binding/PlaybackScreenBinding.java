package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the playback screen; rootLayout is the root that getRoot returns.
 */
public final class PlaybackScreenBinding implements ViewBinding {
    @NonNull public final ImageView coverImage;
    @NonNull public final View overlay;
    @NonNull public final ImageButton playButton;
    @NonNull public final ImageButton pauseButton;
    @NonNull public final ImageView thumbImage;
    @NonNull public final ImageView iconImage;
    @NonNull public final RecyclerView chapterList;
    @NonNull public final SeekBar seekBar;
    @NonNull public final TextView timeText;
    @NonNull public final Button actionButton;
    @NonNull public final View divider;
    @NonNull public final Toolbar toolbar;
    @NonNull public final ImageButton menuButton;
    /**
     * seekBar and volumeBar share a type, so mixing them up compiles.
     */
    @NonNull public final SeekBar volumeBar;
    @NonNull public final TextView volumeText;
    @NonNull public final FrameLayout topFrame;
    @NonNull public final FrameLayout bottomFrame;
    @NonNull public final ImageView leftIcon;
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final ImageView rightIcon;

    /**
     * Five ImageView, three ImageButton, two SeekBar, two FrameLayout and two View parameters are
     * spread through this list, and any same-type swap compiles. Callers must keep this exact
     * order; the constructor does no null checks.
     */
    public PlaybackScreenBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView coverImage, @NonNull View overlay,
            @NonNull ImageButton playButton, @NonNull ImageButton pauseButton,
            @NonNull ImageView thumbImage, @NonNull ImageView iconImage,
            @NonNull RecyclerView chapterList, @NonNull SeekBar seekBar,
            @NonNull TextView timeText, @NonNull Button actionButton, @NonNull View divider,
            @NonNull Toolbar toolbar, @NonNull ImageButton menuButton, @NonNull SeekBar volumeBar,
            @NonNull TextView volumeText, @NonNull FrameLayout topFrame,
            @NonNull FrameLayout bottomFrame, @NonNull ImageView leftIcon,
            @NonNull ImageView rightIcon) {
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.overlay = overlay;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.thumbImage = thumbImage;
        this.iconImage = iconImage;
        this.chapterList = chapterList;
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.actionButton = actionButton;
        this.divider = divider;
        this.toolbar = toolbar;
        this.menuButton = menuButton;
        this.volumeBar = volumeBar;
        this.volumeText = volumeText;
        this.topFrame = topFrame;
        this.bottomFrame = bottomFrame;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
