/*
 * One class with two roles, set by its constructor: a Task completion listener that hands a Result
 * to a ResultHandler, and a snapshot style listener that applies the projection and map language
 * once a style loads. The fields data and target are untyped and cast at use. So onComplete works
 * only with a ResultHandler target and String-or-null data, and onDidFinishLoadingStyle only with
 * a CropEffectProvider target. The Texture constructor stores an identity-based set as data.
 */
package app.media2

import android.content.Context
import app.handler.ResultHandler
import app.result.Result
import app.hinge.LocaleUtils
import com.badlogic.gdx.graphics.Texture
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.SnapshotStyleListener
import com.mapbox.maps.Style
import java.util.Collections
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.Locale

class StyleLoadListener : SnapshotStyleListener, OnCompleteListener<Any> {
    val data: Any?
    var target: Any?

    constructor(b: Texture) {
        // The set compares elements by reference, not by equals.
        data = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        target = b
    }

    constructor(b: ResultHandler, a: String?) {
        target = b
        data = a
    }

    constructor(a: String?, b: CropEffectProvider) {
        data = a
        target = b
    }

    override fun onComplete(task: Task<Any>) {
        val result = if (task.isSuccessful) {
            // A successful task yields success with the stored string, not the task's own result;
            // a failure wraps task.exception.
            Result.success(data as String?)
        } else {
            Result.failure(task.exception)
        }
        (target as ResultHandler).setResult(result)
    }

    override fun onDidFailLoadingStyle(message: String) {}

    /**
     * The steps match LocaleStyleListener, except that the context comes from the provider's
     * activity.
     */
    override fun onDidFinishLoadingStyle(style: Style) {
        val properties = HashMap<String, mh.a_2<*>>()
        properties["name"] = mh.a_2("name", nh.d_2.a)
        val values = HashMap<String, Value>()
        for ((key, property) in properties) {
            values[key] = property.c
        }
        val error = style.setStyleProjection(Value(values)).error
        if (error != null) {
            throw MapboxStyleException("Set projection failed: $error")
        }

        // MapTask passes its language here as data; "local" skips setting a locale at all.
        val tag = data as String?
        if (tag != "local") {
            val context: Context? = (target as CropEffectProvider).activity
            val locale = if (tag != "" && tag != "local" && tag != null) {
                Locale.forLanguageTag(tag)
            } else if (context != null) {
                LocaleUtils.primaryLocale(context.resources.configuration)
            } else {
                Locale.ENGLISH
            }
            androidx.lifecycle.o_2.c(style, locale)
        }
    }

    override fun onDidFullyLoadStyle(style: Style) {}

    override fun onStyleImageMissing(imageId: String) {}
}
