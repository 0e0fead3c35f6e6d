// A plain stand-in for androidx.databinding:viewbinding, which no registry here serves (Google's
// Maven only): the interface of the generated bindings and their child lookup.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
