/*
 * Exposes each widget of the form as a public final field fixed at construction. getRoot returns
 * the outer ConstraintLayout for attaching to a parent, while topBackgroundLayout stays reachable
 * as a field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

/**
 * A ConstraintLayout form with MaterialButtons, plain Buttons, three texts, two images, a nested
 * ConstraintLayout and a topBackgroundPadding.
 */
public final class FormButtonsBinding implements ViewBinding {
    /**
     * Both root and topBackgroundLayout are ConstraintLayouts. root is the first constructor
     * argument and topBackgroundLayout the twelfth, and exchanging them would make getRoot hand
     * back the other layout.
     */
    public final ConstraintLayout root;
    public final MaterialButton appleSignInButton;
    public final Button debugGoogleSignOutButton;
    public final TextView deleteAccountHint;
    /**
     * deleteAccountHint and deleteAccountHintUrl are separate TextViews passed next to each other,
     * so their order in the call alone decides which field gets which view.
     */
    public final TextView deleteAccountHintUrl;
    public final MaterialButton googleSignInButton;
    public final MaterialButton internalSignInButton;
    public final Button learnMoreButton;
    public final TextView loginNotAvailableMessage;
    public final ImageView noSubscriptionImageGirl;
    public final ImageView subscriptionImageGirl;
    public final ConstraintLayout topBackgroundLayout;
    /**
     * Typed only as View, so whatever view sits in this slot is accepted without a cast.
     */
    public final View topBackgroundPadding;

    /**
     * Binds by position; appleSignInButton, googleSignInButton and internalSignInButton share a type, as do debugGoogleSignOutButton and learnMoreButton,
     * so order errors compile.
     */
    public FormButtonsBinding(ConstraintLayout root, MaterialButton appleSignInButton, Button debugGoogleSignOutButton, TextView deleteAccountHint, TextView deleteAccountHintUrl, MaterialButton googleSignInButton, MaterialButton internalSignInButton, Button learnMoreButton, TextView loginNotAvailableMessage, ImageView noSubscriptionImageGirl, ImageView subscriptionImageGirl, ConstraintLayout topBackgroundLayout, View topBackgroundPadding) {
        this.root = root;
        this.appleSignInButton = appleSignInButton;
        this.debugGoogleSignOutButton = debugGoogleSignOutButton;
        this.deleteAccountHint = deleteAccountHint;
        this.deleteAccountHintUrl = deleteAccountHintUrl;
        this.googleSignInButton = googleSignInButton;
        this.internalSignInButton = internalSignInButton;
        this.learnMoreButton = learnMoreButton;
        this.loginNotAvailableMessage = loginNotAvailableMessage;
        this.noSubscriptionImageGirl = noSubscriptionImageGirl;
        this.subscriptionImageGirl = subscriptionImageGirl;
        this.topBackgroundLayout = topBackgroundLayout;
        this.topBackgroundPadding = topBackgroundPadding;
    }

    /**
     * Returns root typed as View; callers that need ConstraintLayout methods can read the root
     * field directly.
     */
    @Override
    public final View getRoot() {
        return this.root;
    }
}
