/*
 * Shows the screen that follows a saved video, with a muted looping preview, share buttons,
 * spinning ray images and a hint text that holds a terms link. onCreate reads the video URI and an
 * aspect-ratio name from the launching intent. It picks one of two layouts, wires the views, and
 * stores playerView and videoUri in fields. onStart builds an ExoPlayer from those fields, and
 * onStop releases it, so the player exists only while the screen is started. Gaining window focus
 * dismisses a dialog held by VideoPreviewActivity.
 */
package io.belledex.travelboast

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBinding
import app.hinge.ClickableTextPart
import app.hinge.TextFragment
import app.hinge.TextPart
import app.hinge.ViewConfigurator
import app.hinge.buildClickableText
import app.hinge.openUrlFromResource
import app.hinge.parseTaggedText
import common.ThemeHelper
import io.belledex.travelboast.databinding.ActivityVideoSavedBinding
import io.belledex.travelboast.databinding.ActivityVideoSavedR916Binding
import app.callbacks.InstagramShareClickListener
import app.callbacks.ShareVideoClickListener
import app.callbacks.ShareVideoToWhatsAppClickListener
import app.callbacks.ShareVideoToYoutubeClickListener

class VideoSavedActivity : AppCompatActivity() {
    /**
     * Set in onCreate and read by onStart and onStop; if onCreate leaves it null, onStart returns
     * before creating a player.
     */
    private var playerView: PlayerView? = null
    /**
     * Non-null only between onStart and onStop; every teardown path detaches it from the view,
     * then stops, releases and clears it.
     */
    private var player: ExoPlayer? = null
    private var videoUri: Uri? = null

    /**
     * Constant names double as the values of the EXTRA_VIDEO_RATIO extra, and valueOf matches them
     * case-sensitively; each ratio string is written in ConstraintLayout's width:height form.
     */
    enum class AspectRatio(private val dimensionRatio: String) {
        R11("1:1"),
        R169("16:9"),
        R916("9:16");

        fun getDimensionRatio(): String = dimensionRatio

        companion object
    }

    // Share the video with the given app, falling back to the system chooser
    fun shareVideo(context: Context, uri: Uri?, packageName: String?) {
        // setPackage(null) leaves the intent implicit, so a null packageName lets Android resolve
        // any app that accepts video.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.setPackage(packageName)
        // Without the read grant, the receiving app could not open a content URI owned by this
        // app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // If the named app is not installed, startActivity throws and the catch falls back to
            // a chooser with no package set.
            context.startActivity(intent)
        } catch (e: Exception) {
            val chooserIntent = Intent(Intent.ACTION_SEND)
            chooserIntent.type = "video/*"
            chooserIntent.putExtra(Intent.EXTRA_STREAM, uri)
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(
                Intent.createChooser(chooserIntent, getString(R.string.media_action_title_share))
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Enable edge-to-edge display (draw behind system bars)
        enableEdgeToEdge()

        // enableEdgeToEdge runs before super.onCreate, so edge-to-edge is set before the content
        // view is attached.
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)

        val videoUriString = intent.getStringExtra("EXTRA_VIDEO_URI")
        val aspectRatioString = intent.getStringExtra("EXTRA_VIDEO_RATIO")

        val videoUri = videoUriString?.toUri()
        // A missing extra becomes "R169", but an unrecognised name such as "r169" makes valueOf
        // throw, so it lands on R11.
        val aspectRatio = try {
            AspectRatio.valueOf(aspectRatioString ?: "R169")
        } catch (e: Exception) {
            AspectRatio.R11  // Default fallback
        }


        // Inflate layout based on aspect ratio
        val binding: ViewBinding = when (aspectRatio) {
            // Both layouts must define every ID looked up below, since requireViewById throws when
            // an ID is absent.
            AspectRatio.R11, AspectRatio.R169 -> ActivityVideoSavedBinding.inflate(layoutInflater)
            AspectRatio.R916 -> ActivityVideoSavedR916Binding.inflate(layoutInflater)
        }

        setContentView(binding.root)

        // Get views - common for both layouts
        val toolbar = ViewCompat.requireViewById<View>(binding.root, R.id.toolbar)
        ViewConfigurator.setupToolbar(this, toolbar)

        val bottomBar = ViewCompat.requireViewById<View>(binding.root, R.id.bottom)
        ViewConfigurator.setupBottomBar(this, bottomBar)

        playerView = binding.root.findViewById(R.id.videoPlayerView)
        playerView?.clipToOutline = true
        // Copies the local URI into the field so onStart can build the player from it.
        this.videoUri = videoUri

        // The toolbar is registered as the action bar but then hidden; its look comes from
        // ViewConfigurator.setupToolbar instead.
        setSupportActionBar(binding.root.findViewById(R.id.toolbar))
        supportActionBar?.hide()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // Set up button listeners
        ViewCompat.requireViewById<View>(binding.root, R.id.upButton).setOnClickListener { onBackPressed() }
        // Tapping the saved icon also goes back, the same as the up button.
        ViewCompat.requireViewById<View>(binding.root, R.id.savedImageView).setOnClickListener { onBackPressed() }

        // Set up share buttons
        ViewCompat.requireViewById<View>(binding.root, R.id.shareOtherImageView)
            .setOnClickListener(ShareVideoClickListener(videoUri, this))

        ViewCompat.requireViewById<View>(binding.root, R.id.shareInstagramImageView)
            .setOnClickListener(InstagramShareClickListener(videoUri, this))

        ViewCompat.requireViewById<View>(binding.root, R.id.shareWhatsAppImageView)
            .setOnClickListener(ShareVideoToWhatsAppClickListener(videoUri, this))

        ViewCompat.requireViewById<View>(binding.root, R.id.shareYouTubeImageView)
            .setOnClickListener(ShareVideoToYoutubeClickListener(videoUri, this))

        val horizontalScrollView = ViewCompat.requireViewById<View>(binding.root, R.id.shareOptions)
        val scrollChild = ViewCompat.requireViewById<View>(binding.root, R.id.shareOptionsItems)

        // Center the share options when they fit inside the scroll view
        fun toCenter() {
            // For example, items 600px wide in a 1000px scroller get centred, while items 1200px
            // wide keep their start gravity so scrolling begins at the first item.
            if (scrollChild.width <= horizontalScrollView.width) {
                val params = scrollChild.layoutParams as FrameLayout.LayoutParams
                params.gravity = android.view.Gravity.CENTER
                scrollChild.layoutParams = params
            }
        }

        // Run immediately if layout is ready, otherwise wait for layout
        if (horizontalScrollView.isLaidOut && !horizontalScrollView.isLayoutRequested) {
            toCenter()
        } else {
            // The listener stays registered, so the check runs again on every later layout pass.
            horizontalScrollView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                toCenter()
            }
        }

