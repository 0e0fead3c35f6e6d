/*
 * Holds a point settings activity and its ViewPager as a NavHandler.Listener. It declares no
 * methods, so all listener behavior comes from the interface.
 */
package app.callbacks;

import androidx.viewpager.widget.ViewPager;

import app.nav.NavHandler;
import io.belledex.travelboast.PointSettingActivity;

public final /* synthetic */ class PointSettingPagerListener implements NavHandler.Listener {
    public final /* synthetic */ PointSettingActivity activity;
    public final /* synthetic */ ViewPager pager;

    public /* synthetic */ PointSettingPagerListener(PointSettingActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }
}
