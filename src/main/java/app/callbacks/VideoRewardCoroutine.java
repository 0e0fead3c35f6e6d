/*
 * Coroutine body run after a video reward. It starts the activity's export with argument 0 and
 * completes without suspending. create and invoke build a fresh instance for each run and execute
 * its invokeSuspend.
 */
package app.callbacks;

import io.belledex.travelboast.VideoPreviewActivity;

@rn.e_2(c = "io.belledex.travelboast.VideoPreviewActivity$onVideoReward$1", f = "VideoPreviewActivity.kt", l = {}, m = "invokeSuspend", v = 2)
public final /* synthetic */ class VideoRewardCoroutine extends rn.i implements zn.p_2 {
    public final /* synthetic */ VideoPreviewActivity activity;

    public /* synthetic */ VideoRewardCoroutine(VideoPreviewActivity activity, pn.e_2<? super VideoRewardCoroutine> continuation) {
        super(2, (pn.e_2) continuation);
        this.activity = activity;
    }

    // Each call builds a new instance around the same activity and the given continuation; the
    // value argument is not used.
    public final pn.e_2<kn.r_2> create(Object value, pn.e_2<?> continuation) {
        return (pn.e_2<kn.r_2>) (pn.e_2) new VideoRewardCoroutine(this.activity, (pn.e_2) continuation);
    }

    // The scope argument reaches create, where it is ignored; the new instance's body then runs at
    // once.
    public final Object invoke(Object scope, Object continuation) {
        return ((VideoRewardCoroutine) (Object) this.create(scope, (pn.e_2) continuation)).invokeSuspend(kn.r_2.a);
    }

    public final Object invokeSuspend(Object result) {
        qn.a_2 suspended = qn.a_2.COROUTINE_SUSPENDED;
        kn.l_2.b(result);
        float scale = VideoPreviewActivity.defaultScale;
        // No suspension point comes before startExport, so it runs within the first resume of the
        // coroutine.
        this.activity.startExport(0);
        return kn.r_2.a;
    }
}
