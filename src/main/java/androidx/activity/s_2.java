package androidx.activity;

import callbacks.Action;

import capture.CaptureScreen;

import playback.PlaybackController;

import render.RenderHost;

import sessions.SessionTimer;

/**
 * One Runnable for several posted tasks. a picks both the action and the type that b is cast to.
 */
public final class s_2 implements Runnable {
    public final int a;
    public final Object b;

    public s_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                t_2.a((t_2) this.b);
                return;
            case 1:
                ((Action) this.b).invoke();
                return;
            case 2: {
                RenderHost host = (CaptureScreen) this.b;
                try {
                    // Waits 100 ms before drawing. An interrupt only shortens the wait, and the
                    // frame is still drawn.
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
                host.renderer.onDrawFrame(null);
                return;
            }
            case 3: {
                PlaybackController controller = (PlaybackController) this.b;
                controller.player.start();
                // Starts playback, then schedules the pending task to run after 2000 ms.
                controller.schedule(controller.pendingTask, 2000L);
                return;
            }
            // Any kind other than 0 to 3 is a session timer check.
            default: {
                SessionTimer timer = (SessionTimer) this.b;
                // 300000 ms is five minutes. Once reached, the session is marked expired and the
                // count restarts at zero.
                if (timer.elapsedMillis >= 300000) {
                    timer.callback.outer.expired = true;
                    timer.elapsedMillis = 0L;
                }
                return;
            }
        }
    }
}
