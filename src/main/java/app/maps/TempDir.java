/*
 * Holds the JVM's temporary directory path with a slash appended, read once when the class loads.
 */
package app.maps;

import app.util.Strings;

public final class TempDir {

    public final static String TEMP_DIR = Strings.concat(
            System.getProperty("java.io.tmpdir"), "/");
}
