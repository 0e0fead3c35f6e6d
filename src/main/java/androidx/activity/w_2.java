/*
 * Static wrappers that turn off enforced status-bar contrast on a window and turn on TLS session
 * tickets for a socket.
 */
package androidx.activity;

import android.net.ssl.SSLSockets;
import android.view.Window;

import javax.net.ssl.SSLSocket;

public final class w_2 {

    public static void a(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void b(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
