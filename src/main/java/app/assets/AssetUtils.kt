package app.assets

import android.content.ContentResolver
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import app.assetloader.AssetLoadException
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.belledex.travelboast.assets.AssetEntry
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import java.util.zip.ZipInputStream

/**
 * Thumbnail and preview loads request a square sizePx box and center-crop into it; the drawable
 * shows until the bitmap arrives. The build uses the unzip (extractVerifiedZip, AssetBundleManager's
 * extractor); the interface of the loads (an absent image.ThumbnailLoader) and the link scans that
 * read an absent markdown.EscapeRules, which nothing built calls, wait as comments.
 */
class AssetUtils /* : ThumbnailLoader */ {

    /* override */ fun currentTimeMillis(): Long = System.currentTimeMillis()

    /* override */ fun loadThumbnail(
        context: Context,
        sizePx: Int,
        backgroundDrawable: Drawable,
        target: ImageView,
        uri: Uri
    ) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(
                RequestOptions()
                    .override(sizePx, sizePx)
                    .placeholder(backgroundDrawable)
                    .centerCrop()
            )
            .into(target)
    }

    /* override */ fun loadPreview(
        context: Context,
        sizePx: Int,
        backgroundDrawable: Drawable,
        target: ImageView,
        uri: Uri
    ) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(
                RequestOptions()
                    .override(sizePx, sizePx)
                    .placeholder(backgroundDrawable)
                    .centerCrop()
            )
            .into(target)
    }

    companion object {

        /** The packs that hold a model type's files: one, named by the type (the pack server's). */
        @JvmStatic
        fun modelAssets(typeName: String): Set<String> = setOf(typeName)

        /**
         * Within each 3-bit group, the middle bit becomes the OR and the top bit
         * the AND of the middle and top bits; the low bit is kept.
         */
        @JvmStatic
        fun interleaveBits(i: Int): Int {
            val middle = 0x12492492 and i
            val high = 0x24924924 and i
            return (i and 0xc9249249.toInt()) or ((high shr 1) or middle) or ((middle shl 1) and high)
        }

        @JvmStatic
        fun appendInt(n: Int, dest: String): String {
            return dest + n
        }

        /** Emits every value of [channel] to [collector]; cancels the channel afterwards if [consume]. */
        @JvmStatic
        suspend fun <T> collectSuspending(
            collector: FlowCollector<T>,
            channel: ReceiveChannel<T>,
            consume: Boolean
        ) {
            try {
                for (value in channel) {
                    collector.emit(value)
                }
            } catch (e: Throwable) {
                // A failure that is not a cancellation is wrapped with the failure as its cause,
                // so the channel's producer can see why it stopped. The original is still
                // rethrown.
                if (consume) {
                    channel.cancel(e as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed").apply { initCause(e) })
                }
                throw e
            }
            // Reached only when the channel closed normally.
            if (consume) {
                channel.cancel()
            }
        }

        private const val COPY_BUFFER_SIZE = 16 * 1024

        @JvmStatic
        fun isMediaContentUri(uri: Uri?): Boolean {
            // Null counts as not a media URI.
            if (uri == null) return false
            if (ContentResolver.SCHEME_CONTENT != uri.scheme) return false
            return MediaStore.AUTHORITY == uri.authority
        }

        @JvmStatic
        @Throws(IOException::class)
        fun resolveEntryFile(stagingDir: File, entryName: String): File {
            // Canonicalizing resolves ".." and symlinks, so an entry such as "../x" ends up
            // outside the staging dir and is rejected below.
            val candidate = File(stagingDir, entryName).canonicalFile
            // The trailing separator stops a sibling such as "staging2" from passing as inside
            // "staging". The check assumes stagingDir is already canonical.
            val stagingPrefix = stagingDir.path + File.separator
            if (candidate.path == stagingDir.path || candidate.path.startsWith(stagingPrefix)) {
                return candidate
            }
            throw IOException("zip entry escapes staging dir: $entryName")
        }

        // /**
        //  * Returns the end of a link destination starting at [start]: either a
        //  * `<...>` form or a run with balanced parentheses; -1 if none.
        //  */
        // @JvmStatic
        // fun scanLinkDestination(start: Int, text: CharSequence): Int {
        //     var i = start
        //     if (i >= text.length) {
        //         return -1
        //     }
        //     // In the `<...>` form, a newline or a second '<' invalidates the destination. On
        //     // success the index just past '>' is returned.
        //     if (text[i] == '<') {
        //         while (true) {
        //             i++
        //             if (i >= text.length) {
        //                 return -1
        //             }
        //             val c = text[i]
        //             if (c == '\n' || c == '<') {
        //                 return -1
        //             }
        //             if (c == '>') {
        //                 break
        //             }
        //             if (c != '\\') {
        //                 continue
        //             }
        //             val next = i + 1
        //             // A backslash skips the next character only when that character is escapable.
        //             // Otherwise the backslash is kept as a literal.
        //             if (EscapeRules.isEscapable(next, text)) {
        //                 i = next
        //             }
        //         }
        //         i++
        //         return i
        //     }
        //     var depth = 0
        //     var pos = start
        //     while (pos < text.length) {
        //         val c = text[pos]
        //         // A space or NUL ends a bare destination. Ending at start means it is empty, which
        //         // returns -1.
        //         if (c == '\u0000' || c == ' ') {
        //             return if (pos == start) -1 else pos
        //         }
        //         when (c) {
        //             '\\' -> {
        //                 val next = pos + 1
        //                 if (EscapeRules.isEscapable(next, text)) {
        //                     pos = next
        //                 }
        //             }
        //             '(' -> {
        //                 depth++
        //                 if (depth > 32) {
        //                     return -1
        //                 }
        //             }
        //             ')' -> {
        //                 // An unmatched ')' ends the destination and is not part of it.
        //                 if (depth == 0) {
        //                     return pos
        //                 }
        //                 depth--
        //             }
        //             else -> if (Character.isISOControl(c)) {
        //                 return if (pos != start) pos else -1
        //             }
        //         }
        //         pos++
        //     }
        //     // Running off the end returns text.length, not -1.
        //     return text.length
        // }

        // /** Returns the index of the closing `]` of a link label, or -1 on a nested `[`. */
        // @JvmStatic
        // fun scanLinkLabelContent(start: Int, text: CharSequence): Int {
        //     var i = start
        //     while (i < text.length) {
        //         when (text[i]) {
        //             '[' -> return -1
        //             '\\' -> {
        //                 val next = i + 1
        //                 if (EscapeRules.isEscapable(next, text)) {
        //                     i = next
        //                 }
        //             }
        //             ']' -> return i
        //         }
        //         i++
        //     }
        //     // When no ']' is found the result is text.length, which callers must tell apart from a
        //     // real index.
        //     return text.length
        // }

        // /**
        //  * Returns the index of [endDelimiter] closing a link title, skipping escaped
        //  * characters; -1 on an opening `(` inside a parenthesized title.
        //  */
        // @JvmStatic
        // fun scanLinkTitleContent(text: CharSequence, start: Int, endDelimiter: Char): Int {
        //     var i = start
        //     while (i < text.length) {
        //         val c = text[i]
        //         if (c == '\\' && EscapeRules.isEscapable(i + 1, text)) {
        //             i += 1
        //         } else {
        //             if (c == endDelimiter) {
        //                 return i
        //             }
        //             if (endDelimiter == ')' && c == '(') {
        //                 return -1
        //             }
        //         }
        //         i++
        //     }
        //     // An unterminated title returns text.length.
        //     return text.length
        // }

        @JvmStatic
        fun extractVerifiedZip(
            zip: File,
            stagingDir: File,
            expectedAssets: List<AssetEntry>
        ) {
            // Clearing first means files left by an earlier run never count as part of this
            // extraction.
            if (stagingDir.exists()) {
                stagingDir.deleteRecursively()
            }
            // mkdirs returns false when the directory already exists, so isDirectory decides
            // whether that is a real failure.
            if (!stagingDir.mkdirs() && !stagingDir.isDirectory) {
                throw IOException("failed to create staging dir $stagingDir")
            }
            // Insertion order keeps the missing-entries message in the order of expectedAssets.
            val remaining: MutableMap<String, String?> = LinkedHashMap()
            for (entry in expectedAssets) {
                remaining[entry.fileName] = entry.sha256
            }
            // Kept whole, so a name that the archive holds twice is checked each time.
            val digests = remaining.toMap()
            // Passed to resolveEntryFile because that method compares canonical paths and expects
            // a canonical base.
            val canon = stagingDir.canonicalFile
            var success = false
            try {
                FileInputStream(zip).use { fis ->
                    ZipInputStream(BufferedInputStream(fis, 8192)).use { zis ->
                        var zipEntry = zis.nextEntry
                        while (zipEntry != null) {
                            if (!zipEntry.isDirectory) {
                                val out = resolveEntryFile(canon, zipEntry.name)
                                out.parentFile?.mkdirs()
                                // Removing the name marks it as seen. Entries not in
                                // expectedAssets are still extracted, but with no digest check.
                                remaining.remove(zipEntry.name)
                                val expectHex = digests[zipEntry.name]
                                // A null sha256 means the file must be present but is not
                                // verified.
                                val md = if (expectHex != null) MessageDigest.getInstance("SHA-256") else null
                                FileOutputStream(out).use { fos ->
                                    val buf = ByteArray(COPY_BUFFER_SIZE)
                                    while (true) {
                                        val n = zis.read(buf)
                                        if (n < 0) break
                                        fos.write(buf, 0, n)
                                        md?.update(buf, 0, n)
                                    }
                                    // Flushes the bytes to the device before the entry is checked
                                    // and the extraction is counted as done.
                                    fos.fd.sync()
                                }
                                if (expectHex != null && md != null) {
                                    val actualHex = with(StreamHasher) { md.digest().toHex() }
                                    // Case-insensitive, so the expected hex may be upper or lower
                                    // case.
                                    if (!actualHex.equals(expectHex, ignoreCase = true)) {
                                        throw AssetLoadException(
                                            "sha256 mismatch for ${zipEntry.name} in $zip: expected $expectHex, got $actualHex"
                                        )
                                    }
                                }
                            }
                            zis.closeEntry()
                            zipEntry = zis.nextEntry
                        }
                    }
                }
                // Every expected name must have appeared in the archive.
                if (remaining.isNotEmpty()) {
                    throw IOException(
                        "archive $zip missing expected entries: ${remaining.keys.joinToString()}"
                    )
                }
                success = true
            } finally {
                // On any failure (digest mismatch, missing entry, I/O error or escape attempt),
                // the whole staging dir is removed, so no partial result is left.
                if (!success) {
                    stagingDir.deleteRecursively()
                }
            }
        }
    }
}
