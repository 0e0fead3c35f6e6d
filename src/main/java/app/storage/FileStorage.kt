/*
 * Holds the application, an h1_2 config and the factory that creates AtomicFile instances.
 */
package app.storage

import android.app.Application
import android.util.AtomicFile

import java.io.File

import lc.h1_2

class FileStorage(
    val application: Application,
    val config: h1_2
) {
    val atomicFileFactory: (File) -> AtomicFile = AtomicFileFactory
}
