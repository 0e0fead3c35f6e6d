package app.faq;

import android.content.DialogInterface;

import io.belledex.travelboast.ShareUtilsKt;

public final class PositiveClickListener implements DialogInterface.OnClickListener {

    public final FaqFragment owner;

    public PositiveClickListener(FaqFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes the owner's i0() result to share, leaving the other two arguments null.
        ShareUtilsKt.share(this.owner.requireActivity(), null, null);
    }
}
