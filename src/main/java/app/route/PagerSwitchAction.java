/*
 * Wraps a ViewPager2 in a no-argument callback that switches the pager to another page and returns
 * Unit.
 */
package app.route;

import androidx.viewpager2.widget.ViewPager2;

import app.core.Unit;
import app.functions.Function0;

public final class PagerSwitchAction implements Function0 {
    public final ViewPager2 viewPager;

    public PagerSwitchAction(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        // move smoothly to the second page
        viewPager.b(1, true);
        // The Unit returned is the app's own app.core.Unit, matching app.functions.Function0
        // rather than the Kotlin type.
        return Unit.INSTANCE;
    }
}
