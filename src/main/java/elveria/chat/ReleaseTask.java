package elveria.chat;

import java.util.List;

// Runs one of two tasks, chosen by kind.
public final class ReleaseTask implements Runnable {
    /**
     * Kind 0 shows the welcome message. Any other kind releases one count on a ReleaseTicket.
     */
    public final int kind;
    public final Object target;

    public ReleaseTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                ChatViewModel viewModel = (ChatViewModel)this.target;
                List<Integer> messageIds = ChatViewModel.messageIds;
                viewModel.showWelcomeMessage();
                break;
            // Nothing in the project makes the other kind: its sync.ReleaseTicket is absent.
            default:
                // ReleaseTicket ticket = (ReleaseTicket)this.target;
                // synchronized(ticket.lock) {
                //     // A closed ticket ignores further releases.
                //     if (!ticket.closed) {
                //         long count = ticket.count - 1L;
                //         ticket.count = count;
                //         // At zero the ticket completes. Below zero it records an
                //         // IllegalStateException and never completes.
                //         if (count <= 0L) {
                //             // Released more often than acquired.
                //             if (count < 0L) {
                //                 IllegalStateException exception = new IllegalStateException();
                //                 synchronized(ticket.lock) {
                //                     ticket.error = exception;
                //                 }
                //             } else {
                //                 ticket.complete();
                //             }
                //         }
                //     }
                // }
        }
    }
}
