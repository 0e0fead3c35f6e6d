/*
 * Sets up and draws a 3D model preview: a scene with a tinted ground plane and a spinning textured
 * sunburst, a camera aimed at (0, -1, 0), and a model renderer whose shader provider picks cut or
 * blur shaders from material attributes. Construction runs top to bottom: assets first, then the
 * init block registers the .tbmod loader and builds the batches, environment, camera and overlay
 * batch. Callers build the backdrop with createBackdrop, advance animation with update, then draw
 * with renderFrame. dispose releases the nodes, the batches, the shared particle cache and the
 * assets.
 */
package app.level

import android.opengl.GLES20
import app.animation.NodeUpdater
import app.animation.SpinTween
import app.assets.AssetLoader
import app.batching.MeshModelBuilder
import app.batching.RenderState
import app.batching.StandardShaderProvider
import app.batching.TextureUnits
import bitmaps.RenderEngine
import app.core.Platform
import app.files.FileAccess
import app.geometry.AxisRotation
import app.geometry.Vec3
import app.glsl.StandardShader
import app.graph.ModelParser
import app.graph.PlacedModel
import app.graph.PreviewCamera
import app.loaders.ModelFileLoader
import app.materials.OpacityAttribute
import app.materials.TextureSlot
import app.materials.TintAttribute
import app.overlay.OverlayBatch
import app.overlay.OverlayStrategy
import app.platform.AssetFile
import app.render.ItemShader
import app.render.MeshModel
import app.render.ModelRenderer
import app.render.RenderItem
import app.render.SceneEnvironment
import app.render.SurfaceMaterial
import app.scene.RgbaColor
import app.scene.Scene
import scene.SceneNode
import map.style.attribute.BlurBelowY0Attribute
import map.style.attribute.CutBelowY0Attribute
import map.style.attribute.RouteObjectAttribute
import app.shaders.BlurBelowY0Shader
import app.shaders.CutBelowY0Shader
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.utils.BufferUtils
import kotlin.math.abs

