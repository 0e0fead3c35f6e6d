/*
 * Opens the editor fragment for one profile field. It passes the field ordinal, the starting value
 * and the fullscreen setting as arguments, and records the editor and the field on the owning
 * fragment.
 */
package app.profile

import android.os.Bundle
import app.profile.EditProfileFieldFragment.ProfileField

class FieldEditorLauncher(private val owner: AccountFragment) :
    Function2<ProfileField, String, Unit> {
    override fun invoke(field: ProfileField, initialValue: String) {
        // Edits are ignored while an account deletion is in progress.
        if (owner.deleting) return
        val layout = owner.baseFragment
        val bundle = Bundle()
        bundle.putBoolean("ARG_FULLSCREEN", layout)
        bundle.putInt("field", field.ordinal)
        bundle.putString("initial_value", initialValue)
        val fragment = EditProfileFieldFragment()
        fragment.arguments = bundle
        fragment.validityCallback = SetEnabledAction(owner)
        owner.editFragment = fragment
        owner.editingField = field
        owner.showFragment(fragment, toEdit = true, addToBackStack = true)
    }
}
