package drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap at the top-left corner. Reported sizes come from the width and height fields, not
 * from the bitmap.
 */
public final class CachedBitmapDrawable extends Drawable {
    public Bitmap bitmap;
    public Paint paint;
    public int height;
    public int width;

    @Override
    public final void draw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        // A missing or recycled bitmap draws nothing instead of letting Canvas throw.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public final int getMinimumHeight() {
        return this.height;
    }

    @Override
    public final int getMinimumWidth() {
        return this.width;
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
        // paint must be set before alpha or color filter changes arrive.
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
