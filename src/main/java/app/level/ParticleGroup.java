/*
 * Builds per-car particle effects for one effect file and bundles them with their owner into a
 * ParticleGroup. create resolves the effect name to a path and builds or reuses a static cache
 * entry for that path. The entry holds a ParticleSystem, whose renderer's shader is swapped by
 * reflection for a screen-space point shader, and the loaded prototype effect. For every car it
 * obtains an effect from that prototype, replaces its plain dynamics influencer and hands it to
 * the shared system. The group's life and emission are then read from the prototype's first
 * emitter.
 */
package app.level;

import app.handlers.ViewHelpers;
import app.support.AdHostUtils;
import app.support.LoadException;
import app.support.TypedList;
import assets.AssetManager;
import attributes.Blending;
import core.Environment;
import effects.ParticleRenderer;
import effects.PointShader;
import particles.VelocityDynamicsInfluencer;
import render.Renderable;
import scene.SceneNode;
import vehicle.Car;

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
import com.badlogic.gdx.graphics.g3d.particles.influencers.SimpleInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.values.RangedNumericValue;
import com.badlogic.gdx.graphics.g3d.particles.values.ScaledNumericValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ParticleGroup {
    public SceneNode owner;
    /**
     * Shared with every other group created for the same effect file.
     */
    public ParticleCacheEntry cacheEntry;
    /**
     * create sets this to 100 and life to 1000, then overwrites both from the prototype's first
     * emitter when that emitter is a RegularEmitter.
     */
    public float emission;
    public float life;
    public double offsetX;
    public double offsetY;
    /**
     * The caller's list itself is stored, not a copy. effects holds one effect per car in the same
     * iteration order.
     */
    public ArrayList<Car> cars;
    public ArrayList<ParticleEffect> effects;
    public boolean reduceAtEnd;
    public boolean visible;
    /**
     * Maps each resolved effect path to its ParticleCacheEntry. A path is added only after its
     * effect loads and is non-null; nothing here removes entries.
     */
    public static final HashMap cache = new HashMap();

    // Cached particle system and loaded prototype effect per effect file
    public static final class ParticleCacheEntry {
        public ParticleSystem system;
        public ParticleEffect effect;
        /**
         * Incremented once per car effect created from this entry, across all groups that share
         * it.
         */
        public int count = 0;
    }

    // Not usable; instances are built by create
    public ParticleGroup() {
        throw null;
    }

    /**
     * Used by create, which sets the fields itself after construction.
     */
    public ParticleGroup(int ignored) {}

    // Returns null when the effect file cannot be loaded
    public static ParticleGroup create(SceneNode owner,
                                       ArrayList<Car> cars,
                                       String effectName,
                                       SpawnDefinition def,
                                       AssetManager assets,
                                       com.badlogic.gdx.graphics.a_2 tint) {
        String path = ViewHelpers.concat3("data/particles/", effectName, ".json");

        // get or create cache entry
        ParticleCacheEntry entry;
        // A cached path skips all shader, renderer and loading work, so the tint passed on later
        // calls has no effect on an existing entry.
        if (cache.containsKey(path)) {
            entry = (ParticleCacheEntry) cache.get(path);
        } else {
            ParticleSystem system = new ParticleSystem();

            // Build Blending
            Blending blending = new Blending(true, 770, 771, 1.0f);

            // Build ParticleShader via Config and Renderer
            ParticleShader.ParticleType particleType = ParticleShader.ParticleType.Point;
            ParticleShader.Config shaderConfig = new ParticleShader.Config(particleType);
            ParticleRenderer renderer = new ParticleRenderer(shaderConfig, blending);
            Renderable supported;

            // Replace the renderer's internal shader with a screen-aligned point shader
            try {
                // Reads renderable from the direct superclass of ParticleRenderer. If that field
                // is missing or cannot be read, the exception is rethrown as a RuntimeException
                // and nothing is cached.
                Field f = ParticleRenderer.class.getSuperclass().getDeclaredField("renderable");
                f.setAccessible(true);
                supported = (Renderable) f.get(renderer);

                supported.shader.prepare();

                Object shader = PointShader.DEFAULT_VALUE;
                PointShader.Type type = PointShader.Type.Point;
                PointShader.Builder builder = new PointShader.Builder();
                builder.space = PointShader.Space.Screen;
                builder.type = type;

                // The point shader wraps the same renderable, set to point type in screen space,
                // and takes the place of the shader that was prepared just above.
                PointShader pointShader = new PointShader(supported, builder);
                supported.shader = pointShader;

                // initialize new shader
                pointShader.init();
            } catch (NoSuchFieldException ex) {
                throw new RuntimeException(ex);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }

            // add sorter and tint
            renderer.setSorter(new ParticleSorter.Distance());
            // The tint is applied only here, when the entry is first built.
            renderer.setTint(tint);
            system.e(renderer);

            TypedList effects = system.g();
            ParticleEffectLoader.ParticleEffectLoadParameter param = new ParticleEffectLoader.ParticleEffectLoadParameter(effects);

            ParticleEffect particleEffect;
            try {
                // On a LoadException the shader installed above is disposed and null is returned
                // without caching, so a later call with the same name repeats the whole setup.
                assets.load(path, ParticleEffect.class, param);
                assets.finishLoading();
            } catch (LoadException e) {
                // loading failed
                supported.shader.dispose();
                return null;
            }
            particleEffect = (ParticleEffect) assets.get(path);

            // A null asset is handled like a failed load. Only a non-null effect causes the path
            // to be cached.
            if (particleEffect != null) {
                entry = new ParticleCacheEntry();
                entry.system = system;
                entry.effect = particleEffect;
                cache.put(path, entry);
            } else {
                supported.shader.dispose();
                return null;
            }
        }

        // create effect instances for each car
        ArrayList<ParticleEffect> effectsList = new ArrayList<>();
        // Runs once per car. An empty list still leaves the entry cached, but the group then has
        // no effects.
        Iterator<Car> it = cars.iterator();
        while (it.hasNext()) {
            Car car = it.next();

            ParticleEffect eff = entry.effect.t();
            // Only the first controller of each car's effect is edited below.
            ParticleController controller = (ParticleController) eff.v().get(0);

            // replace DynamicsInfluencer with VelocityDynamicsInfluencer
            for (int idx = 0; idx < controller.influencers.size; ++idx) {
                Influencer influencer = (Influencer) controller.influencers.get(idx);
                // Matching compares the exact class name, so subclasses of DynamicsInfluencer are
                // left in place. The replacement takes the original's velocities list itself and
                // is set at the same index, which keeps the influencer order unchanged.
                if (influencer.getClass().getName().equals("com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer")) {
                    VelocityDynamicsInfluencer vdi = new VelocityDynamicsInfluencer();
                    vdi.modifiers = new TypedList(3, DynamicsModifier.class);
                    vdi.modifiers = ((DynamicsInfluencer) influencer).velocities;
                    controller.influencers.set(idx, vdi);
                }
            }

            // platform-specific scale multiplication (Android/Desktop)
            AdHostUtils.primarySettings.getClass();
            if (Environment.Platform.Android == Environment.Platform.Desktop) {
                for (int idx = 0; idx < controller.influencers.size; ++idx) {
                    Influencer influencer = (Influencer) controller.influencers.get(idx);
                    if (influencer.getClass().getName().equals("com.badlogic.gdx.graphics.g3d.particles.influencers.ScaleInfluencer")) {
                        SimpleInfluencer si = (ScaleInfluencer) influencer;
                        // si.value is ScaledNumericValue
                        ScaledNumericValue v = si.value;
                        v.l(v.g() * 2.0f);
                        RangedNumericValue rv = si.value;
                        rv.f(rv.a() * 2.0f);
                    }
                }
            }

            eff.k();
            eff.y();
            entry.system.b(eff);
            // Adds exactly one effect per car, so effects.get(i) belongs to cars.get(i).
            effectsList.add(eff);
            entry.count++;
        }

        boolean reduceAtEnd = def.particlesReduceAtEnd;
        ParticleGroup group = new ParticleGroup(0);
        group.emission = 100.0f;
        group.life = 1000.0f;
        group.offsetX = 0.0;
        group.offsetY = 0.0;
        group.visible = false;
        group.cacheEntry = entry;
        group.owner = owner;
        group.cars = cars;
        group.effects = effectsList;
        group.reduceAtEnd = reduceAtEnd;

        // read base emitter values
        ParticleController first = (ParticleController) entry.effect.v().first();
        Emitter emitter = first.emitter;
        if (emitter instanceof RegularEmitter) {
            RegularEmitter regular = (RegularEmitter) emitter;
            group.life = regular.lifeValue.g();
            group.emission = regular.emissionValue.g();
        }

        return group;
    }
}
