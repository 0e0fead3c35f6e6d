/*
 * Gathers the 45 views of a screen whose root is a MotionLayout. Among them are a second, nested
 * MotionLayout, a Toolbar, a SearchView, a KeyboardHideLayout, project text views, and many
 * FrameLayout, Space and ImageButton slots. Every field is public and final and is set once by the
 * positional constructor; getRoot returns the root MotionLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import g6.a_2;

import io.belledex.travelboast.widget.KeyboardHideLayout;
import io.belledex.travelboast.widget.SizeAwareTextView;
import io.belledex.travelboast.widget.VerticalTextView;

public final class MediaEditorBinding implements a_2 {
    /**
     * root and motionPanel share the MotionLayout type. Only root, the first argument, is what
     * getRoot returns; motionPanel is the eighth argument.
     */
    public final MotionLayout root;
    public final ImageButton backButton;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Typed as View, like viewA through viewD, so any view type fits here and a mix-up with
     * another View-typed slot goes unnoticed by the compiler.
     */
    public final View divider;
    /**
     * The four Space fields (spacerTop, spacerMiddle, spacerBottom and spacerEnd) take Space views
     * only, so a plain View in those slots won't compile.
     */
    public final Space spacerTop;
    public final FrameLayout frameA;
    public final MotionLayout motionPanel;
    public final FrameLayout frameB;
    public final ImageButton closeButton;
    /**
     * sizeAwareTitle and sizeAwareTextB are both SizeAwareTextView. They are the eleventh and
     * thirty-sixth arguments, so swapping them compiles.
     */
    public final SizeAwareTextView sizeAwareTitle;
    public final ImageButton moreButton;
    public final Space spacerMiddle;
    public final FrameLayout frameC;
    public final Space spacerBottom;
    public final FrameLayout frameD;
    public final TextView textA;
    public final TextView textB;
    public final FrameLayout frameE;
    public final TextView textC;
    public final LinearLayout linearA;
    public final ImageButton buttonA;
    public final ImageButton buttonB;
    public final FrameLayout frameF;
    public final FrameLayout frameG;
    public final FrameLayout frameH;
    public final View viewA;
    public final ConstraintLayout constraintPanel;
    public final ImageButton buttonC;
    public final ImageView imageA;
    public final FrameLayout frameI;
    public final View viewB;
    public final FrameLayout frameJ;
    /**
     * This is the androidx.appcompat SearchView, not android.widget.SearchView, so a platform
     * SearchView in this slot won't compile.
     */
    public final SearchView searchView;
    public final View viewC;
    public final SizeAwareTextView sizeAwareTextB;
    /**
     * Likewise this is the appcompat Toolbar, so a platform android.widget.Toolbar is rejected at
     * compile time.
     */
    public final Toolbar toolbar;
    public final View viewD;
    public final LinearLayout linearB;
    public final KeyboardHideLayout keyboardLayout;
    public final Space spacerEnd;
    public final FrameLayout frameK;
    public final ImageView imageB;
    public final ImageButton buttonD;
    public final VerticalTextView verticalText;

    /**
     * Binds 45 arguments by position, and the order must match the field order exactly. Eleven
     * FrameLayouts, seven ImageButtons and five TextViews are among them, so same-typed neighbours
     * such as frameF, frameG and frameH can be swapped without any error.
     */
    public MediaEditorBinding(MotionLayout root, ImageButton backButton, TextView titleText, TextView subtitleText, View divider, Space spacerTop, FrameLayout frameA, MotionLayout motionPanel, FrameLayout frameB, ImageButton closeButton, SizeAwareTextView sizeAwareTitle, ImageButton moreButton, Space spacerMiddle, FrameLayout frameC, Space spacerBottom, FrameLayout frameD, TextView textA, TextView textB, FrameLayout frameE, TextView textC, LinearLayout linearA, ImageButton buttonA, ImageButton buttonB, FrameLayout frameF, FrameLayout frameG, FrameLayout frameH, View viewA, ConstraintLayout constraintPanel, ImageButton buttonC, ImageView imageA, FrameLayout frameI, View viewB, FrameLayout frameJ, SearchView searchView, View viewC, SizeAwareTextView sizeAwareTextB, Toolbar toolbar, View viewD, LinearLayout linearB, KeyboardHideLayout keyboardLayout, Space spacerEnd, FrameLayout frameK, ImageView imageB, ImageButton buttonD, VerticalTextView verticalText) {
        this.root = root;
        this.backButton = backButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.spacerTop = spacerTop;
        this.frameA = frameA;
        this.motionPanel = motionPanel;
        this.frameB = frameB;
        this.closeButton = closeButton;
        this.sizeAwareTitle = sizeAwareTitle;
        this.moreButton = moreButton;
        this.spacerMiddle = spacerMiddle;
        this.frameC = frameC;
        this.spacerBottom = spacerBottom;
        this.frameD = frameD;
        this.textA = textA;
        this.textB = textB;
        this.frameE = frameE;
        this.textC = textC;
        this.linearA = linearA;
        this.buttonA = buttonA;
        this.buttonB = buttonB;
        this.frameF = frameF;
        this.frameG = frameG;
        this.frameH = frameH;
        this.viewA = viewA;
        this.constraintPanel = constraintPanel;
        this.buttonC = buttonC;
        this.imageA = imageA;
        this.frameI = frameI;
        this.viewB = viewB;
        this.frameJ = frameJ;
        this.searchView = searchView;
        this.viewC = viewC;
        this.sizeAwareTextB = sizeAwareTextB;
        this.toolbar = toolbar;
        this.viewD = viewD;
        this.linearB = linearB;
        this.keyboardLayout = keyboardLayout;
        this.spacerEnd = spacerEnd;
        this.frameK = frameK;
        this.imageB = imageB;
        this.buttonD = buttonD;
        this.verticalText = verticalText;
    }

    /**
     * Returns the root MotionLayout as a plain View.
     */
    @Override
    public final View getRoot() {
        return this.root;
    }
}
