/*
 * Queries the external MediaStore Files table for id, display name, MIME type, size and duration,
 * newest first by date_added, with the caller's selection and arguments. When includeCapture is
 * set and the device reports a camera, a synthetic row is merged in front of the queried rows.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaFilesCursorLoader extends v2.b_2 {

    public static final String[] PROJECTION = {"_id", "_display_name", "mime_type", "_size", "duration"};
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    public static final String[] MEDIA_TYPE_ARGS = {String.valueOf(1), String.valueOf(3)};

    public final boolean includeCapture;

    public MediaFilesCursorLoader(Context context, String selection, String[] selectionArgs, boolean includeCapture) {
        super(context, FILES_URI, PROJECTION, selection, selectionArgs, "date_added DESC");
        this.includeCapture = includeCapture;
    }

    @Override
    public final void d() {
    }

    @Override
    public final Object j() {
        Cursor cursor = super.m();
        // A placeholder "Capture" row is put in front only when requested and a camera exists.
        if (!this.includeCapture || !c.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.camera")) {
            return cursor;
        }
        MatrixCursor captureCursor = new MatrixCursor(PROJECTION);
        // The row's values follow PROJECTION order: id -1, name "Capture", empty MIME type, size 0
        // and duration 0.
        captureCursor.addRow(new Object[]{(long) (-1), "Capture", "", (Integer) 0, (Integer) 0});
        // The capture row comes first, so real items start at position 1 and every index into the
        // query's rows is shifted by one.
        return new MergeCursor(new Cursor[]{captureCursor, cursor});
    }
}
