/*
 * Does one of five jobs on target, chosen by kind. Kind 0 runs a VideoPreviewActivity's pending
 * update. Kind 1 reports a muxer timeout once. Kind 2 brings control views and a progress bar in
 * line with the flag A. Kind 3 requests a layout. Any other kind treats target as a Context and
 * runs an h.f_2 task on a one-thread executor.
 */
package app.handlers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import io.belledex.travelboast.R;
import io.belledex.travelboast.VideoPreviewActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ViewRunnableDispatcher implements Runnable {
    public final int kind;
    public final Object target;

    public ViewRunnableDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VideoPreviewActivity videoPreviewActivity = (VideoPreviewActivity) this.target;
                float constant = VideoPreviewActivity.floatConstant;
                videoPreviewActivity.runPendingUpdate();
                return;
            case 1:
                c5.p0_2 muxer = (c5.p0_2) this.target;
                // The o flag makes the timeout report happen only once, even if this runnable is
                // posted again.
                if (!muxer.o) {
                    muxer.o = true;
                    c5.p0_2.b_2 listener = muxer.c;
                    // muxer.g supplies the number of milliseconds quoted in the error message.
                    long timeout = muxer.g;
                    LinkedHashMap traceMap = e3.j_2.a;
                    synchronized (e3.j_2.class) {
                    }
                    Locale locale = Locale.US;
                    String message = "Abort: no output sample written in the last " + timeout
                            + " milliseconds. DebugTrace: \"Tracing disabled\"";
                    IllegalStateException exception = new IllegalStateException(message);
                    c5.f0_2 muxerError = new c5.f0_2("Muxer error", exception, 7002, 0);
                    // owner is reached through the listener's enclosing c5.d1_2 instance, so the
                    // listener must be a c5.d1_2.b_2. owner.c() runs before the error is sent as
                    // message 2 through owner.j.
                    c5.i1_2 owner = ((c5.d1_2.b_2) listener).this$0.o;
                    owner.getClass();
                    owner.c();
                    owner.j.j(2, muxerError).b();
                }
                return;
            case 2:
                d5.p_2 controls = (d5.p_2) this.target;
                View view = controls.j;
                View button = controls.e;
                // When A is set the button is INVISIBLE (4), which keeps its space in the layout;
                // otherwise it is VISIBLE (0).
                if (button != null) {
                    button.setVisibility(controls.A ? 0 : 4);
                }
                if (view != null) {
                    // The bottom margin is this dimension when A is clear and zero when A is set.
                    // A view without MarginLayoutParams keeps its margin unchanged.
                    int dimensionPixelSize = controls.a.getResources().getDimensionPixelSize(R.dimen.exo_styled_progress_margin_bottom);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    if (marginLayoutParams != null) {
                        marginLayoutParams.bottomMargin = controls.A ? 0 : dimensionPixelSize;
                        view.setLayoutParams(marginLayoutParams);
                    }
                    if (view instanceof androidx.media3.ui.b_2) {
                        androidx.media3.ui.b_2 progressBar = (androidx.media3.ui.b_2) view;
                        Rect rect = progressBar.a;
                        ValueAnimator animator = progressBar.b0;
                        // With A set, d0 becomes true and c0 becomes 0. With A clear, z == 1 gives
                        // d0 false and c0 0, z == 3 leaves the bar untouched, and any other z
                        // gives d0 false and c0 1. Each changing branch cancels a started animator
                        // first and redraws only rect.
                        if (controls.A) {
                            if (animator.isStarted()) {
                                animator.cancel();
                            }
                            progressBar.d0 = true;
                            progressBar.c0 = 0.0f;
                            progressBar.invalidate(rect);
                        } else {
                            int state = controls.z;
                            if (state == 1) {
                                if (animator.isStarted()) {
                                    animator.cancel();
                                }
                                progressBar.d0 = false;
                                progressBar.c0 = 0.0f;
                                progressBar.invalidate(rect);
                            } else if (state != 3) {
                                if (animator.isStarted()) {
                                    animator.cancel();
                                }
                                progressBar.d0 = false;
                                progressBar.c0 = 1.0f;
                                progressBar.invalidate(rect);
                            }
                        }
                    }
                }

                // Every view in y is shown, except that while A is set a view for which d5.p_2.j
                // returns true is made INVISIBLE (4).
                for (View view2 : (ArrayList<View>) controls.y) {
                    int visibility = 0;
                    if (controls.A && d5.p_2.j(view2)) {
                        visibility = 4;
                    }
                    view2.setVisibility(visibility);
                }
                return;
            case 3:
                ((hi.d_2) this.target).requestLayout();
                return;
            default:
                Context context = (Context) this.target;
                // With core size 0, a maximum of 1 and an unbounded queue, at most one thread
                // works, and it takes tasks in order. Because keep-alive is 0, that thread ends
                // once the task is done and the queue is empty. A new executor is created on every
                // run.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new h.f_2(context, 1));
                return;
        }
    }
}
