/*
 * Builds and draws a 3D scene: a scene graph with a camera node, an asset cache whose .tbmod
 * meshes load through a tile loader, and a model batch whose shaders are picked per material.
 * Callers step the graph with advance, which updates controllers and transforms, and then call
 * render. render either draws the scene once or runs a reflection sequence: a mirrored pass with
 * front-face culling, the ground plane drawn without depth, the sunburst drawn over everything,
 * and then a normal pass. setPlane creates or replaces the plane and sunburst nodes, and
 * disposeScene frees them together with the shared particle effect cache.
 */
package app.map

import android.opengl.GLES20
import animation.Controller
import animation.Rotation
import assets.AssetCache
import attributes.BlendAttribute
import attributes.ColorAttribute
import attributes.TextureAttribute
import backend.FileHandle
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.utils.BufferUtils
import app.holder.ViewBindings
import decals.BatchRenderer
import decals.CameraProvider
import filesystem.Files
import g3d.Attribute
import g3d.Material
import g3d.Mesh
import g3d.ModelBatch
import g3d.RenderContext
import g3d.Shader
import g3d.ShaderConfig
import g3dtools.BaseShaderProvider
import g3dtools.BlendContext
import g3dtools.MeshBuilder
import g3dtools.TextureBinder
import gfx.FboCamera
import app.fbo.FboSpriteBatch
import gfx.FboTileLoader
import app.tile.TileSource
import materials.BlurBelowAttribute
import materials.ModelAttribute
import materials.SurfaceAttribute
import math3d.Quaternion
import math3d.Vector3
import media.AssetContext
import scene.ColorValue
import scene.SceneGraph
import scene.SceneNode
import shaders.BlurShader
import shaders.DefaultShader
import shading.GlState
import kotlin.math.abs

open class SceneRenderer(options: DisplaySettings?, host: AssetContext, key: String, advanceTimer: Boolean) {

    /**
     * The resolver is taken from ResourceLocator at construction, so ResourceLocator.resolver must
     * be set before any renderer is created.
     */
    val assetManager = AssetCache(ResourceLocator.resolver.createResolver())
    val sceneGraph: SceneGraph
    val cameraNode: SceneNode
    val renderState: RenderState
    var planeNode: SceneNode? = null
    var sunburstNode: SceneNode? = null
    /**
     * Only its size is read here: a non-empty list turns on particle drawing in render.
     */
    val renderables = ArrayList<SceneNode>()
    var options: DisplaySettings
    val host: AssetContext
    /**
     * Present only when advanceTimer is true; otherwise the model batch receives null as its blend
     * context.
     */
    var blendBatch: SeparateBlendBatch?
    val modelBatch: ModelBatch
    val renderContext: RenderContext
    val camera: FboCamera
    val skyRenderer: BatchRenderer

    init {
        BufferUtils.newIntBuffer(4)
        sceneGraph = SceneGraph().apply {
            root = SceneNode("sceneRoot")
        }
        cameraNode = SceneNode("SB-cameraNode")
        renderState = RenderState()
        this.options = options ?: DisplaySettings()
        this.host = host
        key.toByteArray()

        // Files ending in .tbmod are loaded as Mesh through a TileSource that uses the cache's own
        // resolver.
        assetManager.setLoader(
            Mesh::class.java, ".tbmod",
            TileSource(FboTileLoader(), assetManager.resolver)
        )

        blendBatch = if (advanceTimer) {
            SeparateBlendBatch(TextureBinder())
        } else null

        modelBatch = ModelBatch(blendBatch, ShaderProvider())
        // Ambient light is set to full-intensity white for every render.
        renderContext = RenderContext().apply {
            set(ColorAttribute(ColorAttribute.AmbientLight, 1f, 1f, 1f, 1f))
        }
        // Aim the camera at (0, -1, 0) and re-orthogonalize its up vector.
        camera = FboCamera(ViewBindings.graphics.width, ViewBindings.graphics.height).apply {
            // tmpVector becomes the unit direction from the camera position toward (0, -1, 0).
            with(tmpVector) {
                set(0f, -1f, 0f)
                sub(position)
                nor()
            }
            with(up) {
                // A zero vector means the camera sits on the target, and then direction and up are
                // left unchanged.
                if (!(tmpVector.x == 0f && tmpVector.y == 0f && tmpVector.z == 0f)) {
                    val dot = tmpVector.dot(up)
                    when {
                        // A cross product of parallel vectors is zero. So when the new direction
                        // lies along up, up is first replaced by the camera's current direction,
                        // negated when the two are aligned.
                        abs(dot - 1f) < 1e-9f -> {
                            set(direction)
                            scl(-1f)
                        }
                        abs(dot + 1f) < 1e-9f -> {
                            set(direction)
                        }
                    }
                    direction.set(tmpVector)
                    // up becomes (direction × up) × direction, normalized, which is perpendicular
                    // to the new direction.
                    tmpVector.set(direction)
                    tmpVector.crs(up)
                    set(tmpVector)
                    crs(direction)
                    nor()
                }
            }
            // Only geometry between 10 and 300 units from the camera survives clipping.
            near = 10f
            far = 300f
            update()
        }
        cameraNode.attachCamera(camera)
        skyRenderer = BatchRenderer(CameraProvider(camera))
    }

