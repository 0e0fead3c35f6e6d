/*
 * Holds direct references to the views of one layout, a root ConstraintLayout with several
 * buttons, text views, two image views, a nested content layout and a divider, so callers reach
 * them as fields instead of looking them up. The constructor only stores each argument in its
 * matching final field, and getRoot hands back the root so the whole layout can be attached or
 * shown.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import g6.a_2;

public final class ActionButtonsBinding implements a_2 {
    public final ConstraintLayout root;
    public final MaterialButton primaryButton;
    public final Button secondaryButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final MaterialButton leftButton;
    public final MaterialButton rightButton;
    public final Button cancelButton;
    public final TextView messageText;
    public final ImageView icon;
    public final ImageView badge;
    public final ConstraintLayout contentLayout;
    public final View divider;
    /**
     * Each argument is stored exactly as passed, with no lookup or check, so a null argument
     * leaves that field null for the life of the binding.
     */
    public ActionButtonsBinding(ConstraintLayout root,
        MaterialButton primaryButton, Button secondaryButton,
        TextView titleText, TextView subtitleText,
        MaterialButton leftButton, MaterialButton rightButton,
        Button cancelButton, TextView messageText, ImageView icon,
        ImageView badge, ConstraintLayout contentLayout,
        View divider) {
      this.root = root;
      this.primaryButton = primaryButton;
      this.secondaryButton = secondaryButton;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.leftButton = leftButton;
      this.rightButton = rightButton;
      this.cancelButton = cancelButton;
      this.messageText = messageText;
      this.icon = icon;
      this.badge = badge;
      this.contentLayout = contentLayout;
      this.divider = divider;
    }

    /**
     * Returns the root given to the constructor, unchanged.
     */
    @Override
    public final View getRoot() {
      return root;
    }

}
