package io.belledex.travelboast.user.account

import account.AccountFragment
import account.AccountInsetsListener
import account.Refreshable
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import databinding.ActivityAccountBinding
import io.belledex.travelboast.R
import common.ThemeHelper

/**
 * The account, fullscreen. Its picture picker (app.media2.MediaPicker, the other version of
 * app/media/MediaPicker that the point media issue brings) is not in the build yet, so the
 * picker lines wait as comments.
 */
class AccountActivity : AppCompatActivity(), Refreshable {
    lateinit var binding: ActivityAccountBinding
    // private lateinit var mediaPicker: MediaPicker
    lateinit var accountFragment: AccountFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so the window lays out behind the system
        // bars from the first frame.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)

        // Inflate layout and bind the required child views
        val view = layoutInflater.inflate(R.layout.activity_account, null, false)
        // Missing child views fail fast, with the resource name in the message.
        val accountContent = ViewBindings.findChildViewById<FrameLayout>(view, R.id.accountContent)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.accountContent))
        val bottom = ViewBindings.findChildViewById<View>(view, R.id.bottom)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bottom))
        // Assumes the layout's root is a ConstraintLayout; any other root throws
        // ClassCastException.
        val root = view as ConstraintLayout
        binding = ActivityAccountBinding(bottom, accountContent, root)
        setContentView(root)

        // Edge-to-edge drawing leaves inset handling to this listener.
        binding.root.setOnApplyWindowInsetsListener(AccountInsetsListener(this))

        // Create the account fragment in fullscreen mode
        val fragment = AccountFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("ARG_FULLSCREEN", true)
        }
        accountFragment = fragment

        supportActionBar?.hide()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Add the fragment to the container
        supportFragmentManager.beginTransaction()
            .add(R.id.accountContent, accountFragment)
            .commit()

        // Setup MediaPicker
        // mediaPicker = MediaPicker(this)
        // mediaPicker.init()
        // mediaPicker.setMode(MediaPicker.Mode.IMAGE_SQ_1024)

        // Set media picker callback
        // mediaPicker.onPicked = PickerCallback(this, 0)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // ui.FocusHandler.onFocusGained() ran here once focus came; that class is absent.
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results must reach the picker, or a picked image never arrives at onPicked.
        // mediaPicker.resultHandler.onActivityResult(requestCode, resultCode, data)
    }

    override fun refresh() {
        // For this host, refresh opens the image picker rather than reloading data.
        // mediaPicker.pick()
    }
}
