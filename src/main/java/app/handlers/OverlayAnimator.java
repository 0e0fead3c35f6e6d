/*
 * Does one of two jobs chosen by kind. Kind 0 drives a looping hint animation on a
 * RouteEditorOverlayView. From the time since animationStartTime it derives a phase and a progress
 * from 0 to 1. It restarts or hides the handle image when the phase changes, moves the image along
 * straight lines between entries of the view's points list, and reposts itself every 33 ms on the
 * view's handler. Any other kind takes a listener from a pa.m3_2 target and calls zzc(1) on it,
 * logging a RemoteException instead of throwing.
 */
package app.handlers;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.ImageView;

import app.animation.ViewAnimationHelper;
import app.geometry.Point2D;
import io.belledex.travelboast.RouteEditorOverlayView;

import java.util.ArrayList;

public final class OverlayAnimator implements Runnable {
    public final int kind;
    public final Object target;

    public OverlayAnimator(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                RouteEditorOverlayView routeEditorOverlayView = (RouteEditorOverlayView) this.target;
                ArrayList arrayList = routeEditorOverlayView.points;
                // This is the elapsed time in the current cycle. animationStartTime is reset on
                // each return to START, so the value stays within one loop.
                long uptimeMillis = SystemClock.uptimeMillis() - routeEditorOverlayView.animationStartTime;
                // These are the phase bounds in ms from the cycle start: START until 2310,
                // MOVE_HANDLE until 2970, IDLE_VISIBLE until 3300 and IDLE_GONE until 4620. At
                // 4620 or later the state goes back to START.
                long startPhaseEnd = 2310;
                long movePhaseEnd = 2970;
                long visiblePhaseEnd = 3300;
                long gonePhaseEnd = 4620;
                RouteEditorOverlayView.AnimationState intermediate;
                if (uptimeMillis < startPhaseEnd) {
                    intermediate = RouteEditorOverlayView.AnimationState.START;
                    // Progress through START runs from 0 up to just under 1; for example, 1155 ms
                    // gives 1155 / 2310 = 0.5.
                    routeEditorOverlayView.animationProgress = (double) uptimeMillis / startPhaseEnd;
                } else if (uptimeMillis < movePhaseEnd) {
                    intermediate = RouteEditorOverlayView.AnimationState.MOVE_HANDLE;
                    // Progress through MOVE_HANDLE is measured over its 660 ms span; for example,
                    // 2640 ms gives (2640 - 2310) / 660 = 0.5.
                    routeEditorOverlayView.animationProgress = (double) (uptimeMillis - startPhaseEnd) / (movePhaseEnd - startPhaseEnd);
                } else if (uptimeMillis < visiblePhaseEnd) {
                    // The idle phases leave animationProgress at whatever value the previous phase
                    // last set.
                    intermediate = RouteEditorOverlayView.AnimationState.IDLE_VISIBLE;
                } else if (uptimeMillis < gonePhaseEnd) {
                    intermediate = RouteEditorOverlayView.AnimationState.IDLE_GONE;
                } else {
                    // Past the last bound the cycle wraps around, and the START entry step below
                    // resets animationStartTime so the next tick measures from zero again.
                    intermediate = RouteEditorOverlayView.AnimationState.START;
                }
                // Entry actions run only when the phase changes, not on every 33 ms tick.
                if (routeEditorOverlayView.animationState != intermediate) {
                    routeEditorOverlayView.animationState = intermediate;
                    if (intermediate == RouteEditorOverlayView.AnimationState.START) {
                        // Restarting the clock keeps the next tick's elapsed time small, so it
                        // lands in START instead of wrapping straight back here.
                        routeEditorOverlayView.animationStartTime = SystemClock.uptimeMillis();
                        ImageOffsetUpdater imageOffsetUpdater = routeEditorOverlayView.offsetUpdater;
                        if (imageOffsetUpdater != null) {
                            ImageView imageView = imageOffsetUpdater.imageView;
                            imageView.clearAnimation();
                            Drawable drawable = imageView.getBackground();
                            // Only an AnimationDrawable background can be rewound and started; any
                            // other background counts as absent.
                            if (!(drawable instanceof AnimationDrawable)) {
                                drawable = null;
                            }
                            AnimationDrawable animationDrawable2 = (AnimationDrawable) drawable;
                            if (animationDrawable2 != null) {
                                // Rewinding to frame 0 before starting makes every cycle begin on
                                // the same frame.
                                animationDrawable2.selectDrawable(0);
                                ViewAnimationHelper.startAnimation(animationDrawable2);
                            }
                            // 0 is View.VISIBLE, which shows the image again after the previous
                            // cycle hid it in IDLE_GONE.
                            imageView.setVisibility(0);
                        }
                        routeEditorOverlayView.animationProgress = 0.0d;
                    } else if (intermediate == RouteEditorOverlayView.AnimationState.IDLE_GONE) {
                        ImageOffsetUpdater imageOffsetUpdater2 = routeEditorOverlayView.offsetUpdater;
                        if (imageOffsetUpdater2 != null) {
                            ImageView imageView2 = imageOffsetUpdater2.imageView;
                            Drawable background2 = imageView2.getBackground();
                            if (!(background2 instanceof AnimationDrawable)) {
                                background2 = null;
                            }
                            AnimationDrawable animationDrawable3 = (AnimationDrawable) background2;
                            if (animationDrawable3 != null) {
                                // Stopping and then selecting frame 0 leaves the drawable resting
                                // on its first frame while it is hidden.
                                animationDrawable3.stop();
                                animationDrawable3.selectDrawable(0);
                            }
                            // 8 is View.GONE.
                            imageView2.setVisibility(8);
                        }
                        if (arrayList.size() > 0) {
                            // Point 2 is where the START path ends and the MOVE_HANDLE path
                            // begins, so the hidden handle is parked there for the next cycle.
                            Point2D point2D = (Point2D) arrayList.get(2);
                            ImageOffsetUpdater imageOffsetUpdater3 = routeEditorOverlayView.offsetUpdater;
                            if (imageOffsetUpdater3 != null) {
                                imageOffsetUpdater3.updatePosition((float) point2D.x, (float) point2D.y);
                            }
                        }
                        // The overlay is redrawn after the handle has been hidden and moved.
                        routeEditorOverlayView.invalidate();
                    }
                }
                // On each tick of MOVE_HANDLE the handle moves from point 2 toward point 3 by
                // animationProgress; for example, 0.5 places it halfway.
                if (routeEditorOverlayView.animationState == RouteEditorOverlayView.AnimationState.MOVE_HANDLE) {
                    if (arrayList.size() > 0) {
                        Point2D point2D2 = ((Point2D) arrayList.get(2)).lerp((Point2D) arrayList.get(3), routeEditorOverlayView.animationProgress);
                        ImageOffsetUpdater imageOffsetUpdater4 = routeEditorOverlayView.offsetUpdater;
                        if (imageOffsetUpdater4 != null) {
                            imageOffsetUpdater4.updatePosition((float) point2D2.x, (float) point2D2.y);
                        }
                    }
                    // The whole view is redrawn on every MOVE_HANDLE tick, while START only moves
                    // the image.
                    routeEditorOverlayView.invalidate();
                } else if (routeEditorOverlayView.animationState == RouteEditorOverlayView.AnimationState.START && arrayList.size() > 0) {
                    // In START the handle slides from point 4 toward point 2, so it reaches point
                    // 2 just as MOVE_HANDLE begins there.
                    Point2D point2D3 = ((Point2D) arrayList.get(4)).lerp((Point2D) arrayList.get(2), routeEditorOverlayView.animationProgress);
                    ImageOffsetUpdater imageOffsetUpdater5 = routeEditorOverlayView.offsetUpdater;
                    if (imageOffsetUpdater5 != null) {
                        imageOffsetUpdater5.updatePosition((float) point2D3.x, (float) point2D3.y);
                    }
                }
                // Reposting keeps the loop running at about 30 ticks per second (1000 / 33).
                // Nothing in this method ends the loop.
                routeEditorOverlayView.handler.postDelayed(this, 33L);
                return;
            default:
                // For the default kind, the listener is reached through target.a.a and may be
                // null, in which case nothing happens.
                pa.y_2 adListener = ((pa.m3_2) this.target).a.a;
                if (adListener != null) {
                    try {
                        // A RemoteException from this call is logged with the message below rather
                        // than passed on.
                        adListener.zzc(1);
                        return;
                    } catch (RemoteException e) {
                        ta.m_2.g("Could not notify onAdFailedToLoad event.", e);
                        return;
                    }
                }
                return;
        }
    }
}