        // Set video ratio
        val playerLayoutParams = playerView?.layoutParams
        // The ratio applies only when the player sits in a ConstraintLayout; otherwise the
        // layout's own sizing stays.
        if (playerLayoutParams is ConstraintLayout.LayoutParams) {
            playerLayoutParams.dimensionRatio = aspectRatio.getDimensionRatio()
        }

        // If width > height, make aspect ratio 1:1
        val videoPlayerLayout = ViewCompat.requireViewById<ConstraintLayout>(binding.root, R.id.videoPlayerLayout)
        // For a 2400x1080 display, this is true and the container is forced square; the "W,"
        // prefix makes its width follow its height.
        val isLandscape = resources.displayMetrics.widthPixels > resources.displayMetrics.heightPixels
        if (isLandscape) {
            val params = videoPlayerLayout.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "W,1:1"
            videoPlayerLayout.layoutParams = params
        }

        // Start animations using extensions
        val rotationSlow2 = AnimationUtils.loadAnimation(this, R.anim.rotation_slow_2).apply {
            // INFINITE keeps the rays turning for as long as the screen is shown; the two images
            // use different animation resources.
            repeatCount = Animation.INFINITE
        }
        val raysImageView = ViewCompat.requireViewById<View>(binding.root, R.id.raysImageView)
        raysImageView.startAnimation(rotationSlow2)

        val rotationSlow3 = AnimationUtils.loadAnimation(this, R.anim.rotation_slow_3).apply {
            repeatCount = Animation.INFINITE
        }
        val rays2ImageView = ViewCompat.requireViewById<View>(binding.root, R.id.rays2ImageView)
        rays2ImageView.startAnimation(rotationSlow3)

        // Configure text with link using extensions - get text parts
        val text = getString(R.string.video_saved_hint_2)
        // The destructuring needs parseTaggedText to return at least three parts: the text before,
        // inside and after the tag.
        val (part1, part2, part3) = parseTaggedText(text)

        val savedVideoHint2 = ViewCompat.requireViewById<TextView>(binding.root, R.id.savedVideoHint2)

        // Only the middle part is clickable and opens the terms URL from resources; the outer
        // parts stay plain text.
        savedVideoHint2.text = buildClickableText(
            this,
            TextPart(TextFragment(part1)),
            ClickableTextPart(TextFragment(part2)) { openUrlFromResource(R.string.terms_conditions_url) },
            TextPart(TextFragment(part3))
        )
        // Clickable spans receive taps only with LinkMovementMethod, and the transparent highlight
        // removes the pressed-link background.
        savedVideoHint2.movementMethod = LinkMovementMethod.getInstance()
        savedVideoHint2.highlightColor = Color.TRANSPARENT

        // Make video clickable (the player screen, VideoPlayerActivity, is not in the project)
        // videoUri?.let { uri ->
        //     playerView?.setOnClickListener(ActionClickListener2(1, this, uri))
        // }
    }

    override fun onStart() {
        super.onStart()
        val pv = playerView ?: return
        val vUri = videoUri ?: return

        // Any leftover player is detached and released first, so the view never holds two players.
        pv.player = null
        player?.stop()
        player?.release()
        player = null

        val expP = ExoPlayer.Builder(this).build()

        pv.player = expP

        val mediaItem = MediaItem.fromUri(vUri)
        expP.setMediaItem(mediaItem)
        // Volume zero makes the preview silent regardless of the media's audio.
        expP.setVolume(0f)
        expP.prepare()
        expP.play()

        // The video plays again from its start when it ends.
        expP.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) {
                    expP.seekTo(0)
                    expP.play()
                }
            }
        })

        // Stored so that onStop and the next onStart can release it.
        player = expP
    }

    /**
     * Mirrors onStart's teardown, so a backgrounded screen holds no decoder resources.
     */
    override fun onStop() {
        super.onStop()
        playerView?.player = null
        player?.stop()
        player?.release()
        player = null
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on each focus gain and reaches VideoPreviewActivity through its static instance;
        // any exception from the dismiss is swallowed.
        if (hasFocus) {
            try {
                // Dismiss the preview screen's dialog once this screen is visible
                VideoPreviewActivity.instance?.saveDialog?.dismiss()
            } catch (_: Exception) {
                // Ignore failures
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
