/*
 * Deletes the content at a URI through the resolver, passing null extras.
 */
package app.callbacks;

import android.content.ContentResolver;
import android.net.Uri;

public final class ContentDeleter {
    public static void delete(ContentResolver resolver, Uri uri) {
        resolver.delete(uri, null);
    }
}
