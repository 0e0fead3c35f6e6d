/*
 * Deletes the content at a URI through the given resolver, passing no extra arguments and
 * discarding the deleted row count.
 */
package app.handlers;

import android.content.ContentResolver;
import android.net.Uri;

/** Utility for ContentResolver delete operations. */
public final class ContentResolverUtils {
    public static void deleteUri(ContentResolver resolver, Uri uri) {
        resolver.delete(uri, null);
    }
}
