package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.belledex.travelboast.R;

import co.k0_2;
import g6.a_2;

/**
 * Holds the views of the save-progress dialog; bind builds it from an existing root view.
 */
public final class ProgressDialogBinding implements a_2 {
    @NonNull public final Button actionButton;
    @NonNull public final ImageView errorImage;
    @NonNull public final TextView errorTitle;
    @NonNull public final CircularProgressIndicator progressIndicator;
    @NonNull public final TextView percentageText;
    @NonNull public final TextView hintText;
    @NonNull public final TextView savingTitle;
    @NonNull public final ConstraintLayout rootLayout;

    public ProgressDialogBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull Button actionButton, @NonNull ImageView errorImage,
            @NonNull TextView errorTitle,
            @NonNull CircularProgressIndicator progressIndicator,
            @NonNull TextView percentageText, @NonNull TextView hintText,
            @NonNull TextView savingTitle) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.errorImage = errorImage;
        this.errorTitle = errorTitle;
        this.progressIndicator = progressIndicator;
        this.percentageText = percentageText;
        this.hintText = hintText;
        this.savingTitle = savingTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Looks up every required view under rootView and fails on the first one not found. rootView
     * must be a ConstraintLayout, or the cast at the end throws ClassCastException.
     */
    @NonNull
    public static ProgressDialogBinding bind(@NonNull View rootView) {
        // Each lookup leaves the block when its view is missing; id then names that view
        int id;
        missingId: {
            Button actionButton;
            // id is set before each lookup so that, after a break, it still names the view that
            // failed.
            id = R.id.actionButton;
            actionButton = (Button) k0_2.d(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            ImageView errorImage;
            id = R.id.errorImageGirl;
            errorImage = (ImageView) k0_2.d(rootView, id);
            if (errorImage == null) {
                break missingId;
            }

            TextView errorTitle;
            id = R.id.errorWindowTitle;
            errorTitle = (TextView) k0_2.d(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            CircularProgressIndicator progressIndicator;
            // This id is cast to CircularProgressIndicator, so the layout must use that widget
            // here.
            id = R.id.progressBar;
            progressIndicator = (CircularProgressIndicator) k0_2.d(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            TextView percentageText;
            id = R.id.progressPercentage;
            percentageText = (TextView) k0_2.d(rootView, id);
            if (percentageText == null) {
                break missingId;
            }

            TextView hintText;
            id = R.id.savingVideoHint;
            hintText = (TextView) k0_2.d(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            TextView savingTitle;
            id = R.id.videoIsBeingSavedTitle;
            savingTitle = (TextView) k0_2.d(rootView, id);
            if (savingTitle == null) {
                break missingId;
            }

            return new ProgressDialogBinding((ConstraintLayout) rootView, actionButton, errorImage,
                    errorTitle, progressIndicator, percentageText, hintText, savingTitle);
        }
        // Lookups run in the order above, so the first missing one is reported. If both
        // errorImageGirl and progressBar are absent, the message names the errorImageGirl
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
