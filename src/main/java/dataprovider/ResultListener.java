package dataprovider;

import java.util.ArrayList;

/**
 * Listener receiving a list of matches and collections of changed source items.
 */
public interface ResultListener {

    void onFound(final ArrayList matcher);

    void onChanged(final Iterable<? extends SourceInfo> loadDirListener);
}
