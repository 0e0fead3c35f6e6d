/*
 * Groups small helpers: companion functions that concatenate strings into builders, store RGB
 * colors in a map and build a request value. The interface methods report a class name, delegate
 * object construction, zero a view's bottom padding and ignore an event. The kind field is only
 * stored, and no shown method reads it.
 */
package app.handlers

import android.graphics.Color
import android.view.View
import com.google.android.gms.internal.mlkit_common.zzbj
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import g3.b_2
import kf.c_2
import s3.m_2
import x2.w_2
import x2.y_2
import z1.v0_2

class ViewHelpers(val kind: Int) : z1.p_2, ObjectConstructor<Any>, a3.p_2.a_2, ae.f_2 {

    /**
     * The arguments are discarded. This constructor only fixes kind at 3, and the next one fixes
     * it at 4.
     */
    constructor(source: b_2.a_2, info: w_2, index: Int) : this(3)

    constructor(source: b_2.a_2, data: y_2) : this(4)

    companion object {
        @JvmStatic
        fun concat3(string: String, string2: String, string3: String): String {
            return StringBuilder(string).append(string2).append(string3).toString()
        }

        // Appends to the caller's builder and returns its whole contents, including earlier text:
        // a builder holding "a", given "x", 5 and "y", returns "ax5y".
        @JvmStatic
        fun appendIntAndBuild(
            builder: StringBuilder,
            str: String,
            number: Int,
            str0: String,
        ): String {
            builder.append(str)
            builder.append(number)
            builder.append(str0)
            return builder.toString()
        }

        @JvmStatic
        fun appendAndBuild(
            builder: StringBuilder,
            str: String,
            str0: String,
            str1: String,
            str2: String,
        ): String {
            builder.append(str)
            builder.append(str0)
            builder.append(str1)
            builder.append(str2)
            return builder.toString()
        }

        @JvmStatic
        fun buildRequestInfo(i: Int, a: c_2.a_2): c_2 {
            val b = zzbj()
            b.zza(i)
            a.b(b.zzb())
            return a.a()
        }

        @JvmStatic
        fun putRgbColor(red: Int, green: Int, blue: Int, map: HashMap<String, Int>, key: String) {
            // Color.rgb fixes alpha at 255, so rgb(255, 0, 0) stores 0xFFFF0000. An existing entry
            // under the same key is replaced.
            map[key] = Color.rgb(red, green, blue)
        }

        // Works like appendAndBuild but returns nothing, so the caller reads the mutated builder
        // afterwards.
        @JvmStatic
        fun appendAll(
            builder: StringBuilder,
            str: String,
            str0: String,
            str1: String,
            str2: String,
        ) {
            builder.append(str)
            builder.append(str0)
            builder.append(str1)
            builder.append(str2)
        }
    }

    override fun apply(input: Any?): Any? {
        return (input as m_2).a().javaClass.simpleName
    }

    override fun construct(): Any {
        return ConstructorConstructor.t()
    }

    override fun e(v: View, insets: v0_2): v0_2 {
        // Only the bottom padding is cleared, and the insets argument is not read.
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, 0)
        return v0_2.b
    }

    override fun invoke(builder: Any?) {
        // Both listener kinds ignore the event.
        builder as b_2
    }
}
