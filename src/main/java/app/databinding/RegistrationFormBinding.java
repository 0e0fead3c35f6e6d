package app.databinding;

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
 * Binding for a form layout. All seventeen view fields are final and set once by the constructor.
 */
public final class RegistrationFormBinding implements a_2 {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView emailErrorLabel;

    @NonNull
    public final TextInputEditText emailTextInput;

    @NonNull
    public final TextInputLayout emailTextInputLayout;

    @NonNull
    public final View footerDivider;

    @NonNull
    public final TextView formErrorLabel;

    @NonNull
    public final ShapeableImageView imageAvatar;

    @NonNull
    public final ShapeableImageView imageCover;

    @NonNull
    public final View overlay;

    @NonNull
    public final TextInputEditText passwordTextInput;

    @NonNull
    public final FrameLayout progressBar;

    @NonNull
    public final TextInputEditText repeatPasswordTextInput;

    @NonNull
    public final TextInputLayout repeatPasswordTextInputLayout;

    @NonNull
    public final View spacer;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Arguments are positional, and many share a type: four plain Views, four TextViews, three
     * TextInputEditTexts, two TextInputLayouts and two ShapeableImageViews. Swapping any
     * same-typed pair compiles but binds the wrong view, so call sites must follow this parameter
     * order exactly.
     */
    public RegistrationFormBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView title,
            @NonNull TextView subtitle,
            @NonNull View divider,
            @NonNull View overlay,
            @NonNull TextInputEditText emailTextInput,
            @NonNull TextInputLayout emailTextInputLayout,
            @NonNull TextView emailErrorLabel,
            @NonNull View spacer,
            @NonNull FrameLayout progressBar,
            @NonNull TextView formErrorLabel,
            @NonNull TextInputEditText passwordTextInput,
            @NonNull ShapeableImageView imageAvatar,
            @NonNull ShapeableImageView imageCover,
            @NonNull View footerDivider,
            @NonNull TextInputEditText repeatPasswordTextInput,
            @NonNull TextInputLayout repeatPasswordTextInputLayout
    ) {
        this.root = root;
        this.divider = divider;
        this.emailErrorLabel = emailErrorLabel;
        this.emailTextInput = emailTextInput;
        this.emailTextInputLayout = emailTextInputLayout;
        this.footerDivider = footerDivider;
        this.formErrorLabel = formErrorLabel;
        this.imageAvatar = imageAvatar;
        this.imageCover = imageCover;
        this.overlay = overlay;
        this.passwordTextInput = passwordTextInput;
        // The progressBar field is typed FrameLayout. Code using it gets FrameLayout methods, not
        // ProgressBar ones.
        this.progressBar = progressBar;
        this.repeatPasswordTextInput = repeatPasswordTextInput;
        this.repeatPasswordTextInputLayout = repeatPasswordTextInputLayout;
        this.spacer = spacer;
        this.subtitle = subtitle;
        this.title = title;
    }

    /**
     * Always returns the root given to the constructor.
     */
    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }
}
