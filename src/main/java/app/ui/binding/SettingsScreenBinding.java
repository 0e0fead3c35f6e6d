package app.ui.binding;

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

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the settings screen; the LinearLayout rootLayout is the root that getRoot
 * returns.
 */
public final class SettingsScreenBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final Button firstButton;
    @NonNull public final Button secondButton;
    @NonNull public final Button thirdButton;
    @NonNull public final ImageView previewImage;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final Spinner qualitySpinner;
    @NonNull public final Spinner formatSpinner;
    @NonNull public final Switch enableSwitch;
    @NonNull public final TextView statusText;
    @NonNull public final VideoView videoView;

    /**
     * Parameter order is fixed: the three Button and two Spinner parameters would compile if
     * swapped with one of the same type.
     */
    public SettingsScreenBinding(@NonNull LinearLayout rootLayout, @NonNull Button firstButton,
            @NonNull Button secondButton, @NonNull Button thirdButton,
            @NonNull ImageView previewImage, @NonNull ProgressBar progressBar,
            @NonNull LinearLayout secondaryLayout,
            @NonNull Spinner qualitySpinner, @NonNull Spinner formatSpinner,
            @NonNull Switch enableSwitch, @NonNull TextView statusText,
            @NonNull VideoView videoView) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.previewImage = previewImage;
        this.progressBar = progressBar;
        this.qualitySpinner = qualitySpinner;
        this.formatSpinner = formatSpinner;
        this.enableSwitch = enableSwitch;
        this.statusText = statusText;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
