// A plain stand-in for androidx.viewbinding (Android Gradle Plugin's view binding runtime), which
// Maven Central does not serve: the one interface the generated bindings implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
