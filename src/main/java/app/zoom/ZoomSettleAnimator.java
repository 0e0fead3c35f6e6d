/*
 * Animates an image translation toward a target offset over 300 ms with cubic ease-out, running
 * one step per handler post and then applying a final correction from the view's fit rectangle.
 * Each run takes the distance the eased position has moved since the previous frame, passes it
 * through the owner's constrainTranslation together with the bitmap rectangle, and applies the
 * result. startTime must come from System.currentTimeMillis, because elapsed time is measured
 * against it.
 */
package app.zoom;

import android.graphics.RectF;

public final class ZoomSettleAnimator implements Runnable {
    public final ZoomImageView owner;
    public final long startTime;
    public final double targetX;
    public final double targetY;
    public double currentX = 0.0;
    public double currentY = 0.0;

    public ZoomSettleAnimator(ZoomImageView owner, long startTime, double targetX, double targetY) {
        this.owner = owner;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public final void run() {
        double elapsed = Math.min(300.0, (double) (System.currentTimeMillis() - startTime));
        ZoomImageView view = owner;
        // Cubic ease-out over 300 ms
        double quad = (elapsed / 300.0) - 1.0;
        // For example, at 150 ms quad is -0.5, its cube is -0.125, and the progress is 0.875;
        // clamping elapsed to 300 makes the last frame reach exactly 1.
        double easedProgress = quad * quad * quad + 1.0;
        double scaledX = targetX * easedProgress + 0.0;
        double scaledY = easedProgress * targetY + 0.0;

        // Only the change since the last frame is applied, so each frame adds to the translation
        // already on the view.
        double deltaX = scaledX - currentX;
        double deltaY = scaledY - currentY;

        RectF matrixRect = view.getBitmapRect();
        RectF tmp = view.tempRect;
        tmp.set((float) deltaX, (float) deltaY, 0.0f, 0.0f);
        view.constrainTranslation(matrixRect, tmp);
        view.postTranslate(tmp.left, tmp.top);
        view.applyTransform();

        currentX = scaledX;
        currentY = scaledY;

        if (elapsed < 300.0) {
            view.handler.post(this);
            return;
        }

        // Once the 300 ms have passed, a nonzero fit offset is applied one more time through the
        // same constrain path.
        RectF finalRect = view.computeFitRect(view.fitMode);
        if (finalRect.left == 0.0f && finalRect.top == 0.0f) {
            return;
        }
        float finalDx = finalRect.left;
        float finalDy = finalRect.top;
        RectF finalMatrixRect = view.getBitmapRect();
        tmp.set(finalDx, finalDy, 0.0f, 0.0f);
        view.constrainTranslation(finalMatrixRect, tmp);
        view.postTranslate(tmp.left, tmp.top);
        view.applyTransform();
    }
}
