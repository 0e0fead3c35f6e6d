/*
 * An IOException subtype built from a message alone, with no cause attached.
 */
package app.assetloader

import java.io.IOException

class AssetLoadException(
    message: String,
) : IOException(message)
