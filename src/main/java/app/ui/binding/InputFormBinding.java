/*
 * Keeps references to the views of an input form layout: a root ConstraintLayout, image views
 * around a frame container, a standard text input and an emoji-capable text input. The constructor
 * stores each view as given, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.belledex.travelboast.widget.EmojiTextInputEditText;

import g6.a_2;

public final class InputFormBinding implements a_2 {
    public final ConstraintLayout root;
    public final ImageView avatar;
    public final FrameLayout container;
    public final ImageView icon;
    public final TextInputEditText input;
    public final EmojiTextInputEditText emojiInput;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    /**
     * Both input and emojiInput are kept as separate fields, so callers choose the one that fits;
     * every argument is stored without lookup or check.
     */
    public InputFormBinding(ConstraintLayout root, ImageView avatar,
        FrameLayout container, ImageView icon, TextInputEditText input,
        EmojiTextInputEditText emojiInput, ImageView leftIcon,
        ImageView rightIcon) {
      this.root = root;
      this.avatar = avatar;
      this.container = container;
      this.icon = icon;
      this.input = input;
      this.emojiInput = emojiInput;
      this.leftIcon = leftIcon;
      this.rightIcon = rightIcon;
    }

    /**
     * Returns the stored root unchanged.
     */
    @Override
    public final View getRoot() {
      return root;
    }

}
