/*
 * Click listener serving three targets chosen by kind: a LoginFragment, a
 * com.google.android.material.datepicker.t_2, and an androidx.media3.ui.c_2.
 */
package account;

import android.content.Context;
import android.view.View;

import app.hinge.LocaleUtils;
import io.belledex.travelboast.R;

public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LoginFragment loginFragment = (LoginFragment) this.target;
                // With no context the click does nothing; otherwise the
                // delete_account_web_page_url resource is opened through LocaleUtils.
                Context context = loginFragment.r();
                if (context != null) {
                    LocaleUtils.openUrlFromResource(R.string.delete_account_web_page_url, context);
                    return;
                }
                return;
            case 1:
                com.google.android.material.datepicker.t_2 picker = (com.google.android.material.datepicker.t_2) this.target;
                picker.h1.setEnabled(picker.x0().B());
                picker.f1.toggle();
                // U0 flips: 1 becomes 0, and any other value, 0 included, becomes 1.
                picker.U0 = picker.U0 == 1 ? 0 : 1;
                picker.B0(picker.f1);
                picker.A0();
                return;
            // Every kind other than 0 and 1 hands the target to androidx.media3.ui.c_2.a.
            default:
                androidx.media3.ui.c_2.a((androidx.media3.ui.c_2) this.target);
                return;
        }
    }
}
