/*
 * Builds a group of particle effects, one per model instance, from an effect template that is
 * loaded once per path and kept in the static EFFECT_CACHE. On a cache miss, create sets up a
 * ParticleSystem with a point renderer, swaps that renderer's shader by reflection for a
 * screen-space ShaderImpl, loads the effect through the asset manager and caches it together with
 * the system. Each instance then gets its own effect derived from the cached template, with its
 * DynamicsInfluencers replaced; the effect is registered with the shared system and counted in
 * useCount. The returned group carries the scene, the instances, the effects and timing values
 * read from the template's emitter.
 */
package app.map;

import com.badlogic.gdx.graphics.g3d.particles.ParticleController;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSorter;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.particles.emitters.Emitter;
import com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter;
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier;
import com.badlogic.gdx.graphics.g3d.particles.influencers.Influencer;
import com.badlogic.gdx.graphics.g3d.particles.influencers.ScaleInfluencer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** Particle effects spawned per model instance from a shared, cached effect template. */
public final class ParticleGroup {

    /**
     * Set to 100 by create, then overwritten from the template emitter's emission value when that
     * emitter is a RegularEmitter.
     */
    public float emissionRate;
    /**
     * Set to 1000 by create and replaced from the RegularEmitter's life value in the same case as
     * emissionRate.
     */
    public float lifeTime;
    /**
     * create sets both startTime and endTime to 0 and finished to false.
     */
    public double startTime;
    public double endTime;
    public boolean finished;
    public scenegraph.SceneNode scene;
    /**
     * This is the same list object passed to create, not a copy; effects holds one entry per
     * element, in the list's iteration order.
     */
    public ArrayList<model.Instance> instances;
    public ArrayList<ParticleEffect> effects;
    /**
     * Copied from the zone definition's particlesReduceAtEnd.
     */
    public boolean reduceAtEnd;

    /**
     * Shared template entry: several groups built from the same path hold the same CachedEffect
     * and draw through its one ParticleSystem.
     */
    public CachedEffect cached;

    // ======================================================================
    // Static state
    // ======================================================================

    public static final HashMap EFFECT_CACHE = new HashMap();

    // ======================================================================
    // Factory
    // ======================================================================

