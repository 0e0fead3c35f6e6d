package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import g6.a_2;

/**
 * Holds the views of one form layout; scrollView is the root that getRoot returns.
 */
public final class FormScreenBinding implements a_2 {
    @NonNull public final View divider;
    @NonNull public final TextInputEditText nameInput;
    @NonNull public final TextInputLayout nameLayout;
    @NonNull public final MaterialAutoCompleteTextView countryDropdown;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final MaterialAutoCompleteTextView cityDropdown;
    @NonNull public final TextInputLayout cityLayout;
    @NonNull public final LinearLayout buttonRow;
    @NonNull public final View dividerTwo;
    @NonNull public final MaterialAutoCompleteTextView dropdownThree;
    @NonNull public final MaterialAutoCompleteTextView dropdownFour;
    @NonNull public final TextView hintText;
    @NonNull public final TextView errorText;
    @NonNull public final View separatorTwo;
    @NonNull public final LinearLayout sectionOne;
    @NonNull public final View sectionDivider;
    @NonNull public final LinearLayout sectionTwo;
    @NonNull public final LinearLayout sectionThree;
    @NonNull public final View footerDivider;
    @NonNull public final View spacerOne;
    @NonNull public final View spacerTwo;
    @NonNull public final ScrollView scrollView;

    /**
     * Takes the root first, then the views in an order unlike the field order, and does no null
     * checks of its own. Same-type parameters, such as the four MaterialAutoCompleteTextView views
     * or the two TextInputLayout views, still compile when swapped, so callers must match this
     * order exactly.
     */
    public FormScreenBinding(@NonNull ScrollView scrollView, @NonNull View divider,
            @NonNull TextInputEditText nameInput, @NonNull TextInputLayout nameLayout,
            @NonNull MaterialAutoCompleteTextView countryDropdown, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull MaterialAutoCompleteTextView cityDropdown,
            @NonNull TextInputLayout cityLayout, @NonNull LinearLayout buttonRow,
            @NonNull View dividerTwo, @NonNull MaterialAutoCompleteTextView dropdownThree,
            @NonNull MaterialAutoCompleteTextView dropdownFour, @NonNull TextView hintText,
            @NonNull TextView errorText, @NonNull View separatorTwo,
            @NonNull LinearLayout sectionOne, @NonNull View sectionDivider,
            @NonNull LinearLayout sectionTwo, @NonNull LinearLayout sectionThree,
            @NonNull View footerDivider, @NonNull View spacerOne, @NonNull View spacerTwo) {
        this.scrollView = scrollView;
        this.divider = divider;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.countryDropdown = countryDropdown;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.cityDropdown = cityDropdown;
        this.cityLayout = cityLayout;
        this.buttonRow = buttonRow;
        this.dividerTwo = dividerTwo;
        this.dropdownThree = dropdownThree;
        this.dropdownFour = dropdownFour;
        this.hintText = hintText;
        this.errorText = errorText;
        this.separatorTwo = separatorTwo;
        this.sectionOne = sectionOne;
        this.sectionDivider = sectionDivider;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.footerDivider = footerDivider;
        this.spacerOne = spacerOne;
        this.spacerTwo = spacerTwo;
    }

    /**
     * Always the ScrollView passed first to the constructor.
     */
    @Override
    @NonNull
    public View getRoot() {
        return scrollView;
    }

}