open class PreviewRenderer(
        context : OverlaySettings?,
        @JvmField val config : RenderEngine,
        key : String,
        blending : Boolean

) {

  /**
   * Property initializers and init blocks run in declaration order, so this exists before the
   * second init block registers its loader on it.
   */
  @JvmField val assets = AssetLoader(AssetResolver.strategy.create())

  init {
    BufferUtils.g(4)
  }

  /**
   * Every node built here goes under this root, and both update and renderFrame start from it.
   */
  @JvmField val scene = Scene().apply { root = SceneNode("sceneRoot") }

  @JvmField val cameraNode = SceneNode("SB-cameraNode")

  @JvmField val sceneBuilder = SceneBuilder2()

  /**
   * Null until createBackdrop runs; renderFrame checks both nodes and skips their own passes when
   * they are absent.
   */
  @JvmField var planeNode : SceneNode? = null

  @JvmField var sunburstNode : SceneNode? = null

  /**
   * Only its size is read: a non-empty list turns on the particle pass at the end of renderFrame.
   */
  @JvmField val renderables = ArrayList<Any?>()

  /**
   * A null constructor argument falls back to a new OverlaySettings.
   */
  @JvmField var context : OverlaySettings = context ?: OverlaySettings()

  /**
   * Render state that also blends alpha separately (one, one-minus-source-alpha) whenever blending is on.
   */
  class BlendingBatch(units: TextureUnits) : RenderState(units) {
    override fun setBlending(src: Int, dst: Int, enabled: Boolean) {
      super.setBlending(src, dst, enabled)
      if (enabled)
        // Issued after the base call, so these separate color and alpha factors are the ones left
        // in effect.
        GLES20.glBlendFuncSeparate(src, dst, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }
  }

  /**
   * Null when the constructor's blending flag is false; it is passed to the model renderer as it
   * is.
   */
  @JvmField var blendBatch : BlendingBatch? = null

  @JvmField val modelBatch : ModelRenderer

  @JvmField val environment : SceneEnvironment

  @JvmField val camera : PreviewCamera

  @JvmField val shadowBatch : OverlayBatch

  /**
   * Builds the ground plane in the given color and the spinning sunburst behind the model.
   * An existing plane is only replaced when [replace] is set.
   */
  fun createBackdrop(color : RgbaColor, replace : Boolean) {
    // With replace false the whole backdrop is kept, because this early return also leaves the
    // sunburst alone.
    if (planeNode != null) {
      if (!replace)
        return
      planeNode!!.removeFromParent()
      planeNode!!.disposeAll()
      planeNode = null
    }

    // Any call that gets past the plane check rebuilds the sunburst as well, even when no plane
    // existed.
    if (sunburstNode != null) {
      sunburstNode!!.removeFromParent()
      sunburstNode!!.disposeAll()
      sunburstNode = null
    }

    //---------------------------------------------------------------------------------------------
    // Ground plane
    //---------------------------------------------------------------------------------------------

    val plane = SceneNode("plane")
    planeNode = plane

    val planeMaterial = SurfaceMaterial(TintAttribute(TintAttribute.diffuse, color.red, color.green, color.blue, color.alpha), OpacityAttribute(1.0f))
    val planeBuilder = MeshModelBuilder()
    planeBuilder.begin()
    // vertex attribute flags
    val planePart = planeBuilder.part(9L, planeMaterial)
    // Corners at ±500 make a 1000 by 1000 quad centred on the origin.
    planePart.rect(-500.0f, 500.0f, 500.0f, 500.0f, 500.0f, -500.0f, -500.0f, -500.0f)
    val planeModel = planeBuilder.end()
    val planeInstance = PlacedModel(planeModel)

    plane.dispose()

    plane.model = planeInstance
    plane.ownsModel = true
    plane.refresh()

    // The node is drawn at 0.7 opacity, although the material's own opacity is 1.
    planeNode!!.setOpacityValue(0.7f)

    scene.root.addChild(plane)

    //--------------------------------------------------------------------
    // Sunburst
    //--------------------------------------------------------------------

    val sunburst = SceneNode("sunburst")
    sunburstNode = sunburst

    sunburstNode!!.depth = -1

    val texturePath = "models/model_preview_sunburst_rays_01_blue.png"

    val assets = this.assets

    // finishLoading blocks until the texture is loaded, so the get on the next line can return it.
    assets.load(Texture::class.java, texturePath)
    assets.finishLoading()

    val tex = assets.get(texturePath) as Texture

    val sunburstMaterial = SurfaceMaterial(
            TextureSlot(TextureSlot.diffuseMap, tex),
            OpacityAttribute(1.0f)
    )
    val sunburstBuilder = MeshModelBuilder()
    sunburstBuilder.begin()
    // vertex attribute flags
    val sunburstPart = sunburstBuilder.part(25L, sunburstMaterial)

    // A half-size of 40 gives an 80 by 80 quad.
    val size = 40.0f
    sunburstPart.rect(
      -size, size,
      size, size,
      size, -size,
      -size, -size
    )

    val sunburstModel = sunburstBuilder.end()
    val sunburstInstance = PlacedModel(sunburstModel)

    sunburst.dispose()

    sunburst.model = sunburstInstance
    sunburst.ownsModel = true
    sunburst.refresh()

    // Keep the rays turning around the vertical axis
    val axisAngle = AxisRotation(Vec3(0f, 1f, 0f), Math.toDegrees(-3.14f.toDouble()).toFloat())
    val spin = SpinTween(axisAngle, 10f)

    // A Float.MAX_VALUE duration keeps the spin running for the life of the node.
    val updater = NodeUpdater(Float.MAX_VALUE /* infinite*/)
    updater.tween = spin

    sunburstNode!!.addUpdater(updater)
    scene.root.addChild(sunburst)
  }

    /**
     * Hook called right before the final scene pass of a reflected frame.
     */
    open fun onBeforeSceneRender() { }

    /**
     * Animation runs first, then transforms are rebuilt from an identity matrix, so the next
     * renderFrame draws this step's positions. A new Matrix4 is allocated on each call.
     */
    open fun update(delta : Float) {
        val root = scene.root
        root.update(delta)
        root.updateTransform(Matrix4())
    }

  /**
   * With afterEach false the scene is drawn once. With it true the order is a mirrored root pass,
   * a reset of the mirror state, the plane overlay, the sunburst, the hook, and then the normal
   * root pass. The plane and sunburst end up flagged, so the final pass does not draw them again.
   */
  fun renderFrame(afterEach : Boolean) {

    val mB                  = modelBatch
    val sc                  = environment
    val cam                 = camera
    val rs                  = scene
    val sB                  = shadowBatch

    mB.begin(cam)

    if (afterEach) {

      // Mirrored pass: draw the scene flipped below the ground plane
      CutBelowY0Shader.mirrored = true
      // These flags live on the shader classes and affect every draw, so they are reset below.
      // Without the reset, later frames would also render mirrored.
      BlurBelowY0Shader.passMode = 2

      cam.mirrored = true
      cam.update()

      // A mirrored view reverses triangle winding, so front faces are culled instead of back
      // faces.
      StandardShader.cullFace = GLES20.GL_FRONT

      val plane = planeNode
      val sunburst = sunburstNode

      if (plane != null) {
        // Flagging the plane and sunburst keeps them out of the mirrored pass.
        plane.skipUpdate = true
      }

      if (sunburst != null) {
        sunburst.skipUpdate = true
      }

      render(rs.root, mB, sB, sc, cam, true)

      // Flushed while the mirror settings are still active, so queued items are drawn mirrored.
      mB.flush()

      // Back to the normal, unmirrored state
      CutBelowY0Shader.mirrored = false
      BlurBelowY0Shader.passMode = 0
      cam.mirrored = false
      cam.update()
      StandardShader.cullFace = GLES20.GL_BACK

      if (plane != null) {
        plane.skipUpdate = false

        // The plane is drawn over the reflection without touching depth
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthMask(false)

        // The plane is drawn straight from its model, so its skipUpdate flag does not stop it.
        mB.render(plane.model, sc)
        mB.flush()

        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthMask(true)

        plane.skipUpdate = true
      }

      if (sunburst != null) {
        sunburst.skipUpdate = false
        // GL_ALWAYS lets the sunburst pass the depth test wherever it lies; the depth function
        // goes back to GL_LESS afterwards.
        GLES20.glDepthFunc(GLES20.GL_ALWAYS)
        render(sunburst, modelBatch, shadowBatch, environment, camera, false)
        modelBatch.flush()
        GLES20.glDepthFunc(GLES20.GL_LESS)

        // Flagged again so the final root pass leaves the sunburst out.
        sunburst.skipUpdate = true
      }

      onBeforeSceneRender()

      render(rs.root, mB, sB, sc, cam, true)
    } else { render(rs.root, mB, sB, sc, cam, true) }

    // The model batch is flushed first so particle systems draw after every queued model. Groups
    // with a count of zero are skipped.
    if (renderables.size > 0) {
      mB.flush()

      val particleMap = ParticleGroup.cache.values

      particleMap.forEach {

        if (it.count > 0) {
          it.system.begin()
          it.system.draw()
          it.system.end()

          mB.renderSystem(it.system)
        }
      }
    }

    mB.end()

    // The overlay batch is flushed only after the model batch has ended.
    sB.flush()
  }

  /**
   * recursive is false only for the sunburst draw, which renders that node alone.
   */
  private fun render(node : SceneNode, batch : ModelRenderer, overlay : OverlayBatch, env : SceneEnvironment, cam : PreviewCamera, recursive : Boolean) {
    Scene.render(node, batch, overlay, env, cam, recursive)
  }

  /*
   Releases the scene nodes, batches, particle effects and loaded assets
  */
  open fun dispose() {

    planeNode?.disposeAll()
    planeNode?.disposeAll()
    sunburstNode?.disposeAll()

    modelBatch.dispose()
    shadowBatch.dispose()

    // Each cached effect is disposed before the map is cleared, so no group is left holding a
    // disposed effect.
    val cache = ParticleGroup.cache
    for (group in cache.values) {
      val particleEffect = group.effect
      particleEffect.dispose()
    }

    cache.clear()

    assets.dispose()
  }

  // ----------------------------------------------------------------------------------------------
  // Initialization
  // ----------------------------------------------------------------------------------------------
  init {
    key.toByteArray(Charsets.UTF_8)

    // Registered before any model is loaded, so .tbmod files are read through ModelFileLoader with
    // the asset resolver.
    assets.setLoader(
        MeshModel::class.java, ".tbmod", ModelFileLoader(
        ModelParser(), assets.resolver
    )
    )

    if (blending)
      blendBatch = BlendingBatch(TextureUnits())

    // Shader choice for each item follows the attribute checks in BlurShaderProvider.
    modelBatch = ModelRenderer(
        blendBatch,
        BlurShaderProvider()
    )

    environment = SceneEnvironment()

    run {
      // Full-strength white ambient light is the only light this class sets.
      environment.set(
          TintAttribute(
              TintAttribute.ambientLight,
              1f, 1f, 1f, 1f
          )
      )
    }

    val graphics = Platform.graphics
    // The viewport size is read once, at construction.
    camera = PreviewCamera(graphics.width, graphics.height)

    // Point the camera at (0, -1, 0)
    run {
          val target = camera.scratch
          target.set(0f, -1f, 0f)
          target.subtract(camera.position)
          target.normalize()

          // The target is zero only when the camera already sits at (0, -1, 0); the reorientation
          // is then skipped.
          if (target.x != 0f || target.y != 0f || target.z != 0f) {
            val up = camera.up

            val dot: Float = target.dot(up)

            val direction = camera.direction

            // When the target is parallel to up, their cross product would be zero, so up is first
            // replaced by the old direction. For example, up (0,1,0) and target (0,-1,0) give a
            // dot of -1, which takes the second branch.
            if (abs(dot - 1f) < 1e-9f) {
              // Looking along the up vector, same direction
              up.setFrom(direction)
              up.scale(-1f)
            }
            else if (abs(dot + 1f) < 1e-9f) {
              // Looking along the up vector, opposite direction
              up.setFrom(direction)
            }

            // Direction becomes the target. Crossing it with up gives a side vector, and crossing
            // that with direction rebuilds up.
            direction.setFrom(target)
            target.setFrom(direction)
            target.cross(up)
            up.setFrom(target)
            up.cross(direction)
            up.normalize()
          }
        }

    camera.near = 10f
    camera.far = 300f

    // Run after near and far are set, so the projection uses them.
    camera.update()

    run {
      cameraNode.attach(camera)
    }

    // Built last because its strategy takes the finished camera.
    shadowBatch = OverlayBatch(
        OverlayStrategy(camera)
    )
  }

  class BlurShaderProvider : StandardShaderProvider() {
    override fun createShader(renderable: RenderItem): ItemShader {
      // Route objects are checked first and get the same cut shader as the cut attribute.
      if (renderable.attributes.has(RouteObjectAttribute.KEY)) {
        return CutBelowY0Shader(renderable)
      }
      else if (renderable.attributes.has(CutBelowY0Attribute.KEY)) {
        return CutBelowY0Shader(renderable)
      } else if (renderable.attributes.has(BlurBelowY0Attribute.KEY)) {
        // Both GLSL sources are read from assets every time such a shader is created.
        val vertex = AssetFile(Platform.files.assetManager, "data/shaders/blur-below-y0.vertex.glsl", FileAccess.Kind.Internal).readString(null)
        val fragment = AssetFile(Platform.files.assetManager, "data/shaders/blur-below-y0.fragment.glsl", FileAccess.Kind.Internal).readString(null)

        val shader = StandardShader.Source(vertex, fragment)
        return BlurBelowY0Shader(renderable, shader)
      }
      // Items with none of these attributes get the default shader.
      return super.createShader(renderable)
    }
  }

}
