package io.belledex.travelboast

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elveria.ElveRiaPromptFragment
import elveria.ElveRiaStore
import elveria.chat.ChatAnswer
import io.belledex.travelboast.elveria.ElveRiaActivity
import io.belledex.travelboast.elveria.api.RetrofitBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AiRouteTest {

    @Before
    fun setUp() {
        LocalRouteServer.start()
        // The store lives for the process; each test's application gets its own.
        ElveRiaStore.instance = null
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

    /** The list laid out, and the view of its row at position. */
    private fun row(fragment: ElveRiaPromptFragment, position: Int): View {
        val list = fragment.binding!!.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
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
}
