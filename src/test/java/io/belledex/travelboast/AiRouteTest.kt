package io.belledex.travelboast

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import elveria.ElveRiaPromptFragment
import elveria.ElveRiaStore
import elveria.chat.ChatAnswer
import io.belledex.travelboast.elveria.ElveRiaActivity
import io.belledex.travelboast.elveria.api.RetrofitBuilder
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import io.belledex.travelboast.elveria.history.ElveRiaHistory
import io.belledex.travelboast.subscription.SubscriptionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AiRouteTest {

    @Before
    fun setUp() {
        LocalRouteServer.start()
        // The store and the view models' factory live for the process; each test's application
        // gets its own.
        ElveRiaStore.instance = null
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        RetrofitBuilder.subscriptionToken = null
    }

    /** Opens the chat with MapActivity's button: on a phone it is ElveRiaActivity's. */
    private fun openChat(map: MapActivity = Robolectric.buildActivity(MapActivity::class.java).setup().get()): ElveRiaPromptFragment {
        map.findViewById<View>(R.id.elveRiaButton)!!.performClick()
        val intent = shadowOf(map).nextStartedActivity
        assertEquals(ElveRiaActivity::class.java.name, intent.component!!.className)
        val chat = Robolectric.buildActivity(ElveRiaActivity::class.java, intent).setup().get()
        val fragment = chat.supportFragmentManager.findFragmentById(R.id.elveRiaContent) as ElveRiaPromptFragment
        LocalAssetServer.await { fragment.viewModel.chatList.requestCount > 0 }
        return fragment
    }

    /** Types and sends a prompt, and waits for its answer. */
    private fun send(fragment: ElveRiaPromptFragment, prompt: String): ChatAnswer {
        fragment.binding!!.messageInput.setText(prompt)
        fragment.binding!!.attachButton.performClick()
        LocalAssetServer.await { fragment.viewModel.cache.pending == null }
        return fragment.viewModel.chatList.messages.last()
    }

    /** Lays the list out. */
    private fun layout(fragment: ElveRiaPromptFragment) {
        val list = fragment.binding!!.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
    }

    /** The view of the list's row at position. */
    private fun row(fragment: ElveRiaPromptFragment, position: Int): View {
        layout(fragment)
        return fragment.binding!!.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aPromptGivesARouteCardAndTheNextOneCarriesThePlanOn() {
        RetrofitBuilder.subscriptionToken = "test purchase"
        val map = Robolectric.buildActivity(MapActivity::class.java).setup()
        val fragment = openChat(map.get())
        val first = send(fragment, "From Berlin to Paris") as ChatAnswer.RouteAnswer
        assertEquals("Berlin - Paris", first.title)
        assertEquals("A route through Berlin, Paris.", row(fragment, fragment.adapter.itemCount - 1).findViewById<TextView>(R.id.reply)!!.text.toString())

        val second = send(fragment, "and then on to Rome") as ChatAnswer.RouteAnswer
        assertEquals("Berlin - Paris - Rome", second.title)
        // The card's preview is drawn and kept with the history entry.
        LocalAssetServer.await { (fragment.viewModel.chatList.messages.last() as ChatAnswer.RouteAnswer).previewFile != null }
        val card = fragment.viewModel.chatList.messages.last() as ChatAnswer.RouteAnswer
        assertTrue(card.previewFile!!.isFile)

        // The card opens the route's preview, whose load (after its alert) puts the route on the
        // map: the chat closes and the map shows the route.
        row(fragment, fragment.adapter.itemCount - 1).findViewById<View>(R.id.bubble)!!.performClick()
        LocalAssetServer.await { fragment.parentFragmentManager.findFragmentByTag("AI route preview") != null }
        val dialog = fragment.parentFragmentManager.findFragmentByTag("AI route preview") as DialogFragment
        val pages = dialog.requireView().findViewById<ViewPager2>(R.id.infoViewPager)!!.getChildAt(0) as RecyclerView
        fun page(position: Int): View {
            pages.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            pages.layout(0, 0, 1000, 1000)
            return pages.findViewHolderForAdapterPosition(position)!!.itemView
        }
        page(1).findViewById<View>(R.id.loadButton)!!.performClick()
        page(2).findViewById<View>(R.id.actionButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.requireActivity().isFinishing)
        map.pause().resume()
        val points = map.get().mapFragment().routeEditorOverlayView.points.map { it.point.latitude() to it.point.longitude() }
        assertEquals(listOf(52.52 to 13.405, 48.8566 to 2.3522, 41.9028 to 12.4964), points)
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp")
    fun onATabletThePanelSendsNoEmptyOrTooLongPrompt() {
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        map.findViewById<View>(R.id.elveRiaButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(map).nextStartedActivity)
        val fragment = map.routeFragment as ElveRiaPromptFragment
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.popGrayView)!!.visibility)
        LocalAssetServer.await { fragment.viewModel.chatList.requestCount > 0 }
        val rows = fragment.adapter.itemCount

        val input = fragment.binding!!.messageInput
        input.setText("   ")
        assertFalse(fragment.binding!!.attachButton.isEnabled)
        fragment.binding!!.attachButton.performClick()
        assertNull(fragment.viewModel.cache.pending)
        input.setText("Berlin ".repeat(300))
        fragment.binding!!.attachButton.performClick()
        assertNull(fragment.viewModel.cache.pending)
        assertEquals(map.getString(R.string.ai_route_prompt_too_long), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(rows, fragment.adapter.itemCount)

        // Its back button closes the panel.
        fragment.binding!!.menuButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(map.routeFragment)
        assertFalse(fragment.isAdded)
        assertEquals(View.GONE, map.findViewById<View>(R.id.popGrayView)!!.visibility)
    }

    @Test
    fun withoutASubscriptionTheAnswerOffersItAndOtherErrorsShowTheirText() {
        val fragment = openChat()
        val refused = send(fragment, "From Berlin to Paris") as ChatAnswer.ErrorAnswer
        assertEquals(402, refused.httpCode)
        var row = row(fragment, fragment.adapter.itemCount - 1)
        assertEquals(fragment.getString(R.string.ai_route_error_subscription_required), row.findViewById<TextView>(R.id.text)!!.text.toString())
        row.findViewById<View>(R.id.subscribeButton)!!.performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)

        RetrofitBuilder.subscriptionToken = "test purchase"
        val rejected = send(fragment, "Somewhere warm") as ChatAnswer.ErrorAnswer
        assertEquals(422, rejected.httpCode)
        row = row(fragment, fragment.adapter.itemCount - 1)
        assertEquals(fragment.getString(R.string.ai_route_error_rejected), row.findViewById<TextView>(R.id.text)!!.text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.subscribeButton)!!.visibility)
    }

    @Test
    fun theHistoryPagesInTwentiesUnderTheWelcome() {
        val history = ElveRiaHistory.forContext(RuntimeEnvironment.getApplication())
        repeat(45) { history.record("prompt $it", null, "{}", null, "title $it") }
        val fragment = openChat()
        val chat = fragment.viewModel.chatList
        // The newest 20, each a prompt and its answer.
        assertEquals(40, chat.messages.size)
        assertEquals("prompt 25", (chat.messages.first() as ChatAnswer.UserPrompt).prompt)
        // Scrolling up to the first rows brings the older pages, the last one with the welcome.
        for (rows in listOf(80, 91)) {
            fragment.binding!!.recyclerView.scrollToPosition(0)
            layout(fragment)
            LocalAssetServer.await { !chat.loading }
            assertEquals(rows, chat.messages.size)
        }
        assertFalse(chat.hasMore)
        assertTrue(chat.messages.first() is ChatAnswer.Welcome)
        assertEquals((0 until 45).map { "prompt $it" }, chat.messages.filterIsInstance<ChatAnswer.UserPrompt>().map { it.prompt })
    }

    @Test
    fun theMicPutsTheRecognisedWordsAtTheCursor() {
        // A speech recogniser is installed.
        val recogniser = ComponentName("speech.example", "speech.example.Recogniser")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.addServiceIfNotPresent(recogniser)
        packages.addIntentFilterForService(recogniser, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val fragment = openChat()
        val mic = fragment.binding!!.sendButton
        assertEquals(View.VISIBLE, mic.visibility)
        val input = fragment.binding!!.messageInput
        input.setText("From Berlin Rome")
        input.setSelection("From Berlin ".length)
        mic.performClick()
        val chat = shadowOf(fragment.requireActivity())
        val request = chat.nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.action)
        chat.receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(" via Paris", "via Paris too")))
        assertEquals("From Berlin via Paris Rome", input.text.toString())
        assertEquals("From Berlin via Paris".length, input.selectionStart)
    }
}
