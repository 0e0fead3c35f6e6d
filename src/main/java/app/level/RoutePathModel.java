package app.level;

import java.util.ArrayList;
import java.util.Iterator;

import modelkit.MeshAttributeFactory;
import render3d.MeshModel;
import render3d.MeshModelInstance;

/**
 * Model instance for the route path, with a helper that builds its vertex attribute list.
 */
public final class RoutePathModel extends MeshModelInstance {

    /**
     * Attributes from nonzero flags come first, then the given list in order. That order fixes
     * each attribute's offset in the vertex.
     */
    public static com.badlogic.gdx.graphics.n_2 buildAttributes(ArrayList<com.badlogic.gdx.graphics.m_2> vertexAttributes, int vertexAttributesFlags) {
        ArrayList<com.badlogic.gdx.graphics.m_2> attributes = new ArrayList<com.badlogic.gdx.graphics.m_2>();
        if (vertexAttributesFlags != 0) {
            Iterator<com.badlogic.gdx.graphics.m_2> attrs = MeshAttributeFactory.createAttributes(vertexAttributesFlags).iterator();
            while (attrs.hasNext()) {
                attributes.add(attrs.next());
            }
        }

        attributes.addAll(vertexAttributes);
        com.badlogic.gdx.graphics.m_2[] attributeArray = new com.badlogic.gdx.graphics.m_2[0];
        return new com.badlogic.gdx.graphics.n_2(attributes.toArray(attributeArray));
    }

    public RoutePathModel(MeshModel model) {
        super(model);
    }
}
