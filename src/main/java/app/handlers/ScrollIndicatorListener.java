package app.handlers;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import app.ui.binding.ScrollIndicatorViews;
import io.belledex.travelboast.EditorMapAdapter;

/**
 * Обрабатывает скролл {@link HorizontalScrollView} и управляет
 * видимостью стрелок-индикаторов.
 * <p>
 * Стрелка начала скрыта, пока контент прокручен не дальше 1px от начала.
 * Стрелка конца скрыта, когда до правого края остаётся меньше 1px.
 */
public final class ScrollIndicatorListener implements ViewTreeObserver.OnScrollChangedListener {

    public final HorizontalScrollView scrollView;
    public final EditorMapAdapter owner;
    public final ScrollIndicatorViews indicators;

    public ScrollIndicatorListener(HorizontalScrollView scrollView, EditorMapAdapter owner,
                                   ScrollIndicatorViews indicators) {
        this.scrollView = scrollView;
        this.owner = owner;
        this.indicators = indicators;
    }

    @Override
    public void onScrollChanged() {
        int scrollX = scrollView.getScrollX();
        // This assumes the scroll view has a child at index 0. The content width includes the left
        // padding.
        int contentWidth = scrollView.getPaddingLeft() + scrollView.getChildAt(0).getWidth();
        // Example: padding 8 and 8, child 500 wide, view 300 wide gives 8 + 508 - 300 = 216.
        int maxScroll = scrollView.getPaddingRight() + contentWidth - scrollView.getWidth();

        // A position within one pixel of either edge counts as at that edge.
        boolean atStart = scrollX <= 1;
        boolean atEnd = scrollX >= maxScroll - 1;

        indicators.startArrow.setVisibility(atStart ? View.GONE : View.VISIBLE);
        indicators.endArrow.setVisibility(atEnd ? View.GONE : View.VISIBLE);
    }
}