    open fun onSceneReady() {
    }

    /**
     * The particle cache is static on ParticleGroup, so disposing one renderer also disposes and
     * clears effects shared with other renderers.
     */
    open fun disposeScene() {
        planeNode?.dispose()
        planeNode?.dispose()
        sunburstNode?.dispose()
        modelBatch.dispose()
        skyRenderer.dispose()
        ParticleGroup.EFFECT_CACHE.values.forEach {
            it.effect.dispose()
        }
        ParticleGroup.EFFECT_CACHE.clear()
        assetManager.dispose()
    }

    open fun advance(delta: Float) {
        sceneGraph.root.let {
            it.update(delta)
            // Transforms are recomputed from an identity matrix at the root on every step.
            it.updateTransform(Matrix4())
        }
    }

    fun render(xstep: Boolean) {
        modelBatch.begin(camera)
        if (xstep) {
            // Mirrored pass for the reflection below the plane.
            DefaultShader.inPass = true
            // These static flags are read by the shaders during the mirrored pass and must be
            // reset before the normal pass below.
            BlurShader.passIndex = 2

            camera.mirrored = true
            camera.update()
            // Mirroring reverses triangle winding, so front faces are culled here instead of back
            // faces.
            GlState.cullFace = GLES20.GL_FRONT
            // Plane and sunburst are made visible so that they appear in the reflection.
            planeNode?.visible = true
            sunburstNode?.visible = true

            SceneGraph.render(sceneGraph.root, modelBatch, skyRenderer, renderContext, camera, true)
            modelBatch.flush()

            DefaultShader.inPass = false
            BlurShader.passIndex = 0

            camera.mirrored = false
            camera.update()
            GlState.cullFace = GLES20.GL_BACK

            planeNode?.let {
                it.visible = false
                // Depth testing and depth writes are off while the plane is drawn, so it layers
                // over the reflection without writing depth that would hide later geometry.
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
                GLES20.glDepthMask(false)
                modelBatch.render(it.renderable, renderContext)
                modelBatch.flush()
                GLES20.glEnable(GLES20.GL_DEPTH_TEST)
                GLES20.glDepthMask(true)
                it.visible = true
            }
            sunburstNode?.let {
                // The sunburst stays invisible until the next reflective render. GL_ALWAYS lets it
                // draw over whatever depth is already stored.
                it.visible = false
                GLES20.glDepthFunc(GLES20.GL_ALWAYS)
                SceneGraph.render(it, modelBatch, skyRenderer, renderContext, camera, false)
                modelBatch.flush()
                GLES20.glDepthFunc(GLES20.GL_LESS)
            }
            // Subclasses get a hook after the plane and sunburst are drawn and before the final
            // pass.
            onSceneReady()
            SceneGraph.render(sceneGraph.root, modelBatch, skyRenderer, renderContext, camera, true)
        } else {
            SceneGraph.render(sceneGraph.root, modelBatch, skyRenderer, renderContext, camera, true)
        }
        if (renderables.size > 0) {
            // Batched models are flushed first so particles are drawn after them. Only effects
            // with a positive useCount are drawn.
            modelBatch.flush()
            ParticleGroup.EFFECT_CACHE.values.forEach() {
                if (it.useCount > 0) {
                    it.system.begin()
                    it.system.draw()
                    it.system.end()
                    modelBatch.renderProvider(it.system)
                }
            }
        }
        modelBatch.end()
        // The sky batch is flushed only after the model batch has ended.
        skyRenderer.flush()
    }

