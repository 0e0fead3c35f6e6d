/*
 * Binds a layout's progress indicator, percentage, hint and title texts, error image, error title
 * and action button. bind looks up each child in a fixed order and either builds the binding from
 * all seven or throws a NullPointerException naming the first id it could not find. getRoot
 * returns the bound ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.belledex.travelboast.R;

public final class VideoSavingDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView errorImageView;

    @NonNull
    public final TextView errorTitle;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    @NonNull
    public final TextView progressPercentage;

    @NonNull
    public final TextView savingVideoHint;

    @NonNull
    public final TextView videoIsBeingSavedTitle;

    /**
     * Parameters follow the field order, which is also the order bind looks the views up in.
     */
    public VideoSavingDialogBinding(
            @NonNull ConstraintLayout root,
            @NonNull Button actionButton,
            @NonNull ImageView errorImageView,
            @NonNull TextView errorTitle,
            @NonNull CircularProgressIndicator progressIndicator,
            @NonNull TextView progressPercentage,
            @NonNull TextView savingVideoHint,
            @NonNull TextView videoIsBeingSavedTitle
    ) {
        this.root = root;
        this.actionButton = actionButton;
        this.errorImageView = errorImageView;
        this.errorTitle = errorTitle;
        this.progressIndicator = progressIndicator;
        this.progressPercentage = progressPercentage;
        this.savingVideoHint = savingVideoHint;
        this.videoIsBeingSavedTitle = videoIsBeingSavedTitle;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static VideoSavingDialogBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so when a lookup returns null the code falls out
        // of the nested ifs with id still naming the missing view.
        int id;
        id = R.id.actionButton;
        var actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            // Resource id names differ from field names: errorImageGirl fills errorImageView,
            // errorWindowTitle fills errorTitle, and progressBar fills progressIndicator. The
            // exception message shows the resource name, not the field.
            id = R.id.errorImageGirl;
            var errorImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (errorImageView != null) {
                id = R.id.errorWindowTitle;
                var errorTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (errorTitle != null) {
                    id = R.id.progressBar;
                    var progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
                    if (progressIndicator != null) {
                        id = R.id.progressPercentage;
                        var progressPercentage = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (progressPercentage != null) {
                            id = R.id.savingVideoHint;
                            var savingVideoHint = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (savingVideoHint != null) {
                                id = R.id.videoIsBeingSavedTitle;
                                var videoIsBeingSavedTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (videoIsBeingSavedTitle != null) {
                                    // Reached only when all seven lookups succeeded. rootView is
                                    // cast to ConstraintLayout, which throws ClassCastException if
                                    // the layout root is another type.
                                    return new VideoSavingDialogBinding(
                                            (ConstraintLayout) rootView,
                                            actionButton,
                                            errorImageView,
                                            errorTitle,
                                            progressIndicator,
                                            progressPercentage,
                                            savingVideoHint,
                                            videoIsBeingSavedTitle
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if progressPercentage is absent, id was last set to
        // R.id.progressPercentage, and the message is the prefix followed by that id's full
        // resource name.
        var missingViewId = rootView.getResources().getResourceName(id);
        var missingId = "Missing required view with ID: ".concat(missingViewId);
        throw new NullPointerException(missingId);
    }
}
