package app.route

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.media2.MediaCropTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import io.belledex.travelboast.R
import java.io.File
import java.util.WeakHashMap

/**
 * Page 0 shows the route bitmap and page n shows items[n - 1], so 3 items give 4 pages.
 */
class RoutePreviewPagerAdapter(val context: Context, val items: List<RouteMedia>) : PagerAdapter() {

	/**
	 * An entry is removed in a() when its page is destroyed.
	 */
	val views = WeakHashMap<Int, View>() // Map of pager's views.

	val handler: Handler = Handler(Looper.getMainLooper())

	var mainImage: ImageView? = null

	var bitmap: Bitmap? = null

	var pendingIndex: Int? = null

	// The pages' video player (Media3's ExoPlayer, MediaPageListener) waits for Media3 in the build:
	// var player: e_2? = null

	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		container.removeView(obj as FrameLayout)
		this.views.remove(position)
	}

	override fun getCount(): Int = this.items.size + 1

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val inflater = (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
		val view = inflater.inflate(R.layout.route_image_pager_item, container, false)
		val imageView = view.findViewById<ImageView>(R.id.routeImage)!!
		val videoIndicator = view.findViewById<ImageView>(R.id.videoIndicator)!!

		if (position == 0) {
			this.mainImage = imageView
			// The first page is filled later on the main looper by showBitmap, the same task
			// BitmapRenderTask posts once its bitmap is ready.
			this.handler.post(::showBitmap)
			videoIndicator.visibility = View.GONE
		} else {
			val data = (this.items[position - 1] as RouteMedia)
			val file = File(data.path)
			imageView.visibility = View.VISIBLE

			// Pictures, and a video's first frame; the crop, then fitted to the page. (The videos'
			// alpha transformation, app.media.AlphaVideoTransformation, is absent.)
			val transformations = listOfNotNull(data.crop?.let { MediaCropTransformation(it) }, FitCenter())
			Glide.with(this.context).load(data.path).transform(*transformations.toTypedArray()).into(imageView)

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

	override fun isViewFromObject(view: View, obj: Any): Boolean = (view === (obj as FrameLayout))

	/** The route's bitmap into page 0 (BackgroundTask kind 4), once both are there. */
	fun showBitmap() {
		val image = mainImage ?: return
		bitmap?.let { image.setImageBitmap(it) }
	}

	// The media actions' conversion of 'video_alpha_' videos (prepareMediaFile, Media3's
	// Transformer) and the player's PlaybackStateListener wait for Media3 in the build.
}
