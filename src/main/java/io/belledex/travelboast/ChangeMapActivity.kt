/*
 * Lets the user pick a map style from a grid and returns the chosen key and label to the caller.
 * onCreate binds the views and sets up a 4-span grid in which section headers fill a whole row and
 * style tiles take one span. It fills the adapter from MapListBuilder and preselects the tile
 * whose key matches the stored setting. A change in purchases rebuilds the list. A pick either
 * opens the subscribe dialog or sets RESULT_MAP_CHANGE with the style extras and finishes.
 */
package io.belledex.travelboast

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.callbacks.DistanceComparator
import app.databinding.ActivityChangeMapBinding
import app.map.MapStyle
import app.ui.lockPortraitIfPhone
import common.WindowSetup

class ChangeMapActivity : AppCompatActivity() {

    lateinit var binding: ActivityChangeMapBinding

    lateinit var presenter: ChangeMapPresenter

    lateinit var layoutManager: GridLayoutManager

    lateinit var adapter: MapAdapter

    lateinit var previousMapStyle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        lockPortraitIfPhone()

        val view = layoutInflater.inflate(R.layout.activity_change_map, null, false)
        // Each required child is looked up explicitly, and a missing one throws a
        // NullPointerException naming its resource id, so a layout mismatch fails at creation
        // rather than at first use.
        val bottom = ViewBindings.findChildViewById<View>(view, R.id.bottom)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.bottom)
            )
        val mapsRecyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.mapsRecyclerView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.mapsRecyclerView)
            )
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar)
            )
        val upButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.upButton)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.upButton)
            )
        binding = ActivityChangeMapBinding(view as ConstraintLayout, bottom, mapsRecyclerView, toolbar, upButton)
        setContentView(binding.root)

        WindowSetup.applyTopInset(this, binding.toolbar)
        WindowSetup.applyBottomInset(this, binding.bottom)

        presenter = ChangeMapPresenter(this)

        // The toolbar becomes the support action bar but is hidden; navigation goes through
        // upButton instead.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.hide()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        binding.upButton.setOnClickListener(this::onUpButtonClick)

        // The span lookup reads adapter at layout time, so adapter must be assigned before the
        // first layout pass or the lateinit access throws. With four spans, a MapItem takes one
        // span, so four tiles share a row, while any other item, such as a SectionHeaderItem,
        // takes all four and sits on its own row.
        layoutManager = GridLayoutManager(this, 4).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (adapter.items[position] is MapAdapter.MapItem)
                        1
                    else
                        4
            }
        }

        adapter = MapAdapter()
        adapter.context = this
        binding.mapsRecyclerView.layoutManager = layoutManager
        binding.mapsRecyclerView.adapter = adapter

        adapter.onMapSelected = this::onMapSelected

        val items = MapListBuilder.buildItems(this)
        adapter.setItems(items)

        // previousMapStyle holds the key of the style currently set, read from
        // VideoPreviewActivity.Settings.streetNames.
        previousMapStyle = VideoPreviewActivity.Settings.streetNames

        // Headers are skipped by the type check, so only a MapItem with a matching key is
        // selected; if none matches, nothing is preselected.
        adapter.items.withIndex().firstOrNull { (_, item) ->
            item is MapAdapter.MapItem && item.key == previousMapStyle
        }?.also { (index, _) ->
            adapter.selectItem(index)

            adapter.refreshItem(INITIAL_INDEX)
        }

        // A purchase opens the premium styles: the list is built again.
        SubscriptionManager.purchasesLiveData().observe(this, { adapter.setItems(MapListBuilder.buildItems(this)) })
    }

    object MapListBuilder {

        /**
         * Every branch keeps only styles with video set, drops duplicates and sorts with
         * DistanceComparator. With cached purchases the result is a flat list of MapItems with no
         * headers. Without them it is a header, the free items, a header, then the premium items,
         * and the premium items are built with 8 instead of 24. For example, three video styles
         * with one premium give five entries: header, two free, header, one premium.
         */
        fun buildItems(context: AppCompatActivity): ArrayList<Any> {
            val mapItems = ArrayList<Any>()

            if (SubscriptionManager.hasCachedPurchases()) {
                // The same filter and comparator are used in each branch, so items keep one
                // order.
                MapStyle.registry.values.filter(MapStyle::video).distinct()
                    .sortedWith(DistanceComparator<MapStyle>())
                    .forEach {
                        mapItems.add(
                            MapAdapter.MapItem(
                                24, "${it.icon}.png", it.name, it.key
                            )
                        )
                    }
            } else {
                mapItems.add(MapAdapter.SectionHeaderItem(context.getString(R.string.free_maps_title)))

                MapStyle.registry.values.filter(MapStyle::video).distinct()
                    .sortedWith(DistanceComparator<MapStyle>())
                    .filter { !it.premium }
                    .forEach {
                        mapItems.add(
                            MapAdapter.MapItem(
                                24, "${it.icon}.png", it.name, it.key
                            )
                        )
                    }

                mapItems.add(MapAdapter.SectionHeaderItem(context.getString(R.string.premium_maps_title)))

                MapStyle.registry.values.filter(MapStyle::video).distinct()
                    .sortedWith(DistanceComparator<MapStyle>())
                    .filter { it.premium }
                    .forEach {
                        mapItems.add(
                            MapAdapter.MapItem(
                                8, "${it.icon}.png", it.name, it.key
                            )
                        )
                    }
            }

            return mapItems
        }

    }

    private fun onMapSelected(@Suppress("UNUSED_PARAMETER") position: Int, item: MapAdapter.MapItem) {
        // A premium style needs a purchase (as MapStyleSelectLambda, the other version's pick, has
        // it): without one the subscribe dialog opens and the style stays.
        if (!SubscriptionManager.hasCachedPurchases() && MapStyle.find(item.key).premium) {
            SubscribeDialogFragment().show(supportFragmentManager, "Subscribe tag")
            return
        }
        // finish sits in finally, so the screen closes even if building the result throws. The
        // caller gets the key under "mapStyle" and the label under "mapStyleLabel".
        try {
            val resultIntent = Intent()
            resultIntent.putExtra("mapStyle", item.key)
            resultIntent.putExtra("mapStyleLabel", item.label)
            setResult(VideoPreviewActivity.RESULT_MAP_CHANGE, resultIntent)
        } finally {
            finish()
        }
    }

    /**
     * No result is set here, so the caller receives the default RESULT_CANCELED.
     */
    private fun onUpButtonClick(@Suppress("UNUSED_PARAMETER") v: View) {
        finish()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

}
