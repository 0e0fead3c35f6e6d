/*
 * Wraps three one-argument callbacks selected by kind: kind 0 reacts to a boolean from the premium
 * screen, kind 1 looks up a Language row by code over a Room SQLite connection, and other kinds
 * scale a progress value before passing it on.
 */
package app.handlers

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.mediaedit.export.ProgressCallbackB
import geocoding.model.Language
import io.belledex.travelboast.PremiumModelActivity

class ModelFunction(
    private val target: Any,
    private val kind: Int
) : (Any?) -> Any? { override fun invoke(arg: Any?): Any? { when (kind) {
    0 -> {
        val activity = this.target as PremiumModelActivity
        val booleanValue = arg as Boolean
        val a = activity.binding
        val button = a.doneButton

        // True disables the done button and closes the activity; false leaves the button enabled
        // and the activity open.
        button.setEnabled(!booleanValue)
        if (booleanValue) {
            activity.finish()
            return Unit
        }
        return Unit
    }

    1 -> {
        val code = this.target as String
        val db = arg as SQLiteConnection
        var result: Language? = null
        val statement = db.prepare("SELECT * FROM languages WHERE code = ?")
        try {
            statement.bindText(1, code)
            val id = getColumnIndexOrThrow(statement, "id")
            val codeCol = getColumnIndexOrThrow(statement, "code")
            val name = getColumnIndexOrThrow(statement, "name")
            val name2 = getColumnIndexOrThrow(statement, "self_name")
            // Only the first matching row is read; with no row the result stays null.
            if (statement.step()) {
                val newId = statement.getLong(id).toInt()
                result = Language(
                    newId,
                    statement.getText(codeCol),
                    statement.getText(name),
                    statement.getText(name2)
                )
            }
        } finally {
            statement.close()
        }
        return result
    }

    else -> {
        val cb = this.target as ProgressCallbackB
        // Passes on a tenth of the input, so 0.5 becomes 0.05.
        val progress = (arg as Float) * 0.1f
        cb.invoke(progress)
        return Unit
    }
} } }