    public static ParticleGroup create(scenegraph.SceneNode scene, ArrayList<model.Instance> instances,
            String path, ZoneDefinition definition, content.AssetManager assets, com.badlogic.gdx.graphics.a_2 batch) {
        // The key built from path serves both as the EFFECT_CACHE key and as the asset name that
        // is loaded and fetched below, so both lookups depend on the same value.
        String key = com.google.android.gms.internal.play_billing.a_2.h("data/particles/", path, ".json");
        CachedEffect cached_ = (CachedEffect) EFFECT_CACHE.get(key);
        // A system, renderer and shader are built only on a miss; a hit reuses the cached system
        // for every new effect.
        if (cached_ == null) {
            // go load
            ParticleSystem system = new ParticleSystem();
            // Point particles are drawn with ordinary alpha blending, using source alpha and one
            // minus source alpha.
            fx.ParticleRenderer batch2 = new fx.ParticleRenderer(new ParticleShader.Config(ParticleShader.ParticleType.Point), new gfx.BlendState(true, com.badlogic.gdx.graphics.GL20.GL_SRC_ALPHA, com.badlogic.gdx.graphics.GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f));
            fx.ShaderImpl shader = null;
            try {
                // renderable is read by reflection from the superclass of ParticleRenderer. Its
                // existing shader is disposed before being replaced, and a missing field or
                // refused access is rethrown unchecked.
                Field f = fx.ParticleRenderer.class.getSuperclass().getDeclaredField("renderable");
                f.setAccessible(true);
                g3d.Renderable renderable = (g3d.Renderable) f.get(batch2);
                renderable.shader.dispose();
                fx.ShaderImpl.Config config = new fx.ShaderImpl.Config();
                config.type = fx.ShaderImpl.Type.Point;
                config.space = fx.ShaderImpl.Space.Screen;
                shader = new fx.ShaderImpl(renderable, config);
                renderable.shader = shader;
                // init runs only after the new shader has been assigned to the same renderable it
                // was built with.
                shader.init();
            }
             catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
            catch (IllegalAccessException e2) {
                throw new RuntimeException(e2);
            }
            // Particles are sorted by distance before drawing, and the caller's batch is attached
            // to the renderer.
            batch2.setSorter(new ParticleSorter.Distance());
            batch2.setBatch(batch);
            system.e(batch2);
            utils.FastArray templates = system.h();
            // load to asset manager
            ParticleEffectLoader.ParticleEffectLoadParameter param = new ParticleEffectLoader.ParticleEffectLoadParameter(templates);
            try {
                // load is followed by a single update, and the effect is fetched right after. A
                // LoadException disposes the custom shader and returns null without caching
                // anything, so a later call with the same path tries again from scratch.
                assets.load(key, ParticleEffect.class, param);
                assets.update();
            }
             catch (utils.LoadException ex) {
                shader.dispose();
                return null;
            }
            ParticleEffect effect = (ParticleEffect) assets.get(key);
            // A null effect leaves cached_ null, disposes the shader and makes the check below
            // return null.
            if (effect != null) {
                cached_ = new CachedEffect();
                cached_.system = system;
                cached_.effect = effect;
                EFFECT_CACHE.put(key, cached_);
            } else {
                shader.dispose();
            }
        }
        if (cached_ == null) return null;
        // create instances
        ArrayList<ParticleEffect> effects = new ArrayList<>();
        // An empty instance list yields a group with no effects, while a freshly loaded template
        // still stays cached.
        Iterator<model.Instance> it = instances.iterator();
        while (it.hasNext()) {
            model.Instance instance = it.next();
            ParticleEffect effect2 = cached_.effect.r();
            // Only the first controller of each new effect is adjusted.
            ParticleController controller = (ParticleController) effect2.v().get(0);
            // Replace each DynamicsInfluencer with a VelocityHolder sharing its velocities
            for (int i2 = 0; i2 < controller.influencers.size; i2++) {
                Influencer influencer = (Influencer) controller.influencers.get(i2);
                // The full class name is compared exactly, so subclasses of DynamicsInfluencer are
                // left in place.
                String simpleName = influencer.getClass().getName();
                if (simpleName.equals("com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer")) {
                    influence.VelocityHolder replacement = new influence.VelocityHolder();
                    replacement.velocities = new utils.FastArray(3, DynamicsModifier.class);
                    // The replacement refers to the very same velocities array as the influencer
                    // it replaces, so the configured modifiers carry over.
                    replacement.velocities = ((DynamicsInfluencer) influencer).velocities;
                    controller.influencers.set(i2, replacement);
                }
            }
            if (platform.Platform.Kind.Android == platform.Platform.Kind.Desktop) {
                for (int i3 = 0; i3 < controller.influencers.size; i3++) {
                    Influencer influencer = (Influencer) controller.influencers.get(i3);
                    String simpleName = influencer.getClass().getName();
                    if (simpleName.equals("com.badlogic.gdx.graphics.g3d.particles.influencers.ScaleInfluencer")) {
                        ScaleInfluencer si = (ScaleInfluencer) influencer;
                        si.value.m(si.value.h() * 2f);
                        si.value.g(si.value.a() * 2f);
                    }
                }
            }
            effect2.m();
            effect2.y();
            // Each effect joins the cache entry's shared system, and useCount rises once per
            // instance.
            cached_.system.b(effect2);
            effects.add(effect2);
            cached_.useCount++;
        }
        boolean reduce = definition.particlesReduceAtEnd;
        // The int constructor is used here; its argument is ignored.
        ParticleGroup group = new ParticleGroup(0);
        group.emissionRate = 100f;
        group.lifeTime = 1000f;
        group.startTime = 0;
        group.endTime = 0;
        group.finished = false;
        group.cached = cached_;
        group.scene = scene;
        group.instances = instances;
        group.effects = effects;
        group.reduceAtEnd = reduce;
        // Timing comes from the template's first controller, so every group made from the same
        // cached effect gets the same lifeTime and emissionRate. Other emitter kinds keep 100 and
        // 1000.
        ParticleController controller_ = (ParticleController) cached_.effect.v().first();
        Emitter emitter = controller_.emitter;
        if (emitter instanceof RegularEmitter) {
            RegularEmitter re = (RegularEmitter) emitter;
            group.lifeTime = re.lifeValue.h();
            group.emissionRate = re.emissionValue.h();
        }
        return group;
    }

    // ======================================================================
    // Constructors
    // ======================================================================

    public ParticleGroup() {
        throw null;
    }

    public ParticleGroup(int ignored) {}

    // ======================================================================
    // Cached effect tracking class
    // ======================================================================

    public static final class CachedEffect {
        public ParticleEffect effect;
        public ParticleSystem system;
        /**
         * Counts the effects made from this template across all groups; create increments it once
         * per instance and never decreases it.
         */
        public int useCount = 0;
    }
}
