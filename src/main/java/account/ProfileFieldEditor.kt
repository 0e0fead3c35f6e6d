/*
 * Opens an EditProfileFieldFragment for the given field and initial value, unless a dialog is
 * already showing. It records the field type and wires the fragment's validity callback to the
 * save button.
 */
package account

import android.os.Bundle

class ProfileFieldEditor(val fragment: AccountFragment,) : (EditProfileFieldFragment.FieldType, String) -> Unit {
    override operator fun invoke(profileField: EditProfileFieldFragment.FieldType, initialValue: String) {
        val outer = fragment

        if (!outer.dialogShowing) {
            val fullscreen = outer.fullscreen

            outer.editProfileFieldFragment = EditProfileFieldFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("ARG_FULLSCREEN", fullscreen)
                    // The field is stored as its ordinal, so the reader must map it back through
                    // the same enum order.
                    putInt("field", profileField.ordinal)
                    putString("initial_value", initialValue)
                }
                onValueChanged = { valid -> outer.binding?.saveButton?.isEnabled = valid }
            }
            outer.fieldType = profileField
            outer.showFragment(outer.editProfileFieldFragment!!, true, true)
        }
    }

}
