/*
 * Holds the views of a list screen with a message composer: a FrameLayout container, a
 * RecyclerView, an EditText inside a card, four image buttons, a composer ConstraintLayout, a
 * bottom bar frame and a Toolbar. The constructor stores them as given, and getRoot returns
 * container as the top of the layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class SearchListBinding implements ViewBinding {
    public final FrameLayout container;
    public final RecyclerView recyclerView;
    public final ImageButton addButton;
    public final ImageButton sendButton;
    public final EditText messageInput;
    public final MaterialCardView inputCard;
    public final ImageButton attachButton;
    public final ConstraintLayout composer;
    public final FrameLayout bottomBar;
    public final Toolbar appBar;
    public final ImageButton menuButton;
    /**
     * Four parameters are ImageButtons in different positions (add, send, attach, menu), so
     * passing them in the wrong order compiles yet wires listeners to the wrong control.
     */
    public SearchListBinding(FrameLayout container, RecyclerView recyclerView,
        ImageButton addButton, ImageButton sendButton,
        EditText messageInput, MaterialCardView inputCard,
        ImageButton attachButton, ConstraintLayout composer,
        FrameLayout bottomBar, Toolbar appBar,
        ImageButton menuButton) {
      this.container = container;
      this.recyclerView = recyclerView;
      this.addButton = addButton;
      this.sendButton = sendButton;
      this.messageInput = messageInput;
      this.inputCard = inputCard;
      this.attachButton = attachButton;
      this.composer = composer;
      this.bottomBar = bottomBar;
      this.appBar = appBar;
      this.menuButton = menuButton;
    }

    /**
     * Returns container, the first constructor argument, not composer or bottomBar.
     */
    @Override
    public final View getRoot() {
      return container;
    }

}
