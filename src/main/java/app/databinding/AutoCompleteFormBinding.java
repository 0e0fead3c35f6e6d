/*
 * Keeps direct references to the widgets of a scrolling form: an email field in its
 * TextInputLayout, four MaterialAutoCompleteTextView dropdowns, plain TextView labels,
 * LinearLayout rows and divider views. Every reference is public and final and is set once by the
 * constructor. getRoot hands back the outer ScrollView.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

public final class AutoCompleteFormBinding implements ViewBinding {
    public final ScrollView root;
    public final View divider;
    public final TextInputEditText emailField;
    public final TextInputLayout emailLayout;
    public final MaterialAutoCompleteTextView dropdownA;
    public final TextView textA;
    public final TextView textB;
    public final MaterialAutoCompleteTextView dropdownB;
    public final TextInputLayout layoutB;
    public final LinearLayout linearA;
    public final View viewA;
    public final MaterialAutoCompleteTextView dropdownC;
    public final MaterialAutoCompleteTextView dropdownD;
    public final TextView textC;
    public final TextView textD;
    public final View viewB;
    public final LinearLayout linearB;
    public final View viewC;
    public final LinearLayout linearC;
    public final LinearLayout linearD;
    public final View viewD;
    public final View viewE;
    public final View viewF;

    /**
     * Arguments bind purely by position across 23 parameters. Many neighbours share a type (textA
     * and textB, dropdownC and dropdownD, linearC and linearD, viewD through viewF), so passing
     * two of them in swapped order still compiles and runs, but each field then points at the
     * other widget.
     */
    public AutoCompleteFormBinding(ScrollView root, View divider, TextInputEditText emailField, TextInputLayout emailLayout, MaterialAutoCompleteTextView dropdownA, TextView textA, TextView textB, MaterialAutoCompleteTextView dropdownB, TextInputLayout layoutB, LinearLayout linearA, View viewA, MaterialAutoCompleteTextView dropdownC, MaterialAutoCompleteTextView dropdownD, TextView textC, TextView textD, View viewB, LinearLayout linearB, View viewC, LinearLayout linearC, LinearLayout linearD, View viewD, View viewE, View viewF) {
        this.root = root;
        this.divider = divider;
        this.emailField = emailField;
        this.emailLayout = emailLayout;
        this.dropdownA = dropdownA;
        this.textA = textA;
        this.textB = textB;
        this.dropdownB = dropdownB;
        this.layoutB = layoutB;
        this.linearA = linearA;
        this.viewA = viewA;
        this.dropdownC = dropdownC;
        this.dropdownD = dropdownD;
        this.textC = textC;
        this.textD = textD;
        this.viewB = viewB;
        this.linearB = linearB;
        this.viewC = viewC;
        this.linearC = linearC;
        this.linearD = linearD;
        this.viewD = viewD;
        this.viewE = viewE;
        this.viewF = viewF;
    }

    /**
     * Returns the ScrollView held in root, typed as View for the ViewBinding contract. Callers
     * that need ScrollView methods can read the typed root field instead of casting.
     */
    @Override
    public final View getRoot() {
        return this.root;
    }
}
