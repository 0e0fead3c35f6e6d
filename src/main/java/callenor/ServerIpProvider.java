package callenor;

import androidx.annotation.NonNull;

/**
 * Supplies the server IP address from the preferences, or an empty string.
 */
public final class ServerIpProvider implements kotlin.jvm.functions.Function0<String> {

    public final CalleNorClient state;

    public ServerIpProvider(CalleNorClient state) {
        this.state = state;
    }

    @NonNull
    @Override
    public String invoke() {
        // Reads the stored server address, with an empty string when the key is absent.
        final String ip = state.getPreferencesStorage().getPreferences().getString("SIMPLE_SERVER_IP", "");
        // Maps a null value to an empty string, so invoke never returns null.
        return ip == null ? "" : ip;
    }
}
