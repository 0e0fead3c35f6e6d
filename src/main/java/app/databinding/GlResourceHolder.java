/*
 * Serves two uses through four Object fields. From the no-argument constructor it holds
 * one-element int arrays and a 512-byte array for the OpenGL ES 2.0 helpers; from the view
 * constructor it is a ViewBinding rooted at the ScrollView. The GL helpers pass names through slot
 * 0 of the bufferName array, so they need an instance from the first constructor, and getRoot
 * needs one from the second. The wrong pairing throws ClassCastException.
 */
package app.databinding;

import android.opengl.GLES20;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public class GlResourceHolder implements ViewBinding {
    public final Object bufferName;
    public final Object renderbufferName;
    public final Object spareIds;
    public final Object scratchBytes;

    public GlResourceHolder() {
        this.bufferName = new int[1];
        this.renderbufferName = new int[1];
        this.spareIds = new int[1];
        this.scratchBytes = new byte[512];
    }

    public GlResourceHolder(
            ScrollView scrollView,
            EditText editText,
            FrameLayout frameLayout,
            Button button
    ) {
        this.bufferName = scrollView;
        this.renderbufferName = editText;
        this.spareIds = frameLayout;
        this.scratchBytes = button;
    }

    @NonNull
    @Override
    public View getRoot() {
        return (ScrollView) bufferName;
    }

    public void deleteBuffer(int id) {
        @NonNull var slots = (int[]) bufferName;
        // The name is written into slot 0 so glDeleteBuffers can read it as a one-element array
        // with count 1 and offset 0.
        slots[0] = id;
        int slotCount = 1;
        int offset = 0;
        GLES20.glDeleteBuffers(slotCount, slots, offset);
    }

    public void deleteRenderbuffer(int id) {
        @NonNull var slots = (int[]) bufferName;
        slots[0] = id;
        int slotCount = 1;
        int offset = 0;
        GLES20.glDeleteRenderbuffers(slotCount, slots, offset);
    }

    public int generateBuffer() {
        @NonNull var slots = (int[]) bufferName;
        int slotCount = 1;
        int offset = 0;
        GLES20.glGenBuffers(slotCount, slots, offset);
        // glGenBuffers writes the new name into slot 0; it is read right away because the next
        // helper call reuses the same slot.
        var id = slots[0];
        return id;
    }

    public int generateTexture() {
        @NonNull var slots = (int[]) bufferName;
        int slotCount = 1;
        int offset = 0;
        GLES20.glGenTextures(slotCount, slots, offset);
        var id = slots[0];
        return id;
    }
}
