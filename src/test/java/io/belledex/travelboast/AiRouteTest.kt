package io.belledex.travelboast

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import elveria.ElveRiaPromptFragment
import elveria.ElveRiaStore
import elveria.chat.ChatAnswer
import io.belledex.travelboast.elveria.ElveRiaActivity
import io.belledex.travelboast.elveria.api.RetrofitBuilder
import android.os.Looper
import io.belledex.travelboast.elveria.history.ElveRiaHistory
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
    private fun openChat(): ElveRiaPromptFragment {
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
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
        val fragment = openChat()
        val first = send(fragment, "From Berlin to Paris") as ChatAnswer.RouteAnswer
        assertEquals("Berlin - Paris", first.title)
        val card = row(fragment, fragment.adapter.itemCount - 1)
        assertEquals("A route through Berlin, Paris.", card.findViewById<TextView>(R.id.reply)!!.text.toString())

        val second = send(fragment, "and then on to Rome") as ChatAnswer.RouteAnswer
        assertEquals("Berlin - Paris - Rome", second.title)
        // The card's preview is drawn and kept with the history entry.
        LocalAssetServer.await { (fragment.viewModel.chatList.messages.last() as ChatAnswer.RouteAnswer).previewFile != null }
        assertTrue((fragment.viewModel.chatList.messages.last() as ChatAnswer.RouteAnswer).previewFile!!.isFile)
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
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.subscribeButton)!!.visibility)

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
}
