/*
 * Resolves Android content, file and document URIs to filesystem paths. getPathFromUri picks a
 * strategy by URI scheme and document provider authority, and several strategies delegate to
 * queryDataColumn, which reads the "_data" column of the first matching row. Either method returns
 * null when no path can be worked out.
 */
package filepath;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.Objects;

import ui.BaseActivity;

public final class UriPathResolver {

    /**
     * Returns null when the query gives no cursor or no rows; getColumnIndexOrThrow throws if the
     * "_data" column is absent.
     */
    public static String queryDataColumn(BaseActivity context, Uri data, String selection, String[] selectionArgs) {
        String str = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(data, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    str = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            }
        } catch (Throwable th) {
            // The cursor is closed before any failure is rethrown, so an exception does not leave
            // it open.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // On the normal path the cursor is closed after its value was read.
        if (cursor != null) {
            cursor.close();
        }
        return str;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(BaseActivity context, Uri uri) {
        // Plain URIs: content URIs are queried directly, file URIs give their path, any other
        // scheme gives null.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return queryDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // A document id like "primary:Music/a.mp3" becomes the external storage directory plus
            // "/Music/a.mp3"; ids on any other volume give null.
            String[] strings = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(strings[0])) {
                return Environment.getExternalStorageDirectory() + "/" + strings[1];
            }
            return null;
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            // The downloads document id must parse as a number; it is appended as a row id to the
            // public downloads URI, and a non-numeric id throws NumberFormatException.
            return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(Long.parseLong(DocumentsContract.getDocumentId(uri)))), null, null);
        } else if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
            return null;
        } else {
            // Media document ids look like "image:42": the prefix picks the media table and the
            // number after the colon becomes the _id argument.
            String[] strings2 = DocumentsContract.getDocumentId(uri).split(":");
            String str = strings2[0];
            // Any prefix other than image, video or audio gives null before a query is made.
            if (!Objects.equals(str, "image") && !Objects.equals(str, "video") && !Objects.equals(str, "audio")) {
                return null;
            }
            return queryDataColumn(context,
                    Objects.equals(str, "image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                            Objects.equals(str, "video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                                    Objects.equals(str, "audio") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?", new String[]{strings2[1]});
        }
    }
}
