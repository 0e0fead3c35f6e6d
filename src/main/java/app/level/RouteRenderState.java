/*
 * Plain mutable holder with no behaviour that groups the batch, models, lighting, route data and
 * buffers used together in one route render; callers fill and read its public fields directly.
 */
package app.level;

import java.nio.IntBuffer;

import particles.ParticleEffect2;
import render3d.LightEnvironment;
import render3d.MeshModel;
import render3d.MeshModelInstance;
import render3d.RenderBatch;
import routing.RouteData;

public final class RouteRenderState {
    public float scale;
    public MeshModelInstance renderable;
    public MeshModel shaderProgram;
    public RenderBatch renderContext;
    public RouteData route;
    public LightEnvironment transform;
    public ParticleEffect2 camera;
    public com.badlogic.gdx.graphics.f_2 mesh;
    public IntBuffer handleBuffer;

}
