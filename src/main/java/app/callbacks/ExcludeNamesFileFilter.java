/*
 * File filter that rejects files whose name appears in a given set.
 */
package app.callbacks;

import io.belledex.travelboast.MapActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ExcludeNamesFileFilter implements FileFilter {
    public final LinkedHashSet excludedNames;

    public ExcludeNamesFileFilter(LinkedHashSet linkedHashSet) {
        this.excludedNames = linkedHashSet;
    }

    @Override
    public final boolean accept(File pathname) {
        Set<String> set = MapActivity.tracked;
        String name = pathname.getName();
        // Compares only the file's last path segment, using String equality, so matching is
        // case-sensitive. An empty set accepts every file.
        return !this.excludedNames.contains(name);
    }
}
