package io.belledex.travelboast.elveria.history;

import java.io.File;
import java.io.FileFilter;

public final class ElveRiaFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        // Delegates the test so that ElveRiaHistory alone decides what counts as a temp folder.
        return ElveRiaHistory.isTempFolder(file);
    }
}
