/*
 * Temp directory from the java.io.tmpdir property joined with a slash, resolved once at class
 * load.
 */
package app.track;

import app.adapters.ComponentAdapter;

public final class TempPaths {
    public static final String TEMP_DIR = ComponentAdapter.concat(System.getProperty("java.io.tmpdir"), "/");
}
