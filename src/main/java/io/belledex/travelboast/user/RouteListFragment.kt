/*
 * Shows the archived routes in a RecyclerView with swipe actions, pull-to-refresh and an add
 * button, while RouteDialogs builds the alert and progress dialogs these actions open. The
 * lifecycle sets the order. onCreate registers the auth listener and reads the arguments.
 * onCreateView builds the binding, onViewCreated wires the adapter and listeners through it,
 * onDestroyView detaches the adapter's callbacks and drops the binding, and onDestroy unregisters
 * the listener. Pull-to-refresh is enabled only while the active auth provider reports a login,
 * checked on resume and whenever the auth listener fires.
 */
package io.belledex.travelboast.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import auth.AuthManager
import androidx.viewbinding.ViewBindings
import app.databinding.ListScreenBinding
import app.route.CallUserActionWithInt
import app.route.ConditionalDismissListener
import app.route.RouteRefreshClickListener
import app.route.RouteRefreshDismissListener
import app.route.RouteRemoveClickListener
import app.route.SaveRouteClickListener
import app.route.listeners.BottomInsetsListener
import app.route.listeners.ClearViewsDismissListener
import app.route.listeners.DialogDismissClickListener
import app.route.listeners.MediaCallback
import app.route.listeners.SwipeRefreshListener
import app.route.listeners.TopInsetsListener
import app.ui2.ClickAction
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorContract
import io.belledex.travelboast.RouteListAdapter
import io.belledex.travelboast.RouteSharing
import io.belledex.travelboast.SubscribeDialogFragment
import io.belledex.travelboast.SubscriptionManager
import io.belledex.travelboast.TravelBoastApplication
import java.text.ParseException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import model.Route

class RouteListFragment : Fragment() {
    /**
     * Each entry bundles the title, message and positive-button strings, whether a single-line
     * text field is added, and the dialog theme; only DELETE uses the destructive style.
     */
    enum class DialogType (
        val titleRes: Int,
        val messageRes: Int,
        val positiveButtonTextRes: Int,
        val showEditText: Boolean,
        val dialogStyleRes: Int
    ) {
        SAVE(R.string.save_route_alert_title, R.string.save_route_alert_description, R.string.save_route_alert_save_button, true, R.style.MyDialog),
        LOAD(R.string.load_route_alert_title, R.string.load_route_alert_description, R.string.load_route_alert_load_button, false, R.style.MyDialog),
        DELETE(R.string.delete_route_warning_title, R.string.delete_route_warning_msg,
            R.string.delete_route_delete_button, false, R.style.MyDialog_Destructive),
        SYNC(R.string.sync_route_alert_title, R.string.sync_route_alert_description,
            R.string.sync_route_alert_sync_button, false, R.style.MyDialog),
        SAVE_GPX(R.string.import_track_button_text, R.string.save_route_alert_description,
            R.string.save_route_alert_save_button, true, R.style.MyDialog),
        ENTER_LINK(R.string.enter_route_link_alert_title, R.string.enter_route_link_alert_description,
            android.R.string.ok, true, R.style.MyDialog),
    }
    /**
     * The message shown in the progress dialog that createOperationDialog builds for each kind of
     * running operation.
     */
    enum class OperationDialogType (val messageRes: Int) {
        DELETE_ACCOUNT(R.string.delete_account_in_progress),
        SAVE_ROUTE(R.string.save_route_in_progress),
        SAVE_ACCOUNT(R.string.user_account_saving_changes),
        ENTER_LINK(R.string.enter_route_link_import_in_progress)
    }

    object RouteDialogs {
        /**
         * Builds the dialog from a DialogType with a Cancel negative button; for types with a text
         * field it also adds an EditText, wraps the dismiss listener and asks for the soft
         * keyboard.
         */
        fun createDialog(
            context: Context,
            dialogType: DialogType,
            positiveClickListener: DialogInterface.OnClickListener?,
            negativeClickListener: DialogInterface.OnClickListener?,
            dismissListener: DialogInterface.OnDismissListener?
        ): AlertDialog {
            val builder = AlertDialog.Builder(context, dialogType.dialogStyleRes)
            builder.setTitle(dialogType.titleRes)
            builder.setMessage(dialogType.messageRes)
            val inputDialog = builder.setPositiveButton(dialogType.positiveButtonTextRes, positiveClickListener)
                .setNegativeButton(android.R.string.cancel, negativeClickListener)
            var listener = dismissListener
            if (dialogType.showEditText) {
                // Converts 24dp to pixels for the screen density, e.g. 24 at density 2.0 gives 48
                // px, used as the field's left and right margin.
                val sidePadding = Math.round(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        24f,
                        context.resources.displayMetrics
                    )
                )

                val container = LinearLayout(context)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )

