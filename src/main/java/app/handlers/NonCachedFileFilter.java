/*
 * File filter that accepts only files whose bare name is absent from a given set of names;
 * matching uses the exact file name, not the path.
 */
package app.handlers;

import io.belledex.travelboast.MapActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NonCachedFileFilter implements FileFilter {
    public final LinkedHashSet names;

    public NonCachedFileFilter(LinkedHashSet linkedHashSet) {
        this.names = linkedHashSet;
    }

    @Override
    public final boolean accept(File file) {
        Set<String> set = MapActivity.tracked;
        return !names.contains(file.getName());
    }
}
