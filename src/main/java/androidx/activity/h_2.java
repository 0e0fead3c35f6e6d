/*
 * Saves the activity's result-registry state into a Bundle when saved state is requested, under
 * four fixed keys.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;

public final class h_2 implements SavedStateRegistry.SavedStateProvider {
    public final ComponentActivity a;

    public h_2(ComponentActivity componentActivity) {
        this.a = componentActivity;
    }

    @Override
    public final Bundle saveState() {
        int i = ComponentActivity.O;
        Bundle bundle = new Bundle();
        e.e_2 registry = this.a.y;
        registry.getClass();
        // Values and keys come from the same map as two separate lists, so index i in each list
        // belongs to the same entry.
        bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(registry.b.values()));
        bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(registry.b.keySet()));
        bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.d));
        bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.g));
        return bundle;
    }
}
