/*
 * References the views of a scrolling form: a ScrollView root around a LinearLayout of content, an
 * icon, title, subtitle and footer texts, two LinearLayout rows, a CheckBox and four plain View
 * separators. Each is final and set once, and getRoot returns the ScrollView.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import g6.a_2;

public final class ScrollFormBinding implements a_2 {
    public final ScrollView root;
    public final LinearLayout content;
    public final View separatorA;
    public final View separatorB;
    public final ImageView icon;
    public final TextView titleText;
    public final TextView subtitle;
    public final LinearLayout rowA;
    public final View rowDivider;
    public final LinearLayout rowB;
    public final View footerDivider;
    public final CheckBox checkbox;
    public final TextView footerText;

    /**
     * Arguments bind by position. The four View-typed separators (separatorA, separatorB,
     * rowDivider and footerDivider) accept any view, so the compiler can't catch them being
     * reordered.
     */
    public ScrollFormBinding(ScrollView root, LinearLayout content, View separatorA, View separatorB, ImageView icon, TextView titleText, TextView subtitle, LinearLayout rowA, View rowDivider, LinearLayout rowB, View footerDivider, CheckBox checkbox, TextView footerText) {
        this.root = root;
        this.content = content;
        this.separatorA = separatorA;
        this.separatorB = separatorB;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitle = subtitle;
        this.rowA = rowA;
        this.rowDivider = rowDivider;
        this.rowB = rowB;
        this.footerDivider = footerDivider;
        this.checkbox = checkbox;
        this.footerText = footerText;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
