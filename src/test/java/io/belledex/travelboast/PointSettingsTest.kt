package io.belledex.travelboast

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Model
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PointSettingsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = LocalAssetServer.start()
    }

    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Puts points at the given pixels of MapActivity's map and long-presses one: its settings' intent. */
    fun openSettings(activity: MapActivity, pressed: Int, vararg pixels: Pair<Float, Float>): Intent {
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java).invoke(null, 0f)
        val overlay = activity.mapFragment().routeEditorOverlayView
        fun send(action: Int, x: Float, y: Float, down: Long) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            overlay.dispatchTouchEvent(event)
            event.recycle()
        }
        for ((x, y) in pixels) {
            val down = SystemClock.uptimeMillis()
            send(MotionEvent.ACTION_DOWN, x, y, down)
            send(MotionEvent.ACTION_UP, x, y, down)
            looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
        val (x, y) = pixels[pressed]
        val down = SystemClock.uptimeMillis()
        send(MotionEvent.ACTION_DOWN, x + 1, y + 1, down)
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        send(MotionEvent.ACTION_UP, x + 1, y + 1, down)
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PointSettingActivity::class.java.name, intent.component!!.className)
        return intent
    }

    private fun RecyclerView.laidOut(width: Int, height: Int) = apply { measure(0, 0); layout(0, 0, width, height) }

    @Test
    fun pickedModelVariationAndColourShowOnThePoint() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val overlay = activity.mapFragment().routeEditorOverlayView
        val intent = openSettings(activity, 1, 100f to 100f, 100f to 300f, 100f to 500f)
        val settings = Robolectric.buildActivity(PointSettingActivity::class.java, intent).setup().get()
        val recycler = settings.viewPagerAdapter.pages[0].recyclerView.laidOut(1080, 1920)
        val models = (recycler.adapter as ModelsRecyclerViewAdapter).items.withIndex().filter { it.value is Model }
        val bus = models.first { "bus_01" in (it.value as Model).names }
        val car = models.first { "car_01" in (it.value as Model).names }
        // Without a purchase only tier 0 is open: a locked model is not picked.
        assertFalse((bus.value as Model).locked)
        assertTrue((car.value as Model).locked)
        recycler.findViewHolderForAdapterPosition(car.index)!!.itemView.performClick()
        looper.idle()
        assertEquals("", PointSettingActivity.PointEntry.MODELS_0.modelName)

        // The bus's variations come up in the popup; the second is picked.
        recycler.findViewHolderForAdapterPosition(bus.index)!!.itemView.performClick()
        looper.idle()
        val variations = (settings.supportFragmentManager.findFragmentByTag("ChooseColor tag") as ChooseModelVariationDialogFragment)
            .dialog!!.findViewById<RecyclerView>(R.id.recyclerView)!!.laidOut(1080, 400)
        variations.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        looper.idle()

        // Red (item 1 of the palette) for the path.
        settings.binding.colorButton.performClick()
        looper.idle()
        val palette = settings.supportFragmentManager.findFragmentByTag("Color picker dialog tag") as ColorPickerDialogFragment
        palette.binding.optionsRecyclerView.laidOut(200, 2000).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        looper.idle()

        settings.binding.doneButton.performClick()
        val result = shadowOf(settings)
        shadowOf(activity).receiveResult(intent, result.resultCode, result.resultIntent)
        assertEquals("bus_02", overlay.points[1].units)
        assertEquals("#FF0000", overlay.points[1].pathColor)
        assertEquals("", overlay.points[0].units)

        // On the map the point shows its model's icon (the bus placeholder is yellow), and the line
        // from it on is red.
        val drawn = Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888).also { overlay.draw(Canvas(it)) }
        val pixel = activity.mapFragment().mapView.getMapboxMapDeprecated().pixelForCoordinate(overlay.points[1].point)
        assertEquals(Color.rgb(255, 235, 59), drawn.getPixel(pixel.x.toInt(), pixel.y.toInt()))
        assertEquals(Color.RED, drawn.getPixel(100, 400))
        assertTrue(drawn.getPixel(100, 200) != Color.RED)
    }

    @Test
    fun freeUserPicksTheOpenEffect() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val intent = openSettings(activity, 0, 100f to 100f, 100f to 300f)
        val settings = Robolectric.buildActivity(PointSettingActivity::class.java, intent).setup().get()
        settings.binding.viewPager.currentItem = 2
        looper.idle()
        val recycler = settings.viewPagerAdapter.pages[2].recyclerView.laidOut(1080, 1920)
        val (open, locked) = (recycler.adapter as ModelsRecyclerViewAdapter).items.withIndex()
            .filter { it.value is Model }.partition { !(it.value as Model).locked }
        assertEquals("trees_01", (open.single().value as Model).names[0])
        assertEquals("houses_01", (locked.single().value as Model).names[0])
        recycler.findViewHolderForAdapterPosition(open.single().index)!!.itemView.performClick()
        looper.idle()
        // A tap beside the variations closes them; the tree is tapped again.
        (settings.supportFragmentManager.findFragmentByTag("ChooseColor tag") as ChooseModelVariationDialogFragment).binding.root.performClick()
        looper.idle()
        assertNull(settings.supportFragmentManager.findFragmentByTag("ChooseColor tag"))
        recycler.findViewHolderForAdapterPosition(open.single().index)!!.itemView.performClick()
        looper.idle()
        (settings.supportFragmentManager.findFragmentByTag("ChooseColor tag") as ChooseModelVariationDialogFragment)
            .dialog!!.findViewById<RecyclerView>(R.id.recyclerView)!!.laidOut(1080, 400)
            .findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        looper.idle()
        settings.binding.doneButton.performClick()
        val result = shadowOf(settings)
        shadowOf(activity).receiveResult(intent, result.resultCode, result.resultIntent)
        assertEquals("trees_03", activity.mapFragment().routeEditorOverlayView.points[0].road)
    }

    @Test
    fun typedDescriptionAndPickedPhotoCutOutToItsSubjectComeBackToThePoint() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val intent = openSettings(activity, 1, 100f to 100f, 100f to 300f)
        val settings = Robolectric.buildActivity(PointSettingActivity::class.java, intent).setup().get()
        // The route's end has no transport after it: its model page is a placeholder.
        assertTrue(intent.getBooleanExtra("IS_END_POINT", false))
        assertEquals(listOf(ModelsRecyclerViewAdapter.Placeholder::class.java),
            (settings.viewPagerAdapter.pages[0].recyclerView.adapter as ModelsRecyclerViewAdapter).items.map { it.javaClass })
        fun pick(settings: PointSettingActivity, name: String, picture: Bitmap) {
            settings.binding.viewPager.currentItem = 3
            looper.idle()
            settings.viewPagerAdapter.getDescriptionPage().recyclerView.laidOut(1080, 1920)
                .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.addPhotoLayout)!!.performClick()
            // The editor opens with the cutout on; it is exported as it is.
            TestGallery.export(TestGallery.pickInto(settings, TestGallery.addPicture(name, picture)), settings)
        }
        // A white 40x30 picture with a red 10x8 block at (12, 9): the block is the subject. The
        // editor's square crop keeps its middle 30 columns.
        val picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        for (x in 12 until 22) for (y in 9 until 17) picture.setPixel(x, y, Color.RED)
        pick(settings, "picked.png", picture)
        val item = settings.viewPagerAdapter.getDescriptionPage().recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        item.findViewById<EditText>(R.id.descriptionEdit)!!.setText("Lunch by the lake")
        item.findViewById<EditText>(R.id.emojiEdit)!!.setText("\uD83C\uDF5D")
        settings.binding.doneButton.performClick()
        val result = shadowOf(settings).resultIntent
        val saved = BitmapFactory.decodeFile(File(File(settings.filesDir, "photos"), result.getStringExtra("IMAGE_NAME")!!).path)
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)))
        assertEquals(Color.RED, saved.getPixel(10, 12))
        assertEquals("0.23333333333333334,0.3,0.5666666666666667,0.5666666666666667", result.getStringExtra("IMAGE_CROP_RECT"))
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result)
        val description = activity.mapFragment().routeEditorOverlayView.points[1].description
        assertEquals(result.getStringExtra("IMAGE_NAME"), description.imageFilename)
        assertEquals(0.3, description.imageCropRect!!.top, 1e-9)
        assertEquals("Lunch by the lake", description.description)
        assertEquals("\uD83C\uDF5D", description.emojis)

        // A picture without a subject is kept whole, with no crop.
        val plain = Robolectric.buildActivity(PointSettingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PointSettingActivity::class.java).putExtra("POINT_ID", "0")).setup().get()
        pick(plain, "plain.png", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })
        plain.binding.doneButton.performClick()
        assertEquals(null, shadowOf(plain).resultIntent.getStringExtra("IMAGE_CROP_RECT"))
    }

    @Test
    fun lockedModelOpensThePremiumPromoWhichGrantsNothing() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PointSettingActivity::class.java).putExtra("POINT_ID", "0")
        fun tapCar(settings: PointSettingActivity): Model {
            val recycler = settings.viewPagerAdapter.pages[0].recyclerView.laidOut(1080, 1920)
            val car = (recycler.adapter as ModelsRecyclerViewAdapter).items.withIndex().first { (it.value as? Model)?.names?.contains("car_01") == true }
            recycler.findViewHolderForAdapterPosition(car.index)!!.itemView.performClick()
            looper.idle()
            return car.value as Model
        }
        val settings = Robolectric.buildActivity(PointSettingActivity::class.java, intent).setup().get()
        assertTrue(tapCar(settings).locked)
        // The car's pack downloads first.
        LocalAssetServer.await { shadowOf(settings).peekNextStartedActivity() != null }
        val started = shadowOf(settings).nextStartedActivity
        assertEquals("car_01", started.getStringExtra("MODEL_TYPE"))
        val promo = Robolectric.buildActivity(PremiumModelActivity::class.java, started).setup().get()
        promo.binding.actionButton.performClick()
        looper.idle()
        val dialog = promo.supportFragmentManager.findFragmentByTag("Subscribe tag") as SubscribeDialogFragment
        // The store offers no plan here: nothing can be bought.
        assertFalse(dialog.binding.subscribeMonthButton.isEnabled)
        assertFalse(dialog.binding.subscribeYearButton.isEnabled)

        // Only a purchase, set by the test itself, opens the model.
        SubscriptionManager.purchases.add("subscription")
        try {
            val paid = Robolectric.buildActivity(PointSettingActivity::class.java, intent).setup().get()
            assertFalse(tapCar(paid).locked)
            assertEquals(null, shadowOf(paid).nextStartedActivity)
            // A purchase query's answer replaces the cache: the store knows of no purchase.
            SubscriptionManager.queryPurchases { }
            looper.idle()
            assertFalse(SubscriptionManager.hasCachedPurchases())
        } finally {
            SubscriptionManager.purchases.clear()
        }
    }
}
