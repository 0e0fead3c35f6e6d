/*
 * Runs one of three unrelated actions picked by mode and returns its result. Mode 0 clears an
 * asset operation's callback, mode 1 marks rating as done and opens the store page, and any other
 * mode checks by reflection whether two window layout listener methods can be called. The target
 * must have the type its mode expects, or the cast throws ClassCastException.
 */
package app.callbacks

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import io.belledex.travelboast.AppServices
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.MapActivity
import java.lang.reflect.Modifier
import kotlin.jvm.internal.Ref

class MiscTask(
    val target: Any?,
    val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                val wrapper = target as Ref.ObjectRef<*>
                // An empty reference throws UninitializedPropertyAccessException instead of
                // returning.
                val status = (wrapper.element
                    ?: throw UninitializedPropertyAccessException(
                        "lateinit property operation has not been initialized"
                    )) as AssetsManager.Operation
                // Locks on the operation itself while clearing the callback, so code synchronizing
                // on the same object sees a consistent value; this branch returns Unit.
                synchronized(status) {
                    status.callback = null
                }
            }
            1 -> {
                val activity = target as MapActivity
                // Saved before the store is opened, so the flag stays set even if both launches
                // fail.
                AppServices.preferencesStorage.preferences
                    .edit()
                    .putBoolean("RATING_DONE", true)
                    .apply()

                val packageName = activity.packageName
                // Tries the market scheme first and falls back to the web page only when no
                // activity handles it; a failure of the fallback is not caught.
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
            else -> {
                val helper = target as o6.d_2
                val b = helper.b
                // Stays null when the class cannot be loaded, which makes the result false.
                var listenerClass: Class<*>? = null
                try {
                    listenerClass = b.b()
                } catch (e: ClassNotFoundException) {
                    // the listener class is not available
                }

                // Both listener methods have to exist and be public
                run {
                    // Yields true only when the class loaded and both methods exist and are
                    // public; any missing piece yields false, and only NoSuchMethodException is
                    // caught.
                    if (listenerClass != null) {
                        val extensionClass = helper.b()
                        try {
                        val addMethod = extensionClass.getMethod(
                            "addWindowLayoutInfoListener",
                            Activity::class.java,
                            listenerClass
                        )
                        val removeMethod = extensionClass.getMethod(
                            "removeWindowLayoutInfoListener",
                            listenerClass
                        )
                        if (Modifier.isPublic(addMethod.modifiers) &&
                            Modifier.isPublic(removeMethod.modifiers)
                        ) return@run true
                        } catch (e: NoSuchMethodException) {
                            // one of the listener methods is not available
                        }
                    }
                    return@run false
                }
            }
        }
    }
}