    class ShaderProvider : BaseShaderProvider() {
        /**
         * Choice order matters: a material with ModelAttribute or SurfaceAttribute gets
         * DefaultShader even if it also has BlurBelowAttribute. Materials with none of the three
         * use the base provider's shader.
         */
        override fun createShader(context: ShaderConfig): Shader {
            return when {
                context.material.has(ModelAttribute.Type) -> {
                    DefaultShader(context)
                }
                context.material.has(SurfaceAttribute.Type) -> {
                    DefaultShader(context)
                }
                context.material.has(BlurBelowAttribute.Type) -> {
                    // The blur shader's GLSL source is read from the bundled assets each time such
                    // a shader is created.
                    BlurShader(context, BlurShader.passIndex.let {
                        GlState.ShaderSource(
                            FileHandle(ViewBindings.files.assets,
                                "data/shaders/blur-below-y0.vertex.glsl", Files.FileType.Internal).readString(null),
                            FileHandle(ViewBindings.files.assets,
                                "data/shaders/blur-below-y0.fragment.glsl", Files.FileType.Internal).readString(null))
                    })
                }
                else -> super.createShader(context)
            }
        }
    }

    /**
     * With an existing plane and z false the call returns at once, keeping the old plane and
     * sunburst and ignoring color. Otherwise both are removed, disposed and rebuilt.
     */
    fun setPlane(color: ColorValue, z: Boolean) {
        planeNode?.let {
            if (!z)
                return
            it.remove()
            planeNode?.dispose()
            planeNode = null
        }
        sunburstNode?.let {
            it.remove()
            sunburstNode?.dispose()
            sunburstNode = null
        }

        var child = SceneNode("plane")
        planeNode = child
        var sprite = Material(arrayOf<Attribute>(
            ColorAttribute(ColorAttribute.Diffuse, color.red, color.green, color.blue, color.alpha),
            BlendAttribute(1f)))
        var renderable = MeshBuilder().let {
            it.begin()
            // The quad is 1000 units a side, with corners at ±500 around the origin.
            val size = 500f
            it.part(9L, sprite).rect(
                -size, size,
                size, size,
                size, -size,
                -size, -size)
            FboSpriteBatch(it.end())
        }
        child.reset()
        with(child) {
            this.renderable = renderable
            renderableEnabled = true
            refresh()
            setScale(0.7f)
        }
        sceneGraph.root.addChild(child)

        child = SceneNode("sunburst")
        sunburstNode = child
        child.layer = -1

        assetManager.load(Texture::class.java, "models/model_preview_sunburst_rays_01_blue.png")
        // finishLoading blocks until the texture is loaded, so get below can return it at once.
        assetManager.finishLoading()
        sprite = (assetManager.get("models/model_preview_sunburst_rays_01_blue.png") as Texture).let {
            Material(arrayOf<Attribute>(
                TextureAttribute(TextureAttribute.Diffuse, it),
                BlendAttribute(1f)))
        }
        val y = 40f
        val z = 40f
        renderable = MeshBuilder().let {
            it.begin()
            it.part(25L, sprite)
                .rect(-y, y, z, z, z, -z, -z, -z)
            FboSpriteBatch(it.end())
        }
        child.reset()
        with(child) {
            this.renderable = renderable
            renderableEnabled = true
            refresh()
            // Slowly spin the rays around the vertical axis.
            val axis = Vector3(0f, 1f, 0f)
            // -3.14 rad converts to about -179.9 degrees, applied about the Y axis.
            val value = Math.toDegrees((-3.14f).toDouble()).toFloat()
            val quaternion = Quaternion(axis, value)
            val rotation = Rotation(quaternion, 10f)
            addController(Controller(Float.MAX_VALUE).apply { action = rotation })
        }
        sceneGraph.root.addChild(child)

    }

    class SeparateBlendBatch(binder: TextureBinder) : BlendContext(binder) {
        /**
         * When sep is true, color keeps srcFunc and dstFunc while alpha uses GL_ONE and
         * GL_ONE_MINUS_SRC_ALPHA. Otherwise only the base call takes effect.
         */
        override fun setBlendFunction(srcFunc: Int, dstFunc: Int, sep: Boolean) {
            super.setBlendFunction(srcFunc, dstFunc, sep)
            // Keep destination alpha with its own blend factors.
            if (sep) GLES20.glBlendFuncSeparate(srcFunc, dstFunc, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        }
    }
}
