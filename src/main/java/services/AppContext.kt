package services

import android.content.Context

/**
 * The application context, for code that has no other way to reach it.
 */
object AppContext {
    lateinit var context: Context
}
