package app.route

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.exoplayer.e_2
import androidx.media3.ui.PlayerView
import androidx.viewpager.widget.ViewPager
import app.handlers.BackgroundTask
import app.media.AlphaVideoTransformation
import app.media.CropTransformation
import app.media.TransformerCompletionListener
import view.t0_2
import c5.d1_2
import com.bumptech.glide.Glide
import io.belledex.travelboast.R
import java.io.File
import java.util.Collections
import java.util.WeakHashMap

/**
 * Page 0 shows the route bitmap and page n shows items[n - 1], so 3 items give 4 pages.
 */
class RoutePreviewPagerAdapter(val context: Context, val items: List<RouteMedia>) : h6.a_2() {

	/**
	 * An entry is removed in a() when its page is destroyed.
	 */
	val views = WeakHashMap<Int, View>() // Map of pager's views.

	val handler: Handler = Handler(Looper.getMainLooper())

	var mainImage: ImageView? = null

	var bitmap: Bitmap? = null

	var pendingIndex: Int? = null

	var player: e_2? = null

	override fun a(container: ViewPager, position: Int, obj: Any) {
		container.removeView(obj as FrameLayout)
		this.views.remove(position)
	}

	override fun c(): Int = this.items.size + 1

	override fun e(container: ViewGroup, position: Int): Any {
		val inflater = (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
		val view = inflater.inflate(R.layout.route_image_pager_item, container, false)
		val imageView: ImageView = view.findViewById(R.id.routeImage)
		val videoIndicator: ImageView = view.findViewById(R.id.videoIndicator)
		val playerView: PlayerView = view.findViewById(R.id.routePlayerView)

		// Cortar eventos.
		playerView.setOnClickListener(null)

		if (position == 0) {
			this.mainImage = imageView
			// The first page is filled later on the main looper by BackgroundTask(this, 4), the
			// same task BitmapRenderTask posts once its bitmap is ready.
			this.handler.post(BackgroundTask(this, 4))
			videoIndicator.visibility = View.GONE
		} else {
			val data = (this.items[position - 1] as RouteMedia)
			val file = File(data.path)
			imageView.visibility = View.VISIBLE

			// Por ahora se soportan assets de imagen y de video en formato mp4 con alpha.
			var py = Glide.c(this.context).i(Drawable::class.java).E(data.path).l()
			val alphaTransformation = AlphaVideoTransformation()
			// Transformations apply in list order: alpha first, then crop, then p8.h_2(). Null
			// entries are dropped.
			val transformations = listOfNotNull<g8.m_2<Bitmap>>(
				if (file.name.startsWith("video_alpha_") && file.name.endsWith(".mp4")) alphaTransformation else null,
				data.crop?.let { CropTransformation(it) },
				p8.h_2()
			).toTypedArray()
			if (transformations.size > 1) {
				py = py.t(g8.g_2(*transformations), true)
			} else if (transformations.size == 1) {
				py = py.t(transformations[0], true)
			} else {
				py.p()
			}
			py.B(imageView)

			// "video_alpha_" names also start with "video_", so alpha videos show the indicator
			// too.
			if (file.name.startsWith("video_") && file.name.endsWith(".mp4")) {
				videoIndicator.visibility = View.VISIBLE
			} else {
				videoIndicator.visibility = View.GONE
			}
		}

		container.addView(view)
			this.views[position] = view

		return view
	}

	override fun f(view: View, obj: Any): Boolean = (view === (obj as FrameLayout))

	// Convierte los videos 'video_alpha_' a MP4 (H.264) en la caché antes de entregarlos al callback.
	fun prepareMediaFile(path: String, callback: (File) -> Unit) {
		val file = File(path)
		if (file.name.startsWith("video_alpha_") && file.name.endsWith(".mp4")) {
			val cacheDirectory = File(context.cacheDir, "media")
			cacheDirectory.mkdirs()
			// "video_alpha_x.mp4" becomes cache/media/video_x.mp4, so converting the same file
			// again writes to the same path.
			val outputFile = File(cacheDirectory, "video_${file.name.removePrefix("video_alpha_")}")

			// For alpha videos, callback runs only when TransformerCompletionListener fires. Other
			// files call back at once on the calling thread.
			val onCompleted: (File) -> Unit = { result -> callback(result) }

			val uri = Uri.parse(file.toURI().toString())
			val mediaItem = x2.w_2(
				"",
				x2.w_2.c_2(x2.w_2.b_2.a_2()),
				x2.w_2.f_2(uri, null, null, Collections.emptyList(), t0_2.e, -9223372036854775807L),
				x2.w_2.e_2(x2.w_2.e_2.a_2()),
				x2.y_2.y,
				x2.w_2.g_2.a
			)
			val effects = c5.w_2(emptyList(), listOf(e3.i(-1.0f, 0.0f, -1.0f, 1.0f)))
			val editedItem = c5.u_2(mediaItem, false, false, -9223372036854775807L, -2147483647, effects)

			val transformerBuilder = d1_2.a_2(this.context)
			val mimeType = x2.a0_2.k("video/avc")
			a3.a_2.c("Not a video MIME type: $mimeType", x2.a0_2.j(mimeType))
			// The output is forced to video/avc. The check before it throws if the type is not a
			// video type.
			transformerBuilder.c = mimeType
			transformerBuilder.f.a(TransformerCompletionListener(onCompleted, outputFile))

			transformerBuilder.a().c(editedItem, outputFile.absolutePath)
		} else {
			callback(file)
		}
	}

	class PlaybackStateListener(val onReady: HideViewsAction, val onEnded: ShowPlayerAction): x2.e0_2.c_2 {

		// 3: listo, 4: finalizado.
		override fun r(state: Int) {
			when (state) {
				3 -> this.onReady()
				4 -> this.onEnded()
			}
		}

	}

}
