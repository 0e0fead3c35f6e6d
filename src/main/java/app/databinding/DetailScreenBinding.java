/*
 * Collects the views of a screen laid out in a ConstraintLayout, eight TextViews and five Buttons,
 * each stored once as a public final field so callers read them directly. getRoot returns the
 * ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class DetailScreenBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView title;
    public final TextView subtitle;
    public final TextView label;
    public final TextView caption;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final Button tertiaryButton;
    public final Button quaternaryButton;
    public final TextView badge;
    public final TextView infoOne;
    public final TextView infoTwo;
    public final TextView infoThree;
    public final Button closeButton;

    /**
     * The fourteen parameters bind by position. The Buttons come in order primary, secondary,
     * tertiary and quaternary, with closeButton last after the three info TextViews. Equal types
     * are interchangeable at compile time, so a misplaced argument shows only at run time, as the
     * wrong widget.
     */
    public DetailScreenBinding(ConstraintLayout root, TextView title, TextView subtitle, TextView label, TextView caption, Button primaryButton, Button secondaryButton, Button tertiaryButton, Button quaternaryButton, TextView badge, TextView infoOne, TextView infoTwo, TextView infoThree, Button closeButton) {
        this.root = root;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.caption = caption;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.quaternaryButton = quaternaryButton;
        this.badge = badge;
        this.infoOne = infoOne;
        this.infoTwo = infoTwo;
        this.infoThree = infoThree;
        this.closeButton = closeButton;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
