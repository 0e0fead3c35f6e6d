/*
 * Holds a point setting activity and its view pager as a PagerTabs.TabSetup. It declares no
 * methods of its own, only these two fields.
 */
package app.handlers;

import androidx.viewpager.widget.ViewPager;

import app.tabs.PagerTabs;

import io.belledex.travelboast.PointSettingActivity;

public final class PointSettingPageListener implements PagerTabs.TabSetup {
    public final ViewPager viewPager;
    public final PointSettingActivity activity;

    public PointSettingPageListener(PointSettingActivity pointSettingActivity, ViewPager viewPager) {
        this.activity = pointSettingActivity;
        this.viewPager = viewPager;
    }
}
