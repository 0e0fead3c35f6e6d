/*
 * Routes view clicks to one of four actions chosen by kind, casting target to the type that kind
 * needs: opening a debug activity from MapActivity, toggling a player controls overflow, going
 * back from a subscription fragment, or calling a route preview adapter's cancel listener. A
 * target of the wrong type throws ClassCastException at click time.
 */
package app.handlers;

public final class ClickDispatcher4 implements android.view.View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickDispatcher4(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            case 0:
                io.belledex.travelboast.MapActivity a = (io.belledex.travelboast.MapActivity) target;
                // While the activity's click guard is locked the click does nothing and the debug
                // screen is not started.
                if (!a.clickGuard.locked) {
                    a.startActivity(new android.content.Intent(
                            (android.content.Context) a,
                            io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity.class));
                }
                break;

            case 1:
                playerui.ControlsLayout controller = (playerui.ControlsLayout) target;
                // Hide callbacks are reset on every click, before the id check, including clicks
                // from views that match neither overflow button.
                controller.resetHideCallbacks();
                int id = v.getId();
                if (id == io.belledex.travelboast.R.id.exo_overflow_show) {
                    controller.showOverflowAnimator.start();
                } else if (id == io.belledex.travelboast.R.id.exo_overflow_hide) {
                    controller.hideOverflowAnimator.start();
                }
                return;

            case 2:
                app.subscription.SubscriptionFragment f =
                        (app.subscription.SubscriptionFragment) target;
                // Goes back through the host activity's back handling rather than closing the
                // fragment itself.
                f.requireHostActivity().onBackPressed();
                return;

            default:
                io.belledex.travelboast.user.RoutePreviewAdapter adapter =
                        (io.belledex.travelboast.user.RoutePreviewAdapter) target;
                app.route.PagerSwitchAction l = adapter.cancelListener;
                // When no cancel listener is set, the click is ignored.
                if (l != null) l.invoke();
                break;
        }
    }
}
