/*
 * Creates one pillar model from fixed asset names, binds its texture, records it with its track x
 * and z in the pillars list, and attaches it under a shared root node. The list and the root are
 * changed only while holding lock. pillars, root and lock must be set before spawnPillar is
 * called. When the root has no model, it is first made hidden at full opacity and added to the
 * scene graph.
 */
package app.map;

import d8.Vector3;
import dm.SceneContext;
import dm.SceneNode;
import l7.ModelSource;
import app.fbo.TextureBinder;
import vl.Binding;

import java.util.ArrayList;

/**
 * Spawns pillar models along the track.
 */
public final class PillarSpawner {

    private static final String ANIM_APPEAR = "pillar_01_anim_appear";

    private static final String TEXTURE_NAME = "pillar_texture";

    private static final float INITIAL_ALPHA = 1f;

    public ArrayList pillars;
    public SceneNode root;
    public Object lock;

    /**
     * Returns null when the model cannot be created. The animIndex vector is assigned by reference
     * as the position, so later changes to it move the pillar.
     */
    public final SceneNode spawnPillar(float x, float z, Vector3 animIndex, float rotation, ModelSource assets, SceneContext scene) {

        SceneNode wrapper = SceneGraph.createModel(assets,
                ANIM_APPEAR,
                "",
                TEXTURE_NAME,
                false,
                null);
        if (wrapper == null) return null;

        TextureBinder.bind(wrapper.texture, new Binding());
        wrapper.setInteractive(false);

        SceneNode pillar = wrapper;
        if (pillar == null) return null;

        synchronized (lock) {
            // Entries start inactive. The z argument is stored in the entry's y field.
            PillarEntry entry = new PillarEntry();
            entry.active = false;
            entry.sprite = pillar;
            entry.x = x;
            entry.y = z;
            pillar.position = animIndex;
            pillar.translate(0.0F, 1.0F, rotation);
            pillar.visible = true;

            pillars.add(entry);

            // The root is only set up and attached to the scene graph while it has no model.
            if (root.model == null) {
                root.setOpacity(INITIAL_ALPHA);
                root.hide();
                scene.sceneGraph.add(root);
            }
            root.addChild(pillar);
        }
        return pillar;
    }

    /**
     * Track record of one pillar: y holds the z coordinate passed to spawnPillar.
     */
    public static final class PillarEntry {
        public SceneNode sprite;
        public float x;
        public float y;
        public boolean active;
    }
}
