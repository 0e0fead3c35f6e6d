/*
 * Converts a byte count to megabytes rounded to one decimal, logging the formatted text.
 */
package filepath;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class SizeFormatter {

    public static final int UNSET = 0;

    public static float bytesToMb(final long bytes) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        decimalFormat.applyPattern("0.0");
        // Dividing by 1024 twice gives binary megabytes: 1572864 bytes formats as "1.5", and the
        // US locale keeps a dot as decimal separator.
        String mb = decimalFormat.format(((float) bytes / 1024.0F) / 1024.0F);
        Log.e("b", "getSizeInMB: " + mb);
        return Float.valueOf(mb.replaceAll(",", "."));
    }
}