                params.leftMargin = sidePadding
                params.rightMargin = sidePadding

                // The themed context gives the field the MyEditText_DayNight style instead of the
                // dialog's default.
                val input = EditText(ContextThemeWrapper(context, R.style.MyEditText_DayNight))

                // Callers find the field by this platform id once the dialog is shown, as
                // showSaveRouteDialog does.
                input.id = android.R.id.edit
                container.addView(input, params)

                input.setText("")
                input.setSingleLine(true)

                inputDialog.setView(container)
                // The caller's listener, possibly null, is handed to ClearViewsDismissListener, so
                // dialogs with a text field always get a dismiss listener.
                listener = ClearViewsDismissListener(container, listener)
            }
            // Without a text field and with a null listener, no dismiss listener is set at all.
            if (listener != null) {
                inputDialog.setOnDismissListener(listener)
            }

            val dialog = inputDialog.create()
            // The window can be null, so the keyboard request is applied only when one exists.
            if (dialogType.showEditText) {
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }

            return dialog
        }

        @SuppressLint("InflateParams")
        fun createOperationDialog(
            context: Context,
            operationDialogType: OperationDialogType,
            dismissListener: DialogInterface.OnDismissListener?
        ): AlertDialog {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent because the dialog supplies the layout params, which is
            // why the InflateParams lint warning is suppressed.
            val view = inflater.inflate(R.layout.view_operation_in_progress_dialog, null, false)

            // Looks up the dialog's views and reports the first one missing from the layout
            var missingId = R.id.operationText
            // missingId always holds the id being checked, so the exception below names the first
            // view the layout lacks.
            val operationText = ViewBindings.findChildViewById<TextView>(view, R.id.operationText)
            if (operationText != null) {
                missingId = R.id.progressBar
                if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar) != null) {
                    val root = view as ConstraintLayout
                    operationText.setText(operationDialogType.messageRes)
                    val builder =
                        AlertDialog.Builder(context, R.style.MyDialog)
                            .setView(root)
                    // Not cancelable: back presses and outside taps do not close it, so it stays
                    // until code dismisses it, which then runs dismissListener.
                    builder.setCancelable(false)
                    builder.setOnDismissListener(dismissListener)
                    return builder.create()
                }
            }
            // Reached only when a required view is missing; the id is turned into its resource
            // name for the message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        /**
         * Without cached purchases, shows the subscribe dialog with onDismiss and stops. Otherwise
         * it reads the last route from the app-named preferences and shows the SAVE dialog. If
         * nothing is stored or parsing fails, no dialog appears and no listener runs.
         */
        fun showSaveRouteDialog(activity: Activity, fragmentManager: FragmentManager,
                                showSaveGpxDialog: Boolean,
                                onDismiss: DialogInterface.OnDismissListener?,
                                onSaveSuccess: DialogInterface.OnDismissListener?) {
            if (!SubscriptionManager.hasCachedPurchases()) {
                val dialog = SubscribeDialogFragment()
                dialog.dismissListener = onDismiss
                dialog.show(fragmentManager, "Subscribe tag")
                return
            }

            val preferences = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE)
            val localName = (activity.application as TravelBoastApplication).routeArchive
            val editTextHolder = Ref.ObjectRef<EditText?>()

            // Only ParseException is turned into null; any other exception from parse propagates
            // to the caller.
            val route = preferences.getString("LAST_ROUTE", null)?.let {
                try {
                    val route = Route()
                    route.parse(it)
                    route
                } catch (e: ParseException) { null }
            }
            if (route != null) {
                // Both the default and the elvis keep gpxUrl non-null even when the key is
                // missing.
                val gpxUrl = preferences.getString("LAST_ROUTE_TYPE", "") ?: ""

                // Shared by the save click and the dismiss listener
                val savedFlag = Ref.BooleanRef()

                // Save gets the route, archive, flag, field holder and both listeners; Cancel gets
                // DialogDismissClickListener, and ConditionalDismissListener receives the same
                // flag with onDismiss.
                val dialog = createDialog(
                    activity,
                    DialogType.SAVE,
                    SaveRouteClickListener(
                        savedFlag, editTextHolder, activity, activity,
                        showSaveGpxDialog,
                        onSaveSuccess,
                        onDismiss,
                        localName,
                        route,
                        gpxUrl
                    ),
                    DialogDismissClickListener(),
                    ConditionalDismissListener(savedFlag, onDismiss)
                )
                dialog.show()
                // The dialog's views exist only after show(), so the holder passed to
                // SaveRouteClickListener above gets its field only here.
                editTextHolder.element = dialog.findViewById<View>(android.R.id.edit) as? EditText
                // Focuses the field so typing starts there, together with the visible soft
                // keyboard set in createDialog.
                editTextHolder.element?.requestFocus()
            }
        }
    }
    /**
     * Non-null only between onCreateView and onDestroyView; code that can run outside that span
     * uses binding?.
     */
    var binding: ListScreenBinding? = null

    /**
     * Set from the ARG_FULLSCREEN argument in onCreate and false when no arguments were given.
     */
    var fullScreen = false
    /**
     * Set from the ARG_APPEND argument in onCreate and false when no arguments were given.
     */
    var append = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val engine = requireActivity().application as TravelBoastApplication

        authManager = engine.authManager
        // Registered for the fragment's whole life and removed in onDestroy, so the listener can
        // fire while no view exists.
        authManager.listeners.add(authListener)

        val args = arguments
        if (args != null) {
            fullScreen = args.getBoolean("ARG_FULLSCREEN")
            append = args.getBoolean("ARG_APPEND")
        }
    }


    /**
     * Checks each required view in a fixed order and builds ListScreenBinding only when all are
     * found; otherwise it throws naming the first missing id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_route_list, container, false)

        // Looks up the screen's views and reports the first one missing from the layout
        var missingId = R.id.addButton
        val addButton = ViewBindings.findChildViewById<View>(view, R.id.addButton) as FloatingActionButton?
        if (addButton != null) {
            missingId = R.id.bottom
            val bottom = ViewBindings.findChildViewById<View>(view, R.id.bottom)
            if (bottom != null) {
                val root = view as ConstraintLayout
                missingId = R.id.listEmptyView
                val emptyText = ViewBindings.findChildViewById<View>(view, R.id.listEmptyView) as TextView?
                if (emptyText != null) {
                    missingId = R.id.routeRecyclerView
                    val recyclerView = ViewBindings.findChildViewById<View>(view, R.id.routeRecyclerView) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = R.id.swipeRefresh
                        val refreshLayout = ViewBindings.findChildViewById<View>(view, R.id.swipeRefresh) as SwipeRefreshLayout?
                        if (refreshLayout != null) {
                            missingId = R.id.toolbar
                            val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar) as Toolbar?
                            if (toolbar != null) {
                                missingId = R.id.toolbarTitle
                                if ((ViewBindings.findChildViewById<View>(view, R.id.toolbarTitle) as TextView?) != null) {
                                    missingId = R.id.upButton
                                    val menuButton = ViewBindings.findChildViewById<View>(view, R.id.upButton) as ImageButton?
                                    if (menuButton != null) {
                                        binding = ListScreenBinding(root, addButton, bottom, emptyText, recyclerView,
                                            refreshLayout, toolbar, menuButton)

                                        // Inset listeners let the toolbar and the bottom view
                                        // react to system bar insets.
                                        toolbar.setOnApplyWindowInsetsListener(TopInsetsListener(this))
                                        binding!!.emptyView.setOnApplyWindowInsetsListener(BottomInsetsListener(this))

                                        return binding!!.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter outlives the view as a field, so its refresh callback and empty-text view
        // are cleared to stop it holding the destroyed views.
        routeAdapter.helper = null
        routeAdapter.emptyView = null
        // Detaches the adapter before the binding is dropped; onViewCreated builds a new adapter
        // for the next view.
        binding!!.recyclerView.adapter = null
        binding = null
    }
    lateinit var authManager: AuthManager

    override fun onDestroy() {
        super.onDestroy()
        authManager.listeners.remove(authListener)
    }

    override fun onResume() {
        super.onResume()

        // Refreshes purchase state each time the screen resumes, through the throttled query.
        SubscriptionManager.queryPurchasesThrottled(null)

        // A local copy lets the null check cover the property access below.
        val currentBinding = binding
        if (currentBinding != null) {
            currentBinding.refreshLayout.isEnabled = authManager.activeProvider.isLoggedIn()
        }
    }

    /** Told when the user signs in or out: pull-to-refresh follows (UiRefreshAction kind 3). */
    val authListener: () -> Unit = { binding?.refreshLayout?.isEnabled = authManager.activeProvider.isLoggedIn() }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onViewCreated runs after onCreateView, so binding is set here and the !! calls hold.
        binding!!.menuButton.setOnClickListener(ClickAction(this, 4))

        val context = requireContext()
        preferencesStorage = PreferencesStorage(context)

        val engine = requireActivity().application as TravelBoastApplication

        routeArchive = engine.routeArchive

        val context1 = requireContext()
        val listView = binding!!.recyclerView
        listView.layoutManager = LinearLayoutManager(context1, RecyclerView.VERTICAL, false)
        // Change animations are turned off so rebinding a changed row does not cross-fade it; the
        // cast assumes the default animator.
        val animator = listView.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = false
        val routeRetriever = engine.routeIconCache
        routeAdapter = RouteListAdapter(context1, routeArchive, routeRetriever)
        routeAdapter.emptyView = binding!!.emptyText
        // Applies a selection set by setCurrentRoute before this view existed.
        routeAdapter.setSelectedName(currentRoute)
        listView.adapter = routeAdapter
        val swipeActionHelper = RouteListAdapter.SwipeActionHelper(context1, listView, routeAdapter)

        // A tapped route opens its details in the host (RouteListActivity.onError).
        routeAdapter.listener = { route, _ -> (activity as? MediaCallback)?.onError(route.routeName) }
        // A right swipe shares the route (CallbackDispatcher); a left swipe asks before deleting
        // (the DELETE dialog of AssetsDownloadCallback), and the row comes back if not deleted.
        swipeActionHelper.selectionListener = { position -> CallUserActionWithInt(this, position).invoke() }
        // The withColor flag starts true and is shared by the delete, cancel and dismiss listeners
        // of this dialog.
        swipeActionHelper.swipeListener = { position ->
            val withColor = Ref.BooleanRef()
            withColor.element = true
            RouteDialogs.createDialog(
                context1,
                DialogType.DELETE,
                RouteRemoveClickListener(withColor, this, position),
                RouteRefreshClickListener(withColor, this, position),
                RouteRefreshDismissListener(withColor, this, position)
            ).show()
        }
        // Pull-to-refresh fetches the cloud list.
        binding!!.refreshLayout.setOnRefreshListener(SwipeRefreshListener(context1, this))
        // Stops the refresh spinner; binding?. keeps it from failing if called without a view.
        routeAdapter.helper = { binding?.refreshLayout?.isRefreshing = false }
        // The add button saves the route on the map (account.ActionClickListener's last kind).
        binding!!.addButton.setOnClickListener {
            // false skips the GPX dialog, and the null listeners mean nothing is called on dismiss
            // or successful save.
            RouteDialogs.showSaveRouteDialog(requireActivity(), parentFragmentManager, false, null, null)
        }
    }

    /** Shares the route at position as JSON (RouteSharing); a route that can't be read is not shared. */
    fun shareRoute(position: Int) {
        // The position indexes the route archive; when loadRoute yields null the method returns
        // without sharing.
        val route = routeArchive.getPointAt(position).loadRoute() ?: return
        RouteSharing.shareJson(requireActivity(), route.toJsonString())
    }

    lateinit var preferencesStorage: PreferencesStorage
    lateinit var routeArchive: RouteEditorContract
    /**
     * Kept on the fragment so the selection survives view recreation and can be applied in
     * onViewCreated.
     */
    private var currentRoute: String? = null
    lateinit var routeAdapter: RouteListAdapter

    fun setCurrentRoute(currentRoute: String?) {
        this.currentRoute = currentRoute

        // No binding means routeAdapter may not be initialized yet, so the name is only stored and
        // applied later in onViewCreated.
        if (binding != null) {
            routeAdapter.setSelectedName(currentRoute)
        }
    }

    val loadingFlag = AtomicBoolean(false)
}
