/*
 * Derives the file locations used under a base directory from two given directories.
 */
package app.assetloader;

import java.io.File;

// Holds the file layout under the baseDir directory.
public final class AssetsPaths {
    public final File archiveDir;
    public final File baseDir;
    public final File manifestFile;
    public final File stagingDir;
    public final File statesFile;

    /**
     * The three dot-named files sit directly inside baseDir, while archiveDir is kept as given;
     * for baseDir "/data/a", stagingDir becomes "/data/a/.staging".
     */
    public AssetsPaths(File baseDir, File archiveDir) {
        this.baseDir = baseDir;
        this.archiveDir = archiveDir;
        this.stagingDir = new File(baseDir, ".staging");
        this.manifestFile = new File(baseDir, ".manifest.json");
        this.statesFile = new File(baseDir, ".states.json");
    }
}
