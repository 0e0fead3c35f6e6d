/*
 * Copies a platform back-gesture event into plain final fields: touch position, gesture progress
 * and swipe edge. The values are read once at construction, and toString renders them for
 * debugging.
 */
package androidx.activity;

import android.window.BackEvent;

public final class BackEventCompat {
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

   public BackEventCompat(BackEvent backEvent) {
        this.touchX = Api34Impl.INSTANCE.touchX(backEvent);
        this.touchY = Api34Impl.INSTANCE.touchY(backEvent);
        this.progress = Api34Impl.INSTANCE.progress(backEvent);
        this.swipeEdge = Api34Impl.INSTANCE.swipeEdge(backEvent);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("BackEventCompat{touchX=");
        stringBuilder.append(this.touchX);
        stringBuilder.append(", touchY=");
        stringBuilder.append(this.touchY);
        stringBuilder.append(", progress=");
        stringBuilder.append(this.progress);
        stringBuilder.append(", swipeEdge=");
        // Appends the swipe edge and the closing brace, so the text ends like "swipeEdge=0}".
        return b_2.c(stringBuilder, this.swipeEdge, '}');
    }
}
