/*
 * ModelInstance wrapper for the route path model, together with a helper that builds the vertex
 * layout for its meshes.
 */
package app.level;

import java.util.ArrayList;
import java.util.Iterator;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;

public final class RoutePathModel extends ModelInstance {

    /**
     * When flags is non-zero, the attributes from MeshBuilder.createAttributes(flags) come first,
     * followed by the given list in order. That order decides each attribute's offset, so passing
     * 0 keeps the four custom attributes at float offsets 0–7.
     */
    public static VertexAttributes buildAttributes(ArrayList<VertexAttribute> vertexAttributes, int vertexAttributesFlags) {
        ArrayList<VertexAttribute> attributes = new ArrayList<VertexAttribute>();
        if (vertexAttributesFlags != 0) {
            Iterator<VertexAttribute> attrs = MeshBuilder.createAttributes(vertexAttributesFlags).iterator();
            while (attrs.hasNext()) {
                attributes.add(attrs.next());
            }
        }

        attributes.addAll(vertexAttributes);
        VertexAttribute[] attributeArray = new VertexAttribute[0];
        return new VertexAttributes(attributes.toArray(attributeArray));
    }

    public RoutePathModel(Model model) {
        super(model);
    }
}
