package app.map;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import java.util.ArrayList;

/** Extends the model instance as a driver/code anchor */
public final class RouteMesh extends gfx3d.ModelInstance {

    /** Returns a view model's required Gdx vertex attributes */
    public final static VertexAttributes createMesh(ArrayList<VertexAttribute> extras, int attributes) {
        // Flag attributes come first and extras after, so the extras' offsets follow them; flags 0
        // add none.
        final ArrayList<VertexAttribute> values = new ArrayList<VertexAttribute>();
        // append additional attributes
        if (attributes != 0) {
            // get attributes for flags
            final Iterable<VertexAttribute> atrs = builders.AttributeFactory.createAttributes(attributes);
            // convert into array, as VertexAttribute array is needed for the constructor
            for (VertexAttribute atr : atrs) {
                values.add(atr);
            }
        }
        // append passed-in extras
        values.addAll(extras);
        // create and return the actual vertex attributes now
        return new VertexAttributes(values.toArray(new VertexAttribute[0]));
    }

    /** Constructs */
    public RouteMesh(gfx3d.Mesh shape) {
        super(shape);
    }

}
