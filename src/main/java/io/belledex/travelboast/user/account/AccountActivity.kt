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
import app.media.MediaPicker
import app.media.PickMode
import databinding.ActivityAccountBinding
import io.belledex.travelboast.R
import common.ThemeHelper
import java.io.File

/**
 * The account, fullscreen. A tap on the profile picture (refresh) opens the picker, whose edited
 * square picture goes to the profile's pending update.
 */
class AccountActivity : AppCompatActivity(), Refreshable {
    lateinit var binding: ActivityAccountBinding
    private lateinit var mediaPicker: MediaPicker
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
        val restored = supportFragmentManager.findFragmentById(R.id.accountContent) as? AccountFragment
        if (restored != null) {
            accountFragment = restored
        } else {
            supportFragmentManager.beginTransaction()
                .add(R.id.accountContent, accountFragment)
                .commit()
        }

        // Setup MediaPicker
        mediaPicker = MediaPicker(this)
        mediaPicker.pickMode = PickMode.IMAGE_SQ_1024

        // Set media picker callback
        mediaPicker.onResult = { accountFragment.onCropResult(File(it.sourceUri.path!!)) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // ui.FocusHandler.onFocusGained() ran here once focus came; that class is absent.
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker's results come through its launchers, which super hands them to.
    }

    override fun refresh() {
        // For this host, refresh opens the image picker rather than reloading data.
        mediaPicker.reopenPicker()
    }
}
