package app.support

import adlaunch.AdLauncher
import adsclient.AdsSettings
import adsutil.OverlayLauncher
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.threads.HexUtils
import buffer.Buffer2
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel
import com.google.android.gms.internal.ads.zzbie
import com.google.android.gms.internal.ads.zzdyz
import engine.EngineApplication
import engine.EngineAudio
import engine.EngineFiles
import engine.EngineGraphics
import engine.EngineInput
import engine.Gl30Api
import engine.GlApi
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Locale
import tasks.ScopeJob

object AdHostUtils {

    // Engine service bindings.
    @JvmField
    var application: EngineApplication? = null

    @JvmField
    var graphics: EngineGraphics? = null

    @JvmField
    var audio: EngineAudio? = null

    @JvmField
    var input: EngineInput? = null

    @JvmField
    var files: EngineFiles? = null

    @JvmField
    var gl: GlApi? = null

    @JvmField
    var gl20: GlApi? = null

    @JvmField
    var gl30: Gl30Api? = null

    /**
     * Creates a new job without a parent.
     */
    @JvmStatic
    fun newDefaultOptions(): ScopeJob = ScopeJob(null)

    /**
     * Parses an IPv6 address from [input] into an [InetAddress].
     *
     * Supports standard, compressed (with `::`) and IPv4-suffixed IPv6 formats.
     *
     * @param fromIndex The starting index in the string (inclusive).
     * @param endIndex The ending index in the string (exclusive).
     * @param input The text holding the address.
     * @return The corresponding [InetAddress], or `null` if parsing fails.
     */
    @JvmStatic
    fun parseIpv6Address(fromIndex: Int, endIndex: Int, input: String): InetAddress? {
        // Eight 16-bit groups of two bytes each; addressIndex counts bytes written, so it advances
        // by 2 per group.
        val address = ByteArray(16)
        var addressIndex = 0
        var compressGroupIndex = -1
        var groupStartIndex = -1
        var currentIndex = fromIndex

        while (currentIndex < endIndex) {
            // More input after all 16 bytes are filled means more than eight groups.
            if (addressIndex == address.size) {
                return null // Too many groups.
            }

            // Handle '::' compression.
            val afterColons = currentIndex + 2
            if (afterColons <= endIndex && input.startsWith("::", currentIndex)) {
                if (compressGroupIndex != -1) {
                    return null // Only one '::' is allowed.
                }
                // The '::' stands for at least one zero group, so its two bytes are reserved and
                // stay zero from the array's initial state. Example: "::1:2:3:4:5:6:7" fills all
                // 16 bytes with no shift needed.
                addressIndex += 2 // Account for the group that '::' replaces.
                compressGroupIndex = addressIndex
                // A '::' at the very end ends the address.
                if (afterColons == endIndex) {
                    break
                }
                // currentIndex is not advanced here; the group read below restarts at
                // groupStartIndex, just past the colons.
                groupStartIndex = afterColons
            } else {
                // Require a colon separator between groups.
                if (addressIndex != 0) {
                    // After the first group, every group must be preceded by one colon. A single
                    // leading colon reaches the hex read and fails as an empty group.
                    if (input.startsWith(":", currentIndex)) {
                        currentIndex++
                    } else if (input.startsWith(".", currentIndex)) {
                        // This is an IPv4 suffix: re-read the last group as a dotted address.
                        val ipv4Start = addressIndex - 2
                        var byteIndex = ipv4Start
                        var position = groupStartIndex
                        while (position < endIndex) {
                            if (byteIndex == address.size) {
                                return null // Too many groups.
                            }
                            if (byteIndex != ipv4Start) {
                                // Ensure the previous group ended with a dot.
                                if (input[position] != '.') {
                                    return null // Dot expected between groups.
                                }
                                position++
                            }
                            var number = 0
                            var digitIndex = position
                            while (digitIndex < endIndex) {
                                val c = input[digitIndex]
                                if (c < '0' || c > '9') {
                                    break
                                }
                                // Don't allow 0-prefixed numbers.
                                if (number == 0 && position != digitIndex) {
                                    // Rejects "01" or "00"; a lone "0" is allowed.
                                    return null // Invalid leading zero.
                                }
                                // Accumulate the number, checking for overflow.
                                number = number * 10 + (c - '0')
                                // This is checked per digit, so number never exceeds 2559 and
                                // cannot overflow.
                                if (number > 255) {
                                    return null // Value out of range.
                                }
                                digitIndex++
                            }
                            val groupLength = digitIndex - position
                            if (groupLength == 0) {
                                return null // Empty group.
                            }
                            address[byteIndex] = number.toByte()
                            byteIndex++
                            position = digitIndex
                        }

                        // Exactly four octets were written, for example starting at byte 12 and
                        // ending at 16. The loop ran to endIndex, so the dotted part must end the
                        // address.
                        if (byteIndex == addressIndex + 2) {
                            // Successfully matched and processed the IPv4 address.
                            addressIndex += 2
                            break
                        }
                        return null // IPv4 part is incomplete.
                    } else {
                        return null // Group must be separated by a colon.
                    }
                }
                groupStartIndex = currentIndex
            }

            // --- Read the current 16-bit group. ---
            var groupValue = 0
            currentIndex = groupStartIndex
            while (currentIndex < endIndex) {
                val digitValue = HexUtils.parseHexDigit(input[currentIndex])
                if (digitValue == -1) {
                    break
                }
                // Read one digit. `shl 4` is equivalent to `* 16`.
                groupValue = (groupValue shl 4) + digitValue
                currentIndex++
            }
            val groupLength = currentIndex - groupStartIndex

            // Group must be 1 to 4 hex digits.
            if (groupLength == 0 || groupLength > 4) {
                return null
            }

            // Store the 16-bit group as two bytes (big-endian).
            address[addressIndex++] = (groupValue ushr 8 and 0xFF).toByte() // High byte
            address[addressIndex++] = (groupValue and 0xFF).toByte()        // Low byte
        }

        if (addressIndex != address.size) {
            // An incomplete address is only valid if it used '::' compression.
            if (compressGroupIndex == -1) {
                return null
            }
            // Shift the groups after '::' to the end of the array.
            System.arraycopy(address, compressGroupIndex, address, address.size - (addressIndex - compressGroupIndex), addressIndex - compressGroupIndex)
            // Zero-fill the gap created by the '::' expansion.
            Arrays.fill(address, compressGroupIndex, compressGroupIndex + (address.size - addressIndex), 0.toByte())
        }

        // `InetAddress.getByAddress` does not perform host lookups.
        return InetAddress.getByAddress(address)
    }

