/*
 * Re-parents the owner's decal node onto the world root. Its local translation is replaced with
 * its world position, and its rotation with a Matrix2 built from its world transform. The node
 * passed to e is ignored; the target is always owner.decal.
 */
package app.level;

import androidx.compose.ui.platform.w_2;
import com.badlogic.gdx.math.Matrix4;
import scene.SceneNode;
import vecmath.Matrix2;

public final class DecalTransformReset extends w_2 {
    public final SceneBuilder owner;
    
    // Moves the node under the world root, keeping its current world position and rotation.
    @Override
    public final void e(scene.SceneNode t) {
        SceneBuilder builder = owner;
        SceneNode decal = builder.decal;
        
        decal.removeFromParent();
        decal.translation = decal.getWorldPosition();
        Matrix4 t4 = decal.worldTransform;
        Matrix2 m = new Matrix2();
        m.fromMatrix(false, t4);
        decal.rotation = m;
        
        builder.world.root.addChild(decal);
    }

    public DecalTransformReset(SceneBuilder root) {
        super(0);
        this.owner = root;
    }
}
