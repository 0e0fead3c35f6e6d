/*
 * Shows ImportRoutesFragment full screen in its own activity. onCreate inflates the layout by
 * hand, fails fast on missing views and builds the binding. It then pads the separator for the
 * bottom inset and adds the fragment unless one was restored. The companion keeps the most
 * recently created instance until that instance is destroyed.
 */
package io.belledex.travelboast

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import common.ThemeHelper
import common.WindowSetup
import databinding.ImportRoutesBinding
import routes.ImportRoutesFragment
import androidx.viewbinding.ViewBindings as ViewLookup

class ImportRoutesActivity : AppCompatActivity() {
    lateinit var binding: ImportRoutesBinding
    lateinit var importRoutesFragment: ImportRoutesFragment

    public override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        ThemeHelper.applyTheme(this)

        instance = this

        // Inflated without attaching to a parent; setContentView attaches the root below.
        val view = layoutInflater.inflate(R.layout.activity_import_routes, null, false)
        // Builds the error for a view that the layout is missing
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        // A null lookup throws with the resource name, so a layout missing this view fails in
        // onCreate rather than later.
        val separator = ViewLookup.findChildViewById<View>(view, R.id.bottom)
            ?: throw missingView(R.id.bottom)
        val root = view as ConstraintLayout
        val content = ViewLookup.findChildViewById<FrameLayout>(view, R.id.importRoutesContent)
            ?: throw missingView(R.id.importRoutesContent)
        binding = ImportRoutesBinding(separator, content, root)
        setContentView(root)

        WindowSetup.applyBottomInset(this, binding.separator)

        // Built on every create, but dropped below when the container already holds a restored
        // fragment, which keeps its own arguments.
        val fragment = ImportRoutesFragment()
        val args = Bundle()
        args.putBoolean("ARG_FULLSCREEN", true)
        fragment.setArguments(args)
        importRoutesFragment = fragment

        if (supportActionBar != null) supportActionBar!!.hide()
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // On recreation the fragment restored into the container is kept; otherwise this new one
        // is added.
        val restored = supportFragmentManager.findFragmentById(R.id.importRoutesContent) as? ImportRoutesFragment
        if (restored != null) {
            importRoutesFragment = restored
        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.importRoutesContent, importRoutesFragment, null).commit()
        }
    }

    override fun onDestroy() {
        // The identity check stops an older activity that is destroyed after a newer one was
        // created from clearing the newer reference.
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object {
        var instance: ImportRoutesActivity? = null
    }
}