    /**
     * Returns the canonical, ASCII-representation of this host name. If the host
     * is a literal IP address it will be normalized.
     *
     * @receiver The host name, either a hostname, an IPv4 or an IPv6 address.
     * @return The canonical form of the host name, or `null` if the input is not a
     *   valid host name.
     */
    @JvmStatic
    fun String.canonicalHost(): String? {
        // If the input contains a colon, it must be an IPv6 literal address.
        // Attempt to parse it and get its canonical representation.
        return if (this.contains(":")) {
            // Brackets are stripped only when both are present; a lone bracket reaches the parser
            // and fails as a non-hex character.
            val address = if (startsWith("[") && endsWith("]")) {
                // Strip the brackets if present.
                parseIpv6Address(1, length - 1, this)
            } else {
                parseIpv6Address(0, length, this)
            }
            address ?: return null

            val byteArray = address.address

            if (byteArray.size == 16) {
                // Find the longest run of zeros to apply IPv6's "::" compression.
                var longestRunOffset = -1
                var longestRunLength = 0
                var i = 0
                while (i < byteArray.size) {
                    val currentRunOffset = i
                    var j = i
                    while (j < 16 && byteArray[j].toInt() == 0 && byteArray[j + 1].toInt() == 0) {
                        j += 2
                    }
                    val currentRunLength = j - i

                    // Only runs of two or more zero groups are compressed. On equal length the
                    // first run wins, because the test is strictly greater. Example:
                    // 1:0:0:2:0:0:0:3 compresses the second run.
                    if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                        longestRunOffset = currentRunOffset
                        longestRunLength = currentRunLength
                    }
                    // Skips the nonzero group that ended the run, since it cannot start a run.
                    i = j + 2
                }

                // Emit it.
                val result = Buffer2()
                i = 0
                while (i < byteArray.size) {
                    // This colon plus the one written before the next group forms "::". A run
                    // reaching the end writes its own second colon.
                    if (i == longestRunOffset) {
                        result.writeByte(':'.code)
                        i += longestRunLength
                        if (i == 16) result.writeByte(':'.code)
                    } else {
                        if (i > 0) result.writeByte(':'.code)
                        // Each group is two bytes.
                        val group = (byteArray[i].toInt() and 0xff shl 8) or (byteArray[i + 1].toInt() and 0xff)
                        for (c in Integer.toHexString(group)) result.writeByte(c.code)
                        i += 2
                    }
                }
                result.readUtf8()
            } else if (byteArray.size == 4) {
                // An address stored as 4 bytes is an IPv4 address.
                // Use the platform's address object to get the canonical dotted-decimal string.
                address.hostAddress
            } else {
                // This is an internal error and indicates a problem with the parsing logic.
                throw AssertionError("Invalid IPv6 address: '$this'")
            }
        } else {
            // Convert the host name to its lowercase ASCII form.
            try {
                // IDN.toASCII throws IllegalArgumentException for names it cannot convert, which
                // yields null below. Locale.US keeps lowercasing independent of the device locale.
                val result = IDN.toASCII(this).lowercase(Locale.US)

                // Reject control characters, DEL and non-ASCII characters, and delimiters.
                for (i in result.indices) {
                    val c = result[i]
                    // Rejects control characters, DEL and everything above it, space, and the
                    // delimiters such as '/', '?', '@' and brackets.
                    if (c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1) {
                        return null
                    }
                }

                if (result.isEmpty()) return null

                return result
            } catch (e: IllegalArgumentException) {
                return null
            }
        }
    }

    /**
     * Opens an ad overlay: launches the ad's intent directly, or starts the ad activity.
     * @param context The [Context] used to start the activity.
     * @param adOverlay Information about the ad overlay to display.
     * @param shouldCallOnOverlayOpened Passed to the ad activity as the `shouldCallOnOverlayOpened` extra.
     * @param initiator Passed on to the launchers.
     */
    @JvmStatic
    fun launchAdOverlay(
        context: Context,
        adOverlay: AdOverlayInfoParcel,
        shouldCallOnOverlayOpened: Boolean,
        initiator: zzdyz
    ) {
        // Overlay type 4 with no c skips the ad activity. Click callbacks fire first, then
        // AdLauncher takes over and the intent below is never built.
        if (adOverlay.E == 4 && adOverlay.c == null) {
            adOverlay.b?.onAdClicked()
            adOverlay.O?.zzdu()

            val activity = adOverlay.d.zzj()
            val launchInfo = adOverlay.a
            // The overlay's activity is used only when launchInfo exists, its z flag is set and
            // the activity is non-null; otherwise the caller's context is used.
            val launchContext = if (launchInfo != null && launchInfo.z && activity != null) activity else context
            val gmsgUrl = adOverlay.y
            val adIdentifier = launchInfo?.y
            AdLauncher.launch(launchContext, launchInfo, gmsgUrl, adIdentifier, initiator, adOverlay.K)
            return
        }

        val intent = Intent()
        intent.setClassName(context, "com.google.android.gms.ads.AdActivity")
        intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar",
            adOverlay.G.d
        )
        intent.putExtra("shouldCallOnOverlayOpened", shouldCallOnOverlayOpened)
        val bundle = Bundle(1)
        // The same key names the parcel inside the bundle and the bundle inside the intent.
        bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo",
            adOverlay)
        intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The flag value must be a Boolean, or this cast throws ClassCastException.
        if (AdsSettings.instance.flags.zzd(zzbie.zzoB) as Boolean) {
            OverlayLauncher.startWithTracking(context, intent, initiator, adOverlay.K)
        } else {
            OverlayLauncher.start(context, intent)
        }
    }
}
