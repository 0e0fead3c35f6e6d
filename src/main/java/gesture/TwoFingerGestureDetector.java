/*
 * Detects pinch zoom and one-finger double-tap-drag zoom on top of TouchGestureBase. onTouch
 * adjusts the double-tap flag, then lets the base class and the double-tap detector see the event.
 * update turns pointer positions into a span and a per-event scale factor, and asks the listener
 * to start or continue the gesture.
 */
package gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.HashSet;

public final class TwoFingerGestureDetector extends TouchGestureBase<TwoFingerGestureDetector.TwoFingerListener> {
    /**
     * Shared by every instance and returned as is by getAllowedModes; update checks 1 for pinch
     * and 15 for double-tap zoom.
     */
    public static final HashSet<Integer> enabledModes = new HashSet<>();

    static {
        enabledModes.add(1);
        enabledModes.add(15);
    }

    public final GestureDetector doubleTapDetector;
    /**
     * Distance from the previous update; each scale factor is relative to it, not to the gesture
     * start.
     */
    public float prevDistance;
    public float distanceChange;
    public float currentDistance;
    public boolean isZoomingOut;
    public float scaleFactor;
    public boolean isDoubleTapZoom;
    public PointF doubleTapPoint;
    /**
     * Baseline distance taken on the first update after reset; distanceChange is measured from it.
     */
    public float width;
    public float spanX;
    public float spanY;
    public float threshold;

    @Override
    public final HashSet<Integer> getAllowedModes() {
        return enabledModes;
    }

    /**
     * Its onCheck returns false, which keeps update from calling gestureStarted for a listener
     * that does not override it.
     */
    public static class TwoFingerListenerAdapter implements TwoFingerListener {
        @Override public boolean onCheck(TwoFingerGestureDetector detector) { return false; }
        @Override public void onBegin(TwoFingerGestureDetector detector) {}
        @Override public void onProgress(TwoFingerGestureDetector detector, float focusX, float focusY) {}
    }

    public TwoFingerGestureDetector(Context context, GestureManager gestureManager) {
        super(context, gestureManager);
        this.doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Only the down event of the second tap arms double-tap zoom and records the
                // anchor point.
                if (e.getActionMasked() == 0) {
                    isDoubleTapZoom = true;
                    doubleTapPoint = new PointF(e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        int action = event.getActionMasked();

        if (isDoubleTapZoom) {
            // A second finger or a cancel ends double-tap mode: during a gesture it marks the
            // gesture interrupted, otherwise it just clears the flag.
            if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_CANCEL) {
                if (inProgress) {
                    interrupted = true;
                } else {
                    isDoubleTapZoom = false;
                }
            } else if (!inProgress && action == MotionEvent.ACTION_UP) {
                isDoubleTapZoom = false;
            }
        }

        boolean handled = super.onTouch(event);
        // The non-short-circuit | makes the double-tap detector see every event even when the base
        // class handled it.
        return doubleTapDetector.onTouchEvent(event) | handled;
    }

    @Override
    public final boolean update() {
        if (inProgress && isDoubleTapZoom && pointerIds.size() > 1) {
            finish();
            return false;
        }

        PointF anchor = isDoubleTapZoom ? doubleTapPoint : focalPoint;
        spanX = 0.0f;
        spanY = 0.0f;

        // Example in double-tap mode: one finger at y 500 with anchor y 400 gives spanY 100,
        // doubled to 200, which becomes currentDistance.
        for (int i = 0; i < pointerIds.size(); i++) {
            spanX += (Math.abs(currentEvent.getX(i) - anchor.x));
            spanY += (Math.abs(currentEvent.getY(i) - anchor.y));
        }

        spanX *= 2.0f;
        spanY *= 2.0f;

        if (isDoubleTapZoom) {
            currentDistance = spanY;
        } else {
            currentDistance = (float) Math.hypot(spanX, spanY);
        }

        if (width == 0.0f) {
            width = currentDistance;
        }

        distanceChange = Math.abs(width - currentDistance);

        if (isDoubleTapZoom) {
            // Dragging below the tap point while the distance grows, or above it while it shrinks,
            // counts as zooming in.
            boolean isZoomIn = (currentEvent.getY() < doubleTapPoint.y && currentDistance < prevDistance)
                    || (currentEvent.getY() > doubleTapPoint.y && currentDistance > prevDistance);
            // With prevDistance 0 this ratio is infinite or NaN in float math without throwing,
            // and the branch below uses 1 instead. Example: prev 200, now 240 gives 0.1, so 1.1
            // when zooming in, else 0.9.
            float changePercent = Math.abs(1.0f - (currentDistance / prevDistance)) * 0.5f;

            if (prevDistance <= 0.0f) {
                scaleFactor = 1.0f;
            } else if (isZoomIn) {
                scaleFactor = 1.0f + changePercent;
            } else {
                scaleFactor = 1.0f - changePercent;
            }
        } else if (prevDistance <= 0.0f) {
            scaleFactor = 1.0f;
        } else {
            scaleFactor = currentDistance / prevDistance;
        }

        isZoomingOut = scaleFactor < 1.0f;
        boolean result = false;

        // Once started, each update with a positive distance calls onBegin; before that, onCheck
        // is asked only when the mode is allowed and the change from the baseline reaches
        // threshold.
        if (inProgress && currentDistance > 0.0f) {
            listener.onBegin(this);
            result = true;
        } else if (canExecute(isDoubleTapZoom ? 15 : 1) && distanceChange >= threshold) {
            result = listener.onCheck(this);
            if (result) {
                gestureStarted();
            }
        }

        prevDistance = currentDistance;
        return result;
    }

    @Override
    public final int getPointerCount() {
        return (inProgress && !isDoubleTapZoom) ? 2 : 1;
    }

    @Override
    public final boolean shouldCancel() {
        // Double-tap zoom uses one finger, so only a pinch is cancelled for dropping below two
        // pointers.
        return super.shouldCancel() || (!isDoubleTapZoom && pointerIds.size() < 2);
    }

    @Override
    public final void reset() {
        // Zeroing width makes the next update take a new baseline; isDoubleTapZoom is left for
        // finish to clear.
        width = 0.0f;
        distanceChange = 0.0f;
        currentDistance = 0.0f;
        prevDistance = 0.0f;
        scaleFactor = 1.0f;
    }

    @Override
    public final void finish() {
        super.finish();
        // The flag is cleared only after onProgress, so the listener can still read
        // isDoubleTapZoom while handling it.
        listener.onProgress(this, velocityX, velocityY);
        isDoubleTapZoom = false;
    }

    public interface TwoFingerListener {
        void onProgress(TwoFingerGestureDetector detector, float deltaX, float deltaY);
        boolean onCheck(TwoFingerGestureDetector detector);
        void onBegin(TwoFingerGestureDetector detector);
    }
}
