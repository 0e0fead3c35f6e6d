/*
 * Binds the views of a form with display name, username and email inputs, their layouts, two
 * profile images, status messages, logout and delete-account actions and separators. The static
 * bind looks up each child by id and stops at the first missing one with a NullPointerException
 * naming its resource. Otherwise it passes the found views to the constructor. The result is a set
 * of final references, and getRoot returns the ConstraintLayout that was bound.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

public final class RegistrationFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final View deleteAccountBottomSeparator;

    @NonNull
    public final TextView logoutAction;

    @NonNull
    public final TextInputEditText displayName;

    @NonNull
    public final TextInputLayout displayNameLayout;

    @NonNull
    public final View topView;

    @NonNull
    public final TextView pendingChangesMessage;

    @NonNull
    public final ShapeableImageView profilePicture;

    @NonNull
    public final ShapeableImageView profilePictureHighlight;

    @NonNull
    public final View deleteAccountTopSeparator;

    @NonNull
    public final TextInputEditText profileEmail;

    @NonNull
    public final FrameLayout messageLayout;

    @NonNull
    public final TextInputEditText username;

    @NonNull
    public final TextInputLayout usernameLayout;

    @NonNull
    public final View logoutTopSeparator;

    @NonNull
    public final TextView deleteAccountAction;

    @NonNull
    public final TextView changesRejectedMessage;

    /**
     * After root, the parameters are in alphabetical order by name, which bind relies on when it
     * passes views by array index. The fields are declared in a different order, so only this list
     * governs the positions.
     */
    public RegistrationFormBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView changesRejectedMessage,
            @NonNull TextView deleteAccountAction,
            @NonNull View deleteAccountBottomSeparator,
            @NonNull View deleteAccountTopSeparator,
            @NonNull TextInputEditText displayName,
            @NonNull TextInputLayout displayNameLayout,
            @NonNull TextView logoutAction,
            @NonNull View logoutTopSeparator,
            @NonNull FrameLayout messageLayout,
            @NonNull TextView pendingChangesMessage,
            @NonNull TextInputEditText profileEmail,
            @NonNull ShapeableImageView profilePicture,
            @NonNull ShapeableImageView profilePictureHighlight,
            @NonNull View topView,
            @NonNull TextInputEditText username,
            @NonNull TextInputLayout usernameLayout
    ) {
        this.root = root;
        this.deleteAccountBottomSeparator = deleteAccountBottomSeparator;
        this.logoutAction = logoutAction;
        this.displayName = displayName;
        this.displayNameLayout = displayNameLayout;
        this.topView = topView;
        this.pendingChangesMessage = pendingChangesMessage;
        this.profilePicture = profilePicture;
        this.profilePictureHighlight = profilePictureHighlight;
        this.deleteAccountTopSeparator = deleteAccountTopSeparator;
        this.profileEmail = profileEmail;
        // The messageLayout field is typed FrameLayout. Code using it gets FrameLayout methods, not
        // ProgressBar ones.
        this.messageLayout = messageLayout;
        this.username = username;
        this.usernameLayout = usernameLayout;
        this.logoutTopSeparator = logoutTopSeparator;
        this.deleteAccountAction = deleteAccountAction;
        this.changesRejectedMessage = changesRejectedMessage;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }

    /** Binds fragment_profile's views; a missing one is reported by its resource name. */
    @NonNull
    public static RegistrationFormBinding bind(@NonNull View rootView) {
        // Ids are listed in the same order as the constructor parameters after root, so index i
        // here becomes argument i + 1. Adding or moving a view means changing this array, the
        // casts below and the constructor together.
        int[] ids = {io.belledex.travelboast.R.id.changesRejectedMessage, io.belledex.travelboast.R.id.deleteAccountAction,
                io.belledex.travelboast.R.id.deleteAccountBottomSeparator, io.belledex.travelboast.R.id.deleteAccountTopSeparator,
                io.belledex.travelboast.R.id.displayName, io.belledex.travelboast.R.id.displayNameLayout,
                io.belledex.travelboast.R.id.logoutAction, io.belledex.travelboast.R.id.logoutTopSeparator,
                io.belledex.travelboast.R.id.messageLayout, io.belledex.travelboast.R.id.pendingChangesMessage,
                io.belledex.travelboast.R.id.profileEmail, io.belledex.travelboast.R.id.profilePicture,
                io.belledex.travelboast.R.id.profilePictureHighlight, io.belledex.travelboast.R.id.topView,
                io.belledex.travelboast.R.id.username, io.belledex.travelboast.R.id.usernameLayout};
        // Each slot i receives the child found for ids[i], so the two arrays stay index-aligned.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The loop stops at the first id not found. For example, if displayName at index 4 is
            // missing, the message is the prefix followed by getResourceName of that id, and the
            // ids after it are never looked up.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // Indexes 2, 3, 7 and 13 (the separators and topView) are passed as plain View without a
        // cast. The other entries are cast to their parameter types, so a view of an unexpected
        // class fails here with ClassCastException, as does a rootView that is not a
        // ConstraintLayout.
        return new RegistrationFormBinding((ConstraintLayout) rootView, (TextView) views[0], (TextView) views[1], views[2], views[3],
                (TextInputEditText) views[4], (TextInputLayout) views[5], (TextView) views[6], views[7], (FrameLayout) views[8],
                (TextView) views[9], (TextInputEditText) views[10], (ShapeableImageView) views[11], (ShapeableImageView) views[12],
                views[13], (TextInputEditText) views[14], (TextInputLayout) views[15]);
    }
}
