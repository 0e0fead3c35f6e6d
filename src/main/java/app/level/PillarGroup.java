/*
 * Keeps pillar nodes under one shared root node. addPillar loads the pillar model, returning null
 * if loading fails, then records a PillarEntry and positions the node. The entry list and the
 * root's attachment change only while holding lock, which together with root and pillars must be
 * set before the first call. When the root has no parent, it gets full opacity and no updaters and
 * is added to the sink layer's root before the node is added under it.
 */
package app.level;

import geometry.DepthTest;
import java.util.ArrayList;
import map.style.attribute.RouteObjectAttribute;
import particles.ModifierGroups;
import resources.ModelResolver;
import scene.SceneLayer;
import scene.SceneNode;

public final class PillarGroup {

    public SceneNode root;
    public Object lock;

    public ArrayList pillars;

    public static final class PillarEntry {
        public boolean pending;

        public SceneNode pillar;
        public float x;
        public float y;
    }

    public final SceneNode addPillar(float x, float y, DepthTest pos, float rotationDeg, ModelResolver resolver, SceneLayer sinkLayer) {
        SceneNode node;
        node = SceneBuilder2.loadUnit(resolver, "pillar_01_anim_appear", "", "pillar_texture", false, null);
        if (node == null) {
            node = null;
        } else {
            RouteObjectAttribute ai = new RouteObjectAttribute();
            ModifierGroups.applyToAll(node.model, ai);
            node.initAnimations(false);
        }
        if (node == null) {
            return null;
        }
        synchronized (this.lock) {
            PillarEntry ea = new PillarEntry();
            ea.pending = false;
            ea.pillar = node;
            ea.x = x;
            ea.y = y;
            node.translation = pos;
            node.setRotation(0.0F, 1.0F, rotationDeg);
            // The node starts with updates skipped; the entry's pending flag starts false.
            node.skipUpdate = true;
            pillars.add(ea);
            SceneNode pillarRootNode = this.root;
            if (pillarRootNode.parent == null) {
                pillarRootNode.setOpacityValue(1.0F);
                this.root.clearUpdaters();
                sinkLayer.root.addChild(this.root);
            }
            this.root.addChild(node);
        }
        return node;
    }
}
