package elveria.chat;

import android.util.Log;

import io.belledex.travelboast.elveria.history.ElveRiaHistoryPage;

// Runs one of two tasks, chosen by kind.
public final class HistoryPageTask implements Runnable {
    /**
     * Kind 0 expects a ChatHistory and a String. Any other kind expects a PlaybackController and a
     * PlaybackEvent. Other types throw ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public HistoryPageTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch(kind) {
            case 0:
                ChatHistory history = (ChatHistory)first;
                String beforeId = (String)second;
                // Stays null if loading fails, so the scope callback below still runs and receives
                // null instead of a page.
                ElveRiaHistoryPage page = null;
                try {
                    page = (ElveRiaHistoryPage)history.callbacks.invoke(beforeId, history.pageSize);
                } catch (Exception e) {
                    Log.w("ElveRiaChatPager", "Cannot load history page: " + e);
                }
                history.scope.invoke(new ChatRunnable(0, history, page));
                break;
            // Nothing in the project makes the other kind: Media3's own playback event lambda
            // (ExoPlayer's internals, which the library runs itself).
            default:
                // PlaybackController playback = (PlaybackController)first;
                // PlaybackEvent frame = (PlaybackEvent)second;
                // androidx.media3.exoplayer.e_2.b_2 bridge = playback.bridge;
                // int sdkInt = MediaConstants.sdkInt;
                // bridge.this$0.r.p(frame);
        }
    }
}
