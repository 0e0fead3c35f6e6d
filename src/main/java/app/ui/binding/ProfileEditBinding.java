package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import g6.a_2;

/**
 * Holds the views of the profile edit layout; rootLayout is the root that getRoot returns.
 */
public final class ProfileEditBinding implements a_2 {
    @NonNull public final TextView titleText;
    @NonNull public final TextView labelText;
    @NonNull public final View dividerOne;
    @NonNull public final View dividerTwo;
    @NonNull public final TextInputEditText nameInput;
    @NonNull public final TextInputLayout nameLayout;
    @NonNull public final TextView counterText;
    @NonNull public final View overlayView;
    @NonNull public final FrameLayout avatarContainer;
    @NonNull public final TextView errorText;
    @NonNull public final TextInputEditText bioInput;
    @NonNull public final ShapeableImageView avatarImage;
    @NonNull public final ShapeableImageView coverImage;
    @NonNull public final View separator;
    @NonNull public final TextInputEditText emailInput;
    @NonNull public final TextInputLayout emailLayout;
    @NonNull public final ConstraintLayout rootLayout;

    /**
     * Three TextInputEditText, two TextInputLayout and two ShapeableImageView parameters compile
     * if swapped with one of the same type, so callers must pass views in exactly this order,
     * which differs from the field order. The constructor stores references only and makes no null
     * checks.
     */
    public ProfileEditBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleText,
            @NonNull TextView labelText, @NonNull View dividerOne, @NonNull View dividerTwo,
            @NonNull TextInputEditText nameInput, @NonNull TextInputLayout nameLayout,
            @NonNull TextView counterText, @NonNull View overlayView,
            @NonNull FrameLayout avatarContainer, @NonNull TextView errorText,
            @NonNull TextInputEditText bioInput, @NonNull ShapeableImageView avatarImage,
            @NonNull ShapeableImageView coverImage, @NonNull View separator,
            @NonNull TextInputEditText emailInput, @NonNull TextInputLayout emailLayout) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.labelText = labelText;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.counterText = counterText;
        this.overlayView = overlayView;
        this.avatarContainer = avatarContainer;
        this.errorText = errorText;
        this.bioInput = bioInput;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.separator = separator;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
