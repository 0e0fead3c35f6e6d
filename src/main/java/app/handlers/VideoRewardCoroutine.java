/*
 * Runs a coroutine body that calls applyReward(0) on a VideoPreviewActivity. create copies the
 * activity into a new instance for each continuation, and invoke runs that new instance at once.
 * invokeSuspend completes without suspending and returns cn.s_2.a.
 */
package app.handlers;

import io.belledex.travelboast.VideoPreviewActivity;

@jn.e_2(c = "io.belledex.travelboast.VideoPreviewActivity$onVideoReward$1", f = "VideoPreviewActivity.kt", l = {}, m = "invokeSuspend", v = 2)
public final class VideoRewardCoroutine extends jn.i implements rn.p_2 {
    public final VideoPreviewActivity activity;

    public VideoRewardCoroutine(VideoPreviewActivity videoPreviewActivity, hn.e_2<? super VideoRewardCoroutine> continuation) {
        super(2, (hn.e_2) continuation);
        this.activity = videoPreviewActivity;
    }

    @Override
    public final hn.e_2<cn.s_2> create(Object obj, hn.e_2<?> continuation) {
        // A new instance for each start keeps every launch tied to its own continuation.
        return (hn.e_2<cn.s_2>) (hn.e_2) new VideoRewardCoroutine(this.activity, (hn.e_2) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((VideoRewardCoroutine) (Object) create((co.g0_2) coroutineScope, (hn.e_2) continuation)).invokeSuspend(cn.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        in.a_2 coroutineSingletons = in.a_2.COROUTINE_SUSPENDED;
        // The incoming result is passed to cn.m_2.b before the reward is applied.
        cn.m_2.b(result);
        float constant = VideoPreviewActivity.floatConstant;
        this.activity.applyReward(0);
        return cn.s_2.a;
    }
}
