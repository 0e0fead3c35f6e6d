/*
 * Plain holder of public, unset fields grouping a path's mesh, buffers, render objects, stroke
 * width and gradient; it has no methods.
 */
package app.map;

import java.nio.IntBuffer;

public final class PathBuffers {

    public gfx3d.RenderBatch renderable;
    public gfx3d.ModelInstance renderer;
    public gfx3d.Mesh model;
    public gldata.VertexBuffer vertexBuffer;
    public IntBuffer indexBuffer;
    public float strokeWidth;
    public com.badlogic.gdx.graphics.Mesh mesh;
    public app.fbo.Gradient gradient;
    public gfx3d.Environment material;

}
