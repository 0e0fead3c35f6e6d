/*
 * Shows a debug screen that binds to TravelBoastTestService while the activity is started. It
 * displays whether that service is running, along with the counter, mean and median from
 * TravelBoastTestService.Stats. onCreate builds the binding by hand and wires the buttons to
 * start-service intents, dispatcher objects and a manual refresh. onStart binds with
 * serviceConnection, and onStop unbinds it. The connection callbacks store or clear the binder and
 * queue refreshStatus, which does nothing until a binder is present, so the values appear only
 * once the first connection arrives.
 */
package io.belledex.travelboast

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.callbacks.AppRecognitionVerdict
import app.callbacks.DialogClickListener
import app.callbacks.LicensingVerdict
import app.callbacks.ValidationState
import app.databinding.DetailScreenBinding
import app.handlers.ClickDispatcher3
import common.ThemeHelper

class DebugActivity : AppCompatActivity() {

    lateinit var binding: DetailScreenBinding

    /**
     * Holds the binder from connect until disconnect, and null before that; refreshStatus returns
     * early while it is null.
     */
    var testService: TravelBoastTestService.LocalBinder? = null

    private inner class TestServiceConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Assumes the bound service returns a LocalBinder; any other binder throws
            // ClassCastException here.
            val binder = service as TravelBoastTestService.LocalBinder
            testService = binder
            // The refresh is queued on the main looper, so the view updates run on the UI thread
            // after this callback returns.
            Handler(Looper.getMainLooper()).post {
                refreshStatus()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing the binder makes later refreshStatus calls return early, so the screen
            // keeps the last values it showed.
            testService = null
            Handler(Looper.getMainLooper()).post {
                refreshStatus()
            }
        }
    }
    /**
     * A single instance is needed because unbindService must receive the same connection object
     * that bindService was given.
     */
    val serviceConnection: ServiceConnection = TestServiceConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before inflation, so the layout is inflated under whatever theme this sets.
        ThemeHelper.applyTheme(this)

        // Inflated with no parent and not attached; setContentView attaches it later.
        val view = layoutInflater.inflate(R.layout.activity_debug, null, false)
        // Label views are looked up only to check that they exist, and the result is discarded; a
        // missing one throws with its resource name.
        ViewBindings.findChildViewById<TextView>(view, R.id.appIntegrityLabel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.appIntegrityLabel)
            )
        val appIntegrityValue = ViewBindings.findChildViewById<TextView>(view, R.id.appIntegrityValue)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.appIntegrityValue)
            )
        ViewBindings.findChildViewById<TextView>(view, R.id.deviceIntegrityLabel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.deviceIntegrityLabel)
            )
        val deviceIntegrityValue = ViewBindings.findChildViewById<TextView>(view, R.id.deviceIntegrityValue)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.deviceIntegrityValue)
            )
        ViewBindings.findChildViewById<TextView>(view, R.id.licenseLabel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.licenseLabel)
            )
        val licenseValue = ViewBindings.findChildViewById<TextView>(view, R.id.licenseValue)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.licenseValue)
            )
        ViewBindings.findChildViewById<TextView>(view, R.id.okLabel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.okLabel)
            )
        val okValue = ViewBindings.findChildViewById<TextView>(view, R.id.okValue)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.okValue)
            )
        val startTestService1 = ViewBindings.findChildViewById<Button>(view, R.id.startTestService1)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.startTestService1)
            )
        val startTestService2 = ViewBindings.findChildViewById<Button>(view, R.id.startTestService2)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.startTestService2)
            )
        val startTestService3 = ViewBindings.findChildViewById<Button>(view, R.id.startTestService3)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.startTestService3)
            )
        val stopTestService = ViewBindings.findChildViewById<Button>(view, R.id.stopTestService)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.stopTestService)
            )
        ViewBindings.findChildViewById<TextView>(view, R.id.testCounterLabel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.testCounterLabel)
            )
        val testCounterValue = ViewBindings.findChildViewById<TextView>(view, R.id.testCounterValue)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.testCounterValue)
            )
        ViewBindings.findChildViewById<TextView>(view, R.id.testMeanLabel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.testMeanLabel)
            )
        val testMeanValue = ViewBindings.findChildViewById<TextView>(view, R.id.testMeanValue)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.testMeanValue)
            )
        ViewBindings.findChildViewById<TextView>(view, R.id.testMedianLabel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.testMedianLabel)
            )
        val testMedianValue = ViewBindings.findChildViewById<TextView>(view, R.id.testMedianValue)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.testMedianValue)
            )
        ViewBindings.findChildViewById<TextView>(view, R.id.testServiceStatusLabel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.testServiceStatusLabel)
            )
        val testServiceStatusValue = ViewBindings.findChildViewById<TextView>(view, R.id.testServiceStatusValue)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.testServiceStatusValue)
            )
        val updateStatus = ViewBindings.findChildViewById<Button>(view, R.id.updateStatus)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.updateStatus)
            )

        // The binding takes only the value views and the buttons; the labels checked above are not
        // kept.
        binding = DetailScreenBinding(
            view as ConstraintLayout,
            appIntegrityValue, deviceIntegrityValue, licenseValue, okValue,
            startTestService1, startTestService2, startTestService3, stopTestService,
            testCounterValue, testMeanValue, testMedianValue, testServiceStatusValue,
            updateStatus
        )

        // The binding must be assigned before this point, because the click wiring below and every
        // later lifecycle method read it.
        setContentView(binding.root)

        // The branches of the merged click classes, written here, each on the button it names:
        // update status, start test 3, 2 and 1; stop is app.handlers.ClickDispatcher3 kind 0.
        binding.closeButton.setOnClickListener { refreshStatus() }
        binding.tertiaryButton.setOnClickListener(DialogClickListener(this, 0))
        // Each tap sends a new start command to the service, built by createIntent with
        // START_GEOCODING.
        binding.secondaryButton.setOnClickListener { startService(TravelBoastTestService.createIntent(this, TravelBoastTestService.Action.START_GEOCODING)) }
        binding.quaternaryButton.setOnClickListener(ClickDispatcher3(this, 0))
        // Each tap likewise sends a new start command, this time with START_DOWNLOADING.
        binding.primaryButton.setOnClickListener { startService(TravelBoastTestService.createIntent(this, TravelBoastTestService.Action.START_DOWNLOADING)) }
    }

    override fun onResume() {
        super.onResume()

        binding.title.text = null.toString()
        binding.subtitle.text = null.toString()
        binding.label.text = null.toString()
        val appVerdict: AppRecognitionVerdict? = null
        val licensingVerdict: LicensingVerdict? = null
        binding.caption.text = (when {
            appVerdict == AppRecognitionVerdict.MODIFIED -> ValidationState.UNACCEPTABLE
            licensingVerdict == LicensingVerdict.UNLICENSED -> ValidationState.UNACCEPTABLE
            appVerdict == AppRecognitionVerdict.OK && licensingVerdict == LicensingVerdict.LICENSED ->
                ValidationState.OK
            else -> ValidationState.UNKNOWN
        }.isOk.toString())

        // Until the first connection arrives, this refresh returns early and changes nothing.
        refreshStatus()
    }

    override fun onStart() {
        super.onStart()

        when {
            // On API 34 and above, BIND_ALLOW_ACTIVITY_STARTS is added to BIND_AUTO_CREATE with a
            // bitwise or.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                bindService(
                    TravelBoastTestService.createIntent(
                        this,
                        TravelBoastTestService.Action.NO_OP
                    ),
                    serviceConnection,
                    (Context.BIND_AUTO_CREATE or Context.BIND_ALLOW_ACTIVITY_STARTS),
                )
            }
            else -> {
                // Below API 34, only BIND_AUTO_CREATE is passed, which creates the service if it
                // is not already running.
                bindService(
                    TravelBoastTestService.createIntent(
                        this,
                        TravelBoastTestService.Action.NO_OP
                    ),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the bind in onStart. unbindService does not trigger onServiceDisconnected, so
        // testService keeps its last binder after this call.
        unbindService(serviceConnection)
    }

    fun refreshStatus() {
        // With no binder there is nothing to show, and the views keep their previous text.
        val service = testService ?: return
        // Reads the running flag through the binder's service reference.
        binding.infoThree.text = if (service.service.isRunning) "running" else "stopped"
        // The counter, mean and median come straight from TravelBoastTestService.Stats, not
        // through the binder, but they are still shown only after a binder has been received.
        binding.badge.text = TravelBoastTestService.Stats.counter.toString()
        binding.infoOne.text = TravelBoastTestService.Stats.mean.toString()
        binding.infoTwo.text = TravelBoastTestService.Stats.median.toString()
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
