package app.map;

/**
 * Lightweight shader-based renderer for path.
 */
public final class PathShader extends shading.DefaultShader {

    /** Shader-uniform var ids */
    public final int sceneTimeLocation = register(new shading.BaseShader.Uniform("u_sceneTime"), null);
    public final int dashLengthLocation = register(new shading.BaseShader.Uniform("u_dashLength"), null);
    public final int pathColorLocation = register(new shading.BaseShader.Uniform("u_pathColor"), null);

    /** Path parameter data */
    public float sceneTime = 0f;
    public float dashLength = 0f;
    public vecmath.Vector3 pathColor = new vecmath.Vector3(1f, 0f, 0f);

    /** Creates a new Path renderer for the context */
    public PathShader(gfx3d.Renderable node) {
        // The uniform fields above are registered during field initialization, which runs after
        // this superclass constructor.
        super(node, new shading.DefaultShader.Config(ResourceLocator.localize("data/shaders/path-2.vertex.glsl"), ResourceLocator.localize("data/shaders/path-2.fragment.glsl")));
    }

    @Override
    public final void render(gfx3d.Renderable node) {
        // attributes used for this render pass
        gfx3d.Attributes atr = new gfx3d.Attributes();
        // enable blending
        atr.set(new attrs.BlendingAttribute());
        // assign shader uniforms
        setUniform(sceneTime, sceneTimeLocation);
        // A fresh blending attribute set is built on every call, and the field values are pushed
        // as uniforms on each draw.
        setUniform(dashLength, dashLengthLocation);
        // assign color
        setUniformVector(pathColorLocation, pathColor);
        // render
        renderWithAttributes(node, atr);
    }
}
