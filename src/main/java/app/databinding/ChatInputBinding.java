/*
 * Holds the widgets of an input bar as public final references, set once by the constructor and
 * never reassigned; getRoot hands back the outer ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;

import g6.a_2;
import io.belledex.travelboast.widget.EmojiTextInputEditText;

public final class ChatInputBinding implements a_2 {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView attachImage;

    @NonNull
    public final ImageView cameraIcon;

    @NonNull
    public final FrameLayout inputContainer;

    @NonNull
    public final ImageView micIcon;

    @NonNull
    public final TextInputEditText messageInput;

    @NonNull
    public final EmojiTextInputEditText emojiInput;

    @NonNull
    public final ImageView sendIcon;

    /**
     * Parameters come in a different order than the fields are declared: inputContainer comes
     * before sendIcon, and micIcon and cameraIcon come last. Callers must follow this parameter
     * list, and with four ImageView parameters a swapped argument still compiles.
     */
    public ChatInputBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView attachImage,
            @NonNull FrameLayout inputContainer,
            @NonNull ImageView sendIcon,
            @NonNull TextInputEditText messageInput,
            @NonNull EmojiTextInputEditText emojiInput,
            @NonNull ImageView micIcon,
            @NonNull ImageView cameraIcon
    ) {
        this.root = root;
        this.attachImage = attachImage;
        this.inputContainer = inputContainer;
        this.sendIcon = sendIcon;
        this.messageInput = messageInput;
        this.emojiInput = emojiInput;
        this.micIcon = micIcon;
        this.cameraIcon = cameraIcon;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Returns the same ConstraintLayout given as the first constructor argument.
        return root;
    }
}
