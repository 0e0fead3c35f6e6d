/*
 * Kind 0 moves the map editor past video generation, prepares generation, and tries to show an
 * interstitial ad taken from AdManager's shared slot. It then either marks the activity as
 * rewarded and fires the reward callback, or resets progress into a gray-out mode. Every other
 * kind casts the target to a ViewPager2 and calls b(0, true). Each branch returns cn.s_2.a.
 */
package app.handlers;

import android.view.KeyEvent;

import androidx.viewpager2.widget.ViewPager2;

import app.faq.CallbackDispatcher;
import app.rewards.RewardGate;
import app.rewards.RewardRegistry;
import io.belledex.travelboast.AdsManager;
import io.belledex.travelboast.BillingHelper;
import io.belledex.travelboast.EditorStep;
import io.belledex.travelboast.MapActivity;

/**
 * Вариант 0 — запуск генерации видео на карте, два пути.
 * <p>
 * <b>Путь A — межстраничная реклама показана.</b>
 * Активность отмечается в реестре, вызывается колбэк.
 * <p>
 * <b>Путь B — реклама не показана (или недоступна).</b>
 * Включается режим {@code GRAY_OUT_PROGRESS}.
 * <p>
 * Остальные варианты переводят {@link ViewPager2} на первую страницу.
 */
public final class MapStartupAction implements rn.a_2 {

    public final int kind;
    public final KeyEvent.Callback target;

    public MapStartupAction(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                MapActivity target = (MapActivity) this.target;
                // Only GENERATE_VIDEO is advanced, so running this again after the step has moved
                // on leaves the step unchanged.
                if ( target.editorStep == EditorStep.GENERATE_VIDEO ) {
                    target.setEditorStep( target.editorStep.next() );
                }
                target.prepareVideoGeneration();
                boolean hasAd = false;
                // When ads are not allowed, hasAd stays false and the flow goes straight to the
                // gray-out branch without touching the ad slot.
                if ( AdsManager.isAdAllowed(target) ) {
                    CallbackDispatcher dispatcher = new CallbackDispatcher(target, 1);
                    ActivityResultHandler callback = new ActivityResultHandler(0, dispatcher, target );
                    CallbackHolder callbackHolder = new CallbackHolder(callback);
                    ua.a_2 ad;
                    // Reading the ad, clearing the slot and zeroing its load time under one lock
                    // means two calls of this method cannot both take the same cached
                    // interstitial.
                    synchronized ( AdManager.interstitialLock ) {
                        ad = AdManager.interstitialAd;
                        AdManager.interstitialAd = null;
                        AdManager.lastInterstitialLoadTime = 0L;
                    }

                    if ( ad != null ) {
                        hasAd = true;
                        // The listener and the content callbacks are set before show, so they are
                        // already in place when show runs.
                        AdManager.rewardListener = callbackHolder;
                        ad.setFullScreenContentCallback( AdManager.interstitialCallbacks );
                        ad.show( target );
                    }
                    // If no ad shown
                    if ( !hasAd && !BillingHelper.hasCachedPurchases() ) {
                        // Reached only when the slot was empty and there are no cached purchases;
                        // if purchases are cached, no new interstitial is requested.
                        AdManager.ensureInterstitial(target);
                    }
                }
                // hasAd is true only after show was called; the activity is then recorded in
                // RewardRegistry under its lock, and onRewarded runs at once without waiting for
                // the ad to close.
                if (hasAd) {
                    RewardGate gate = target.rewardGate;
                    MapActivity mapActivity = gate.activity;
                    synchronized ( RewardRegistry.lock ) {
                        RewardRegistry.rewardedActivities.put(mapActivity, Boolean.TRUE);
                    }
                    gate.onRewarded.invoke();
                    return cn.s_2.a;
                } else {
                    // Progress is reset and the mode is set before updateProgressUi is called.
                    target.resetProgress();
                    target.progressMode = MapActivity.ProgressMode.GRAY_OUT_PROGRESS;
                    target.updateProgressUi();
                    return cn.s_2.a;
                }
            default:
                ViewPager2 viewPager = (ViewPager2) this.target;
                viewPager.b(0, true);
                return cn.s_2.a;
        }
    }
}
