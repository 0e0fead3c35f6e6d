package elveria.chat;

import android.view.View;

/**
 * Passes the captured chat item to the adapter's route callback when clicked.
 */
public final class ChatClickListener implements View.OnClickListener {
    public final ChatAdapter owner;
    public final ChatAnswer.RouteAnswer item;

    public ChatClickListener(ChatAdapter owner, ChatAnswer.RouteAnswer item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Opens the answer captured when this listener was made, not whatever the row shows at
        // click time.
        owner.onOpenRoute.invoke(item);
    }
}
