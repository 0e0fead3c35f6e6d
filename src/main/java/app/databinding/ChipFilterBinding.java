/*
 * Serves two uses through five Object fields: as a view binding over a FrameLayout, ChipGroup, two
 * ImageViews and a HorizontalScrollView, or as a set of files under a directory.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.google.android.material.chip.ChipGroup;

import androidx.viewbinding.ViewBinding;

import java.io.File;

public final class ChipFilterBinding implements ViewBinding {
    public final Object root;
    public final Object chipGroup;
    public final Object leftImage;
    public final Object rightImage;
    public final Object scrollView;

    /**
     * The three derived files are children of directory named .staging, .manifest.json and
     * .states.json. other is stored as given.
     */
    public ChipFilterBinding(File directory, File other) {
        this.root = directory;
        this.chipGroup = other;
        this.leftImage = new File(directory, ".staging");
        this.rightImage = new File(directory, ".manifest.json");
        this.scrollView = new File(directory, ".states.json");
    }

    public ChipFilterBinding(FrameLayout root, ChipGroup chipGroup, ImageView leftImage, ImageView rightImage, HorizontalScrollView scrollView) {
        this.root = root;
        this.chipGroup = chipGroup;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.scrollView = scrollView;
    }

    /**
     * Casts root to FrameLayout, so this works only on instances from the view constructor; on the
     * File form the cast throws ClassCastException.
     */
    @Override
    public View getRoot() {
        return (FrameLayout) this.root;
    }
}
