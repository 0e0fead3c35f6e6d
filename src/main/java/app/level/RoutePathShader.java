/*
 * DefaultShader variant that draws the route path using shaders loaded through AssetResolver plus
 * four extra uniforms. Callers set sceneTime, dashLength, pathColor and progress on the object,
 * and each render call uploads them before handing the renderable to DefaultShader. The colour
 * constructor also puts an optional dashedFlag define in front of the generated prefix and
 * converts the colour to the 0–1 range.
 */
package app.level;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.math.Vector3;
import scene.ColorValue;

public final class RoutePathShader extends DefaultShader {
    /**
     * Uniforms are registered in field initializers, which run after the superclass constructor
     * and before the constructor body.
     */
    public final int sceneTimeLocation = register(new BaseShader.Uniform("u_sceneTime"), null);
    public final int dashLengthLocation = register(new BaseShader.Uniform("u_dashLength"), null);
    public final int pathColorLocation = register(new BaseShader.Uniform("u_pathColor"), null);
    public final int progressLocation = register(new BaseShader.Uniform("u_progress"), null);
    public float sceneTime = 0;
    public float dashLength = 0;
    public Vector3 pathColor = new Vector3(1, 0, 0);
    public float progress = 0;

    /**
     * Keeps the default prefix and leaves pathColor at its default red.
     */
    public RoutePathShader(Renderable renderable) {
        super(renderable, new DefaultShader.Config(AssetResolver.localize("data/shaders/path-2.vertex.glsl"), AssetResolver.localize("data/shaders/path-2.fragment.glsl")));
    }

    /**
     * The path in the given colour; a dashed one draws the stretches of unflagged points as
     * dashes (the shader's dashedFlag).
     */
    public RoutePathShader(Renderable renderable, ColorValue color, boolean dashed) {
        super(renderable, new DefaultShader.Config(AssetResolver.localize("data/shaders/path-2.vertex.glsl"), AssetResolver.localize("data/shaders/path-2.fragment.glsl")),
                (dashed ? "#define dashedFlag\n" : "") + DefaultShader.createPrefix(renderable, new DefaultShader.Config()));
        // Scales the 0–255 channels to 0–1: (255, 0, 0) becomes (1, 0, 0).
        pathColor.set(color.r / 255f, color.g / 255f, color.b / 255f);
    }


    @Override
    public final void render(Renderable renderable) {
        // Each call builds a fresh attribute set holding only a default blending attribute and
        // passes it as the combined attributes for this render.
        Attributes combinedAttributes = new Attributes();
        combinedAttributes.set(new BlendingAttribute());
        int sceneTimeLoc = this.sceneTimeLocation;
        float sceneTime = this.sceneTime;
        set(sceneTimeLoc, sceneTime);

        int dashLengthLoc = this.dashLengthLocation;
        float dashLength = this.dashLength;
        set(dashLengthLoc, dashLength);

        Vector3 pathColor = this.pathColor;
        set(this.pathColorLocation, pathColor);
        set(this.progressLocation, progress);

        render(renderable, combinedAttributes);
    }
}
