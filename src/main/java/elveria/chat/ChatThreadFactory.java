/*
 * Makes threads named "ai-route-chat" to run each task an executor hands it.
 */
package elveria.chat;

import java.util.List;
import java.util.concurrent.ThreadFactory;

public final class ChatThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        List<Integer> messageIds = ChatViewModel.messageIds;
        return new Thread(r, "ai-route-chat");
    }
}
