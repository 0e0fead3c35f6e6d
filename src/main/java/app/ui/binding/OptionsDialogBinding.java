package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the options dialog; rootLayout is the root that getRoot returns.
 */
public final class OptionsDialogBinding implements ViewBinding {
    @NonNull public final TextView headerText;
    @NonNull public final TextView bodyText;
    @NonNull public final TextView subtitleText;
    @NonNull public final TextView captionText;
    @NonNull public final Button primaryButton;
    @NonNull public final Button secondaryButton;
    @NonNull public final Button tertiaryButton;
    @NonNull public final Button quaternaryButton;
    @NonNull public final TextView infoText;
    @NonNull public final TextView noteText;
    @NonNull public final TextView hintText;
    @NonNull public final TextView footnoteText;
    @NonNull public final Button closeButton;
    @NonNull public final ConstraintLayout rootLayout;

    /**
     * Eight TextView and five Button parameters follow the root. Same-type parameters compile when
     * swapped, so callers must keep this exact order; the constructor only stores the references.
     */
    public OptionsDialogBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView headerText,
            @NonNull TextView bodyText, @NonNull TextView subtitleText,
            @NonNull TextView captionText, @NonNull Button primaryButton,
            @NonNull Button secondaryButton, @NonNull Button tertiaryButton,
            @NonNull Button quaternaryButton, @NonNull TextView infoText,
            @NonNull TextView noteText, @NonNull TextView hintText,
            @NonNull TextView footnoteText, @NonNull Button closeButton) {
        this.rootLayout = rootLayout;
        this.headerText = headerText;
        this.bodyText = bodyText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.quaternaryButton = quaternaryButton;
        this.infoText = infoText;
        this.noteText = noteText;
        this.hintText = hintText;
        this.footnoteText = footnoteText;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
