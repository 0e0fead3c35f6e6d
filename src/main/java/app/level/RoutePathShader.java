package app.level;

import materials.BlendAttribute;
import render3d.AttributeSet;
import render3d.RenderItem;
import shaders.SceneShader;
import shaders.ShaderBase;
import vecmath.DepthTest;

/**
 * Shader for the route path. The three uniforms are registered when the fields initialize.
 */
public final class RoutePathShader extends SceneShader {
    public final int sceneTimeLocation = registerUniform(new ShaderBase.Uniform("u_sceneTime"), null);
    public final int dashLengthLocation = registerUniform(new ShaderBase.Uniform("u_dashLength"), null);
    public final int pathColorLocation = registerUniform(new ShaderBase.Uniform("u_pathColor"), null);
    public float sceneTime = 0;
    public float dashLength = 0;
    public DepthTest pathColor = new DepthTest(1, 0, 0);

    public RoutePathShader(RenderItem renderable) {
        super(renderable, new SceneShader.Sources(AssetResolver.localize("data/shaders/path-2.vertex.glsl"), AssetResolver.localize("data/shaders/path-2.fragment.glsl")));
    }


    /**
     * Pushes the current sceneTime, dashLength and pathColor on every call, so field changes apply
     * on the next draw.
     */
    @Override
    public final void apply(RenderItem renderable) {
        // A fresh attribute set with blending is built for each renderable.
        AttributeSet combinedAttributes = new AttributeSet();
        combinedAttributes.add(new BlendAttribute());
        int sceneTimeLoc = this.sceneTimeLocation;
        float sceneTime = this.sceneTime;
        setFloatUniform(sceneTime, sceneTimeLoc);

        int dashLengthLoc = this.dashLengthLocation;
        float dashLength = this.dashLength;
        setFloatUniform(dashLength, dashLengthLoc);

        DepthTest pathColor = this.pathColor;
        setVectorUniform(this.pathColorLocation, pathColor);

        renderWith(renderable, combinedAttributes);
    }
}
