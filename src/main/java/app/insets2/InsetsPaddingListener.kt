/*
 * Implements several small interfaces: dispatch forwards the state to its receiver, and d pads the
 * view from insets.a.f(135) and returns t0_2.b.
 */
package app.insets2

import android.view.View
import z1.t0_2

class InsetsPaddingListener : MediaEditState.Dispatcher, a3.p_2.a_2<Any>, z1.p_2, s3.q_2 {
    override fun invoke(it: Any) {
        // Only casts; an argument of any other type throws.
        it as g3.b_2
    }
    override fun c(): Array<s3.m_2> {
        return arrayOf(
            n4.c_2()
        )
    }

    override fun dispatch(editState: MediaEditState.Receiver, arg: MediaEditState) {
        editState.receive(arg)
    }

    override fun d(v: View, insets: t0_2): t0_2 {
        insets.a.f(135).let {
            v.setPadding(it.a, it.b, it.c, it.d)
        }
        return t0_2.b
    }
}
