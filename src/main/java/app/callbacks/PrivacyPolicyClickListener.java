/*
 * Opens the privacy policy link, taken from the string resource, when clicked.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;

import app.hinge.LocaleUtilsKt;

import io.belledex.travelboast.R;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final Context context;

    public PrivacyPolicyClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Uses the context captured at construction, not the clicked view's context.
        LocaleUtilsKt.openUrlFromResource(context, R.string.privacy_policy_url);
    }
}
