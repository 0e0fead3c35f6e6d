package app.assetloader;

import android.content.res.AssetManager;

import java.io.Serializable;
import java.util.ArrayList;

// Holds color stops, or an asset manager together with the bundled seed path.
public final class ColorStops {
    /**
     * Holds an int[] or the AssetManager, depending on the constructor. positions holds a float[]
     * or the path String, so callers must check types.
     */
    public final Object colors;
    public final Serializable positions;

    // Creates a color-stop list with explicit colors and positions.
    public ColorStops(ArrayList colors, ArrayList positions) {
        // Size follows colors. A shorter positions list throws IndexOutOfBoundsException, and null
        // or wrongly typed elements throw.
        int size = colors.size();
        this.colors = new int[size];
        this.positions = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.colors)[i] = (Integer) colors.get(i);
            ((float[]) this.positions)[i] = (Float) positions.get(i);
        }
    }

    // Stores the asset manager and the bundled seed path.
    public ColorStops(AssetManager assets) {
        this.colors = assets;
        this.positions = "seed/main/v9";
    }

    public ColorStops(int start, int end) {
        this.colors = new int[]{start, end};
        this.positions = new float[]{0.0f, 1.0f};
    }

    /**
     * The middle stop is fixed at 0.5, giving stops at 0.0, 0.5 and 1.0.
     */
    public ColorStops(int start, int middle, int end) {
        this.colors = new int[]{start, middle, end};
        this.positions = new float[]{0.0f, 0.5f, 1.0f};
    }
}
