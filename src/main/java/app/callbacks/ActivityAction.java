/*
 * Runs one of three actions, chosen by actionId, against target, and returns either the unit value
 * or a number. For 0, target is a MapActivity: the action moves the conversation past the
 * video-generation step and prepares generation. It then takes the cached app-open ad out of
 * AdManager under appOpenLock and shows it, first registering an AdContentCallbackImpl as
 * AdManager.pendingResult so that the dismiss or failure callback reaches it. When no ad is shown,
 * the progress UI is restored in gray-out mode. For 1 it opens the terms URL for a
 * VideoSavedActivity; any other id packs three values into a BigInteger.
 */
package app.callbacks;

import app.util.ActivityRegistry;
import app.util.ActivityTask;
import app.util.LinkUtils;

import io.belledex.travelboast.AdsInitializer;
import io.belledex.travelboast.ConversationState;
import io.belledex.travelboast.MapActivity;
import io.belledex.travelboast.PurchaseQueryManager;
import io.belledex.travelboast.R;
import io.belledex.travelboast.VideoSavedActivity;

import java.math.BigInteger;
import java.util.Set;

public final class ActivityAction implements zn.a_2 {
    public final int actionId;
    /**
     * Cast inside invoke to the type that actionId expects, so a mismatched pair throws
     * ClassCastException only when invoked.
     */
    public final Object target;

    public ActivityAction(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (actionId) {
            case 0:
                MapActivity activity1 = (MapActivity) target;
                ConversationState state = activity1.conversationState;
                // Advances only when the state is exactly GENERATE_VIDEO; any other state is kept
                // as it is.
                if (state == ConversationState.GENERATE_VIDEO) {
                    activity1.setConversationState(activity1.conversationState.next());
                }
                activity1.prepareVideoGeneration();
                // When saving is not allowed, no ad is touched: the UI is restored and progress is
                // grayed out straight away.
                if (!AdsInitializer.isVideoSavingAllowed(activity1)) {
                    activity1.restoreUi();
                    activity1.progressMode = MapActivity.ProgressMode.GRAY_OUT_PROGRESS;
                    activity1.updateProgressUi();
                } else {
                    ActionLambda action = new ActionLambda(activity1, 1);
                    mb.a_2 currentAd = AdManager.interstitialAd;
                    final EditTextFocusLambda focusLambda = new EditTextFocusLambda(0, action, activity1);
                    // The focus lambda wrapped here is what appOpenCallback later invokes with
                    // TRUE after dismissal or FALSE after a failed show.
                    AdContentCallbackImpl callback = new AdContentCallbackImpl(focusLambda);
                    cb.a_2 ad;
                    // Taking the ad and clearing the slot in one locked step means each cached ad
                    // is handed out at most once; its load time is reset to 0 at the same time.
                    synchronized (AdManager.appOpenLock) {
                        ad = AdManager.appOpenAd;
                        AdManager.appOpenAd = null;
                        AdManager.appOpenLoadTime = 0L;
                        kn.r_2 unit = kn.r_2.a;
                    }
                    cb.a_2 it = ad;
                    boolean isShown = false;
                    if (it != null) {
                        // pendingResult must be set before show, so that appOpenCallback finds it
                        // when the ad is dismissed or fails.
                        AdManager.pendingResult = callback;
                        it.setFullScreenContentCallback(AdManager.appOpenCallback);
                        it.show(activity1);
                        isShown = true;
                    }
                    if (!isShown) {
                        // Asks for a reload only for users without cached purchases;
                        // showAppOpenAdIfAvailable loads because the slot is now empty.
                        if (!PurchaseQueryManager.hasCachedPurchases()) {
                            AdManager.showAppOpenAdIfAvailable(activity1);
                        }
                    }
                    if (isShown) {
                        ActivityTask task = activity1.pendingTask;
                        // Marks the pending task's activity in the registry under its lock before
                        // the task's action runs.
                        synchronized (ActivityRegistry.lock) {
                            ActivityRegistry.entries.put(task.activity, Boolean.TRUE);
                        }
                        task.action.invoke();
                        Set<String> keys = MapActivity.KEYS;
                    } else {
                        activity1.restoreUi();
                        activity1.progressMode = MapActivity.ProgressMode.GRAY_OUT_PROGRESS;
                        activity1.updateProgressUi();
                    }
                }
                return kn.r_2.a;
            case 1:
                VideoSavedActivity activity0 = (VideoSavedActivity) target;
                int state1 = VideoSavedActivity.DEFAULT_STATE;
                LinkUtils.openUrlFromResource(R.string.terms_and_conditions_url, activity0);
                return kn.r_2.a;
            default:
                n6.j_2 value = (n6.j_2) target;
                // a lands in bits 64 and up, b in bits 32–63 and c in bits 0–31, as long as b and
                // c fit in 32 unsigned bits; for example, a=1, b=2, c=3 gives 2^64 + 2·2^32 + 3 =
                // 18446744082299486211.
                BigInteger bigInt1 = BigInteger.valueOf(value.a).shiftLeft(32).or(BigInteger.valueOf(value.b)).shiftLeft(32).or(BigInteger.valueOf(value.c));
                return bigInt1;
        }
    }
}
