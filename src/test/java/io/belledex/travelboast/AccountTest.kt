package io.belledex.travelboast

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.gson.JsonParser
import io.belledex.travelboast.subscription.SubscriptionActivity
import io.belledex.travelboast.user.account.AccountActivity
import java.net.URL
import java.time.Duration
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun startServers() {
        LocalGeoServer.start()
        LocalUserServer.server
    }

    @After
    fun signOut() {
        FirebaseAuth.handedAccount = null
        FirebaseAuth.getInstance().signOut()
    }

    /** Lets the client's calls to the server (on other threads) come back to the main thread. */
    private fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) { looper.idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
    }

    /** The map's account button, signed out, opens the account screen with the sign-in. */
    private fun openAccount(): AccountActivity {
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        map.findViewById<View>(R.id.accountButton)!!.performClick()
        looper.idle()
        val intent = shadowOf(map).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
    }

    /** The account screen from the map; the handed account signs in with Google. */
    private fun signIn(uid: String, email: String): AccountActivity {
        FirebaseAuth.handedAccount = FirebaseUser(uid, email, null, null)
        val account = openAccount()
        account.findViewById<View>(R.id.googleSignInButton)!!.performClick()
        settle()
        return account
    }

    private fun serverUser(uid: String) = JsonParser.parseString(LocalUserServer.server.user(uid)).asJsonObject

    private fun text(activity: AccountActivity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun signInChangeTheDisplayNameAndLogOut() {
        val account = signIn("uid-alice", "alice@example.com")

        // The profile shows the server's user and the account's email.
        assertEquals("@" + serverUser("uid-alice").get("username").asString, text(account, R.id.username))
        assertEquals("alice@example.com", text(account, R.id.profileEmail))

        // The display name is edited, then saved: the server holds the change in moderation.
        account.findViewById<View>(R.id.displayName)!!.performClick()
        looper.idle()
        account.findViewById<EditText>(R.id.fieldValueEditText)!!.setText("Alice Liddell")
        account.findViewById<View>(R.id.saveButton)!!.performClick()
        looper.idle()
        assertEquals("Alice Liddell", text(account, R.id.displayName))
        account.findViewById<View>(R.id.saveButton)!!.performClick()
        settle()
        assertEquals("Alice Liddell", text(account, R.id.displayName))
        assertEquals("Alice Liddell", serverUser("uid-alice").getAsJsonObject("update_request").get("display_name").asString)
        assertEquals(View.VISIBLE, account.findViewById<View>(R.id.pendingChangesMessage)!!.visibility)

        // Log out asks first; then the sign-in shows again and the stored profile is gone.
        account.findViewById<View>(R.id.logoutAction)!!.performClick()
        looper.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertEquals(View.VISIBLE, account.findViewById<View>(R.id.googleSignInButton)!!.visibility)
        assertNull(PreferencesStorage(account).preferences.getString("LAST_PROFILE", null))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureEditedInTheEditorGoesToTheServer() {
        val account = signIn("uid-dave", "dave@example.com")
        val uri = TestGallery.addPicture("dave.png", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })

        // The picture opens the picker; the editor's square goes into the pending update, and Save sends it.
        account.findViewById<View>(R.id.profilePicture)!!.performClick()
        looper.idle()
        TestGallery.export(TestGallery.pickInto(account, uri), account)
        assertEquals(View.VISIBLE, account.findViewById<View>(R.id.profilePictureHighlight)!!.visibility)
        account.findViewById<View>(R.id.saveButton)!!.performClick()
        settle()
        val url = serverUser("uid-dave").getAsJsonObject("update_request").get("profile_picture_url").asString
        val picture = BitmapFactory.decodeStream(URL(url).openStream())
        assertEquals(30, picture.width)
        assertEquals(30, picture.height)
        assertEquals(Color.RED, picture.getPixel(15, 15))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theMapsAccountPanelTakesAPictureToo() {
        signIn("uid-erin", "erin@example.com")
        val uri = TestGallery.addPicture("erin.png", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))

        // Signed in, the account button shows the panel over the map; its picture goes through the map's picker.
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        map.findViewById<View>(R.id.accountButton)!!.performClick()
        settle()
        map.findViewById<View>(R.id.profilePicture)!!.performClick()
        looper.idle()
        TestGallery.export(TestGallery.pickInto(map, uri), map)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.profilePictureHighlight)!!.visibility)
    }

    @Test
    fun learnMoreOpensTheSubscriptionScreen() {
        val account = openAccount()
        account.findViewById<View>(R.id.learnMoreButton)!!.performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(account).nextStartedActivity.component!!.className)

        // Signed in, the account panel shows over the map; once logged out there, its learn more starts the screen from the map.
        signIn("uid-erin", "erin@example.com")
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        looper.idle()
        map.findViewById<View>(R.id.accountButton)!!.performClick()
        settle()
        map.findViewById<View>(R.id.logoutAction)!!.performClick()
        looper.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        map.findViewById<View>(R.id.learnMoreButton)!!.performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(map).nextStartedActivity.component!!.className)
    }

    @Test
    fun aUsernameIsCheckedTwoSecondsAfterTyping() {
        LocalUserServer.server.createUser("uid-carol", "carol")
        val account = signIn("uid-bob", "bob@example.com")
        account.findViewById<View>(R.id.username)!!.performClick()
        looper.idle()
        val input = account.findViewById<EditText>(R.id.fieldValueEditText)!!
        val save = account.findViewById<View>(R.id.saveButton)!!
        val error = account.findViewById<TextView>(R.id.fieldValueError)!!
        fun type(name: String) {
            input.setText(name)
            Thread.sleep(2000)
            looper.idleFor(Duration.ofMillis(2000))
            settle(1000)
        }

        // A name against the pattern is refused without asking the server.
        type("bob..b")
        assertFalse(save.isEnabled)
        assertEquals(View.GONE, error.visibility)

        // A taken name is reported.
        type("carol")
        assertFalse(save.isEnabled)
        assertEquals(View.VISIBLE, error.visibility)
        assertTrue(error.text.contains("carol"))

        // A free name may be saved.
        type("bob.b")
        assertTrue(save.isEnabled)
        assertEquals(View.GONE, error.visibility)
    }
}
