/*
 * Keeps the views of a profile layout as final references set by the constructor: header, name,
 * email, bio, location and title texts, an edit button, two columns and a content frame. getRoot
 * returns the enclosing ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ProfileBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView bioText;

    @NonNull
    public final LinearLayout leftColumn;

    @NonNull
    public final Button editButton;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final View header;

    @NonNull
    public final TextView locationText;

    @NonNull
    public final LinearLayout rightColumn;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final TextView titleText;

    /**
     * Parameter order is header, nameText, editButton, emailText, the two columns, bioText,
     * locationText, contentFrame, titleText, which differs from the field order. With five
     * TextView parameters, a misplaced text view is not caught at compile time.
     */
    public ProfileBinding(
            @NonNull ConstraintLayout root,
            @NonNull View header,
            @NonNull TextView nameText,
            @NonNull Button editButton,
            @NonNull TextView emailText,
            @NonNull LinearLayout leftColumn,
            @NonNull LinearLayout rightColumn,
            @NonNull TextView bioText,
            @NonNull TextView locationText,
            @NonNull FrameLayout contentFrame,
            @NonNull TextView titleText
    ) {
        this.root = root;
        this.bioText = bioText;
        this.leftColumn = leftColumn;
        this.editButton = editButton;
        this.emailText = emailText;
        this.header = header;
        this.locationText = locationText;
        this.rightColumn = rightColumn;
        this.nameText = nameText;
        this.contentFrame = contentFrame;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // The ConstraintLayout given first at construction.
        return root;
    }
}
