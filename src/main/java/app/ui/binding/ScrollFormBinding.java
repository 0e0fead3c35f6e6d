/*
 * Binds a scrolling form layout: a ScrollView, a LinearLayout content view, several plain divider
 * views, a logo, title and subtitle texts, containers for fields and buttons, a remember check box
 * and footer text. Unlike most bindings here, the top view is kept in scrollView rather than a
 * field named root, and getRoot returns it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ScrollFormBinding implements ViewBinding {
    public final ScrollView scrollView;
    public final LinearLayout content;
    public final View topDivider;
    public final View bottomDivider;
    public final ImageView logo;
    public final TextView titleText;
    public final TextView subtitleText;
    public final LinearLayout fieldsContainer;
    public final View middleDivider;
    public final LinearLayout buttonsContainer;
    public final View footerDivider;
    public final CheckBox rememberCheckBox;
    public final TextView footerText;
    /**
     * Four parameters are plain Views and three are LinearLayouts, so their positions must match
     * the intended views; a swap still compiles and silently binds the wrong one.
     */
    public ScrollFormBinding(ScrollView scrollView, LinearLayout content,
        View topDivider, View bottomDivider, ImageView logo,
        TextView titleText, TextView subtitleText,
        LinearLayout fieldsContainer, View middleDivider,
        LinearLayout buttonsContainer, View footerDivider,
        CheckBox rememberCheckBox, TextView footerText) {
      this.scrollView = scrollView;
      this.content = content;
      this.topDivider = topDivider;
      this.bottomDivider = bottomDivider;
      this.logo = logo;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.fieldsContainer = fieldsContainer;
      this.middleDivider = middleDivider;
      this.buttonsContainer = buttonsContainer;
      this.footerDivider = footerDivider;
      this.rememberCheckBox = rememberCheckBox;
      this.footerText = footerText;
    }

    /**
     * Returns scrollView, the first constructor argument; callers that need the LinearLayout use
     * content instead.
     */
    @Override
    public final View getRoot() {
      return scrollView;
    }

}
