package app.migration

import core.MigrationException
import db.Database

/**
 * Base class for a database migration.
 *
 * Each migration can move between 2 versions that are defined by [startVersion] and [endVersion].
 */
abstract class DatabaseMigration(
    @JvmField val startVersion: Int,
    @JvmField val endVersion: Int
) {

    /**
     * The default always throws, so every subclass must override this to migrate from startVersion
     * to endVersion.
     */
    open fun migrate(db: Database) {
        throw MigrationException("Migration functionality with a SupportSQLiteDatabase (without " +
            "a provided SQLiteDriver) requires overriding the " +
            "migrate(SupportSQLiteDatabase) function.", 0)
    }
}
