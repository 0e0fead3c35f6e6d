/*
 * Keeps the views of a layout with a toolbar, header and body frames, a message text, a close
 * button and two buttons, as references fixed at construction; getRoot exposes the outer
 * ConstraintLayout as the ViewBinding root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogScreenBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout bodyFrame;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final FrameLayout headerFrame;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Argument order differs from field order: headerFrame and toolbar follow bodyFrame, and
     * messageText comes after both buttons. primaryButton and secondaryButton share a type, so
     * mixing them up is not caught by the compiler.
     */
    public DialogScreenBinding(
            @NonNull ConstraintLayout root,
            @NonNull FrameLayout bodyFrame,
            @NonNull FrameLayout headerFrame,
            @NonNull Toolbar toolbar,
            @NonNull Button primaryButton,
            @NonNull Button secondaryButton,
            @NonNull TextView messageText,
            @NonNull ImageButton closeButton
    ) {
        this.root = root;
        this.bodyFrame = bodyFrame;
        this.messageText = messageText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.closeButton = closeButton;
        this.headerFrame = headerFrame;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // The root is whatever ConstraintLayout was passed first to the constructor.
        return root;
    }
}
