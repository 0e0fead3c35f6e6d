package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import g6.a_2;

import io.belledex.travelboast.widget.KeyboardHideLayout;
import io.belledex.travelboast.widget.SizeAwareTextView;
import io.belledex.travelboast.widget.VerticalTextView;

/**
 * Holds the views of the main screen; motionRoot, a MotionLayout, is the root that getRoot
 * returns.
 */
public final class MainScreenBinding implements a_2 {
    @NonNull public final ImageButton backButton;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final View dividerView;
    @NonNull public final Space topSpace;
    @NonNull public final FrameLayout headerFrame;
    @NonNull public final FrameLayout playerFrame;
    @NonNull public final ImageButton playButton;
    @NonNull public final SizeAwareTextView timeText;
    @NonNull public final ImageButton nextButton;
    @NonNull public final Space bottomSpace;
    @NonNull public final FrameLayout leftFrame;
    @NonNull public final Space midSpace;
    @NonNull public final FrameLayout rightFrame;
    @NonNull public final TextView durationText;
    @NonNull public final TextView positionText;
    @NonNull public final FrameLayout bottomFrame;
    @NonNull public final TextView counterText;
    @NonNull public final LinearLayout controlsRow;
    @NonNull public final ImageButton rewindButton;
    @NonNull public final ImageButton forwardButton;
    @NonNull public final FrameLayout topFrame;
    @NonNull public final FrameLayout overlayFrame;
    @NonNull public final View overlayDivider;
    @NonNull public final ConstraintLayout innerLayout;
    @NonNull public final ImageButton shareButton;
    @NonNull public final ImageView thumbImage;
    @NonNull public final View hairline;
    @NonNull public final FrameLayout searchFrame;
    @NonNull public final SearchView searchView;
    @NonNull public final View footerDivider;
    @NonNull public final SizeAwareTextView subtitleLabel;
    @NonNull public final Toolbar toolbar;
    @NonNull public final View toolbarDivider;
    @NonNull public final LinearLayout bottomRow;
    @NonNull public final KeyboardHideLayout keyboardLayout;
    @NonNull public final Space spacer;
    @NonNull public final FrameLayout contentFrame;
    /**
     * Also a MotionLayout, but a separate field from motionRoot; only motionRoot is returned by
     * getRoot.
     */
    @NonNull public final MotionLayout playerMotion;
    @NonNull public final MotionLayout motionRoot;
    @NonNull public final ImageView logoImage;
    @NonNull public final ImageButton menuButton;
    @NonNull public final VerticalTextView verticalLabel;

    /**
     * Parameters come in this order, which differs from the field order; for example, playerMotion
     * sits between headerFrame and playerFrame. Runs of same-type parameters (ImageButton,
     * FrameLayout, Space, View, SizeAwareTextView) compile when swapped, so callers must match
     * this order exactly. The constructor stores references only and does no null checks.
     */
    public MainScreenBinding(@NonNull MotionLayout motionRoot, @NonNull ImageButton backButton,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull View dividerView, @NonNull Space topSpace,
            @NonNull FrameLayout headerFrame, @NonNull MotionLayout playerMotion,
            @NonNull FrameLayout playerFrame, @NonNull ImageButton playButton,
            @NonNull SizeAwareTextView timeText, @NonNull ImageButton nextButton,
            @NonNull Space bottomSpace, @NonNull FrameLayout leftFrame,
            @NonNull Space midSpace, @NonNull FrameLayout rightFrame,
            @NonNull TextView durationText, @NonNull TextView positionText,
            @NonNull FrameLayout bottomFrame, @NonNull TextView counterText,
            @NonNull LinearLayout controlsRow, @NonNull ImageButton rewindButton,
            @NonNull ImageButton forwardButton, @NonNull FrameLayout topFrame,
            @NonNull FrameLayout overlayFrame, @NonNull View overlayDivider,
            @NonNull ConstraintLayout innerLayout, @NonNull ImageButton shareButton,
            @NonNull ImageView thumbImage, @NonNull View hairline,
            @NonNull FrameLayout searchFrame, @NonNull SearchView searchView,
            @NonNull View footerDivider, @NonNull SizeAwareTextView subtitleLabel,
            @NonNull Toolbar toolbar, @NonNull View toolbarDivider,
            @NonNull LinearLayout bottomRow, @NonNull KeyboardHideLayout keyboardLayout,
            @NonNull Space spacer, @NonNull FrameLayout contentFrame,
            @NonNull ImageView logoImage, @NonNull ImageButton menuButton,
            @NonNull VerticalTextView verticalLabel) {
        this.motionRoot = motionRoot;
        this.backButton = backButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dividerView = dividerView;
        this.topSpace = topSpace;
        this.headerFrame = headerFrame;
        this.playerMotion = playerMotion;
        this.playerFrame = playerFrame;
        this.playButton = playButton;
        this.timeText = timeText;
        this.nextButton = nextButton;
        this.bottomSpace = bottomSpace;
        this.leftFrame = leftFrame;
        this.midSpace = midSpace;
        this.rightFrame = rightFrame;
        this.durationText = durationText;
        this.positionText = positionText;
        this.bottomFrame = bottomFrame;
        this.counterText = counterText;
        this.controlsRow = controlsRow;
        this.rewindButton = rewindButton;
        this.forwardButton = forwardButton;
        this.topFrame = topFrame;
        this.overlayFrame = overlayFrame;
        this.overlayDivider = overlayDivider;
        this.innerLayout = innerLayout;
        this.shareButton = shareButton;
        this.thumbImage = thumbImage;
        this.hairline = hairline;
        this.searchFrame = searchFrame;
        this.searchView = searchView;
        this.footerDivider = footerDivider;
        this.subtitleLabel = subtitleLabel;
        this.toolbar = toolbar;
        this.toolbarDivider = toolbarDivider;
        this.bottomRow = bottomRow;
        this.keyboardLayout = keyboardLayout;
        this.spacer = spacer;
        this.contentFrame = contentFrame;
        this.logoImage = logoImage;
        this.menuButton = menuButton;
        this.verticalLabel = verticalLabel;
    }

    /**
     * Returns motionRoot, not innerLayout or playerMotion.
     */
    @Override
    @NonNull
    public View getRoot() {
        return motionRoot;
    }

}
