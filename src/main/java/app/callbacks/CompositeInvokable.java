/*
 * Deferred action covering two cases chosen by kind. Kind 0 shows the holder's right image and
 * makes it clickable with a FragmentBackClickListener bound to the adapter. Any other kind passes
 * second, as a String, to c on first and returns that result.
 */
package app.callbacks;

import android.view.View;
import android.widget.TextView;

import io.belledex.travelboast.ModelListAdapter;

public final /* synthetic */ class CompositeInvokable implements zn.a_2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object first;
    public final /* synthetic */ Object second;

    public /* synthetic */ CompositeInvokable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final Object invoke() {
        // first and second are plain Objects, so each kind needs the matching types; a mismatched
        // pair fails with a ClassCastException.
        switch (this.kind) {
            case 0:
                ModelListAdapter.Holder holder = (ModelListAdapter.Holder) this.first;
                ModelListAdapter adapter = (ModelListAdapter) this.second;
                View label = (TextView) holder.binding.rightImage;
                label.setVisibility(View.VISIBLE);
                label.setOnClickListener(new FragmentBackClickListener(adapter));
                return kn.r_2.a;
            default:
                return ((n5.a_2.a_3) this.first).c((String) this.second);
        }
    }
}
