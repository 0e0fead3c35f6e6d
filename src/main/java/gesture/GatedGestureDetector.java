/*
 * Wraps the platform GestureDetector so each gesture callback reaches the listener only when
 * canExecute allows that gesture's code. Touch events go from onTouch into the detector, which
 * calls the wrapper, which checks canExecute and then forwards to the listener kept by the base
 * class.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GatedGestureDetector extends GestureHandlerBase<GatedGestureDetector.GestureListener> {
    public final GestureDetector detector;

    public interface GestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    }

    /**
     * No-op listener whose boolean callbacks all return false, so subclasses override only the
     * gestures they need and the rest report the event as unhandled.
     */
    public static class GestureListenerAdapter implements GestureListener {
        @Override public boolean onDown(MotionEvent e) { return false; }
        @Override public void onShowPress(MotionEvent e) {}
        @Override public boolean onSingleTapUp(MotionEvent e) { return false; }
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
        @Override public void onLongPress(MotionEvent e) {}
        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }
        @Override public boolean onDoubleTap(MotionEvent e) { return false; }
        @Override public boolean onDoubleTapEvent(MotionEvent e) { return false; }
        @Override public boolean onSingleTapConfirmed(MotionEvent e) { return false; }
    }

    public GatedGestureDetector(Context context, GestureManager gestureManager) {
        super(context, gestureManager);
        // Forwards each callback to the listener only when that gesture type may run
        GestureListener wrapper = new GestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // && short-circuits, so a blocked gesture never reaches the listener and the
                // wrapper reports false, as if the event was unhandled.
                return canExecute(9) && ((GestureListener) listener).onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                // Void callbacks have no result to report, so a blocked one is simply dropped.
                if (canExecute(8)) {
                    ((GestureListener) listener).onShowPress(e);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Single-tap-up and tap-confirmed check different codes, 5 and 12, so they are
                // gated apart.
                return canExecute(5) && ((GestureListener) listener).onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return canExecute(0) && ((GestureListener) listener).onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (canExecute(6)) {
                    ((GestureListener) listener).onLongPress(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return canExecute(7) && ((GestureListener) listener).onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return canExecute(12) && ((GestureListener) listener).onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return canExecute(10) && ((GestureListener) listener).onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return canExecute(11) && ((GestureListener) listener).onDoubleTapEvent(e);
            }
        };

        this.detector = new GestureDetector(context, wrapper);
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        // Returns the platform detector's result, to which every blocked callback has contributed
        // false.
        return detector.onTouchEvent(event);
    }
}
