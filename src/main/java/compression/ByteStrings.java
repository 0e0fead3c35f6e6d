/*
 * Holds a single shared ByteSequence that the factory builds once, at class load.
 */
package compression;

import buffer.ByteSequence;

public final class ByteStrings {
    public static final ByteSequence empty = ByteSequence.Factory.fromString("");
}
